/*
 * Shows a list of family address records read from a cursor, where each row holds an entity whose
 * JSON is parsed into a FamilyDTO. bindView builds the entity for the current cursor row and hands
 * it to a Holder cached in the row view's tag. The Holder fills in the community name, the address
 * text and a membership status label, and shows or hides the option buttons according to that
 * status. Tapping an option button reports the row's FamilyDTO and an action code to the
 * AddressHandler given at construction. The adapter starts with no cursor, so rows appear only
 * once the CursorAdapter base class is given one.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;

public class AddressAdapter extends CursorAdapter {

    private static final String TAG = AddressAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Holds only the cursor last read by getItem; the live cursor is owned by the CursorAdapter
     * base class.
     */
    private Cursor mCursor;
    /**
     * Receives every option click from the row holders and is called without a null check, so it
     * must be non-null whenever buttons can be tapped.
     */
    AllAddressFragment.AddressHandler mHandler;

    public AddressAdapter(Context context, AllAddressFragment.AddressHandler handler) {
        // A null cursor means no rows until one is set, and false stops the base class from
        // requerying on its own.
        super(context, null, false);
        mContext = context;
        mHandler = handler;
    }

    /**
     * Moves the shared cursor to position and parses that row's entity JSON into a FamilyDTO. It
     * returns null when no cursor is set or moveToPosition fails for an out-of-range position. The
     * move also changes the cursor position that other callers see.
     */
    public FamilyDTO getItem(int position) {

        mCursor = getCursor();

        FamilyDTO family = null;
        if (mCursor != null) {
            if (mCursor.moveToPosition(position)) {
                Entity entity = EntityCache.build(mCursor);
                family = GsonHelper.fromJson(entity.getEntityJson(), FamilyDTO.class);
            }
        }

        return family;
    }

    @Override
    public long getItemId(int position) {
        FamilyDTO family = getItem(position);
        // A missing row or a missing id maps to 0; for example, a row whose FamilyDTO id is 42
        // yields 42, while a row with no id yields 0, the same as an empty position.
        return family == null ? 0 : family.getId() == null ? 0 : family.getId();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing parent with false takes the parent's layout params without attaching the view;
        // the list attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_address_info, parent, false);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The base class has already moved the cursor to the row being bound, so the entity built
        // here belongs to that row.
        Entity entity = EntityCache.build(cursor);
        Holder holder = getHolder(view);
        holder.bindData(entity);
    }

    /**
     * Parses the entity JSON again and maps its membership status code through
     * GroupMemberStatus.fromCode. It returns null for a null entity, and otherwise returns
     * whatever fromCode gives for the stored code.
     */
    public GroupMemberStatus getEntityStatus(Entity entity){
        GroupMemberStatus status = null;
        if(entity == null)
            return status;

        FamilyDTO familyDTO = GsonHelper.fromJson(entity.getEntityJson(), FamilyDTO.class);
        status = GroupMemberStatus.fromCode(familyDTO.getMembershipStatus());

        return status;
    }

    /**
     * Creates a Holder once per row view and caches it in the view's tag, so a recycled view
     * reuses its looked-up child views and the listener wired to them.
     */
    public Holder getHolder(View view){
        Holder holder = (Holder) view.getTag();
        if (null == holder) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Keeps one row's text views together with the dto of the row the view currently shows; a
     * Holder lives as long as its row view.
     */
    class Holder {

        public TextView tvCommunity;
        public TextView tvAddr;
        public TextView tvAddrStatus;
        public TextView tvOptionQr;
        public TextView tvReport;
        public TextView tvVerify;
        public TextView tvOptionModified;
        public TextView tvOptionMembers;
        public FamilyDTO dto;

        /**
         * Each option button sends a fixed action code to the handler:
         * {@link AllAddressFragment#OPTION_QR}, {@link AllAddressFragment#OPTION_REPORT},
         * {@link AllAddressFragment#OPTION_VERIFY}, {@link AllAddressFragment#OPTION_MODIFIED},
         * {@link AllAddressFragment#OPTION_MEMBERS}. The handler tells the actions apart only by
         * these codes. The click uses the dto bound last, so it always acts on the row the view
         * currently shows.
         */
        private MildClickListener mMildClickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                switch (v.getId()) {
                    case R.id.option_qr:
                        mHandler.onAddressOption(dto, AllAddressFragment.OPTION_QR);
                        break;
                    case R.id.option_report:
                        mHandler.onAddressOption(dto, AllAddressFragment.OPTION_REPORT);
                        break;
                    case R.id.option_verify:
                        mHandler.onAddressOption(dto, AllAddressFragment.OPTION_VERIFY);
                        break;
                    case R.id.option_modified:
                        mHandler.onAddressOption(dto, AllAddressFragment.OPTION_MODIFIED);
                        break;
                    case R.id.option_members:
                        mHandler.onAddressOption(dto, AllAddressFragment.OPTION_MEMBERS);
                        break;
                    default:
                        break;
                }
            }
        };

        public Holder(View view) {
            tvCommunity = (TextView) view.findViewById(R.id.tv_community);
            tvAddr = (TextView) view.findViewById(R.id.tv_addr);
            tvAddrStatus = (TextView) view.findViewById(R.id.tv_addr_status);
            tvOptionModified = (TextView) view.findViewById(R.id.option_modified);
            tvOptionMembers = (TextView) view.findViewById(R.id.option_members);
            tvOptionQr = (TextView) view.findViewById(R.id.option_qr);
            tvReport = (TextView) view.findViewById(R.id.option_report);
            tvVerify = (TextView) view.findViewById(R.id.option_verify);

            tvCommunity.getPaint().setFakeBoldText(true); // 文字加粗
            // A single listener serves all the option buttons and tells them apart by view id.
            tvOptionModified.setOnClickListener(mMildClickListener);
            tvOptionMembers.setOnClickListener(mMildClickListener);
            tvOptionMembers.setOnClickListener(mMildClickListener);
            tvOptionQr.setOnClickListener(mMildClickListener);
            tvReport.setOnClickListener(mMildClickListener);
            tvVerify.setOnClickListener(mMildClickListener);
        }

        public void bindData(Entity entity) {
            // dto is replaced on every bind because the row view and its Holder are reused for
            // other rows.
            dto = GsonHelper.fromJson(entity.getEntityJson(), FamilyDTO.class);

            // Null or empty names are set as an empty string, so a recycled view never keeps the
            // previous row's text.
            tvCommunity.setText(TextUtils.isEmpty(dto.getCommunityName()) ? "" : dto.getCommunityName());
            String displayName = dto.getDisplayName();
            tvAddr.setText(TextUtils.isEmpty(displayName) ? "" : displayName);

            // The label is made visible first because the ACTIVE branch hides it and this view may
            // be recycled from an active row.
            tvAddrStatus.setVisibility(View.VISIBLE);

            GroupMemberStatus status = getEntityStatus(entity);
            ELog.i(ELog.CHANNEL_DEBUG_INFO, TAG, "GroupMemberStatus status = "+status);
            if(status == null)
                return;
            // Each branch sets the visibility of every option button, since recycled views carry
            // the previous row's state. Rejected or inactive rows offer modify and report, waiting
            // rows add verify, active rows offer modify, members and QR, and any other status
            // hides all of them.
            switch (status) {
                case INACTIVE:
                case REJECT:
                    tvAddrStatus.setText(R.string.authstr_refused);
                    tvAddrStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_address_reviewing_speedy));
                    tvOptionModified.setVisibility(View.VISIBLE);
                    tvOptionMembers.setVisibility(View.GONE);
                    tvOptionQr.setVisibility(View.GONE);
                    tvReport.setVisibility(View.VISIBLE);
                    tvVerify.setVisibility(View.GONE);
                    break;
                case WAITING_FOR_ACCEPTANCE:
                case WAITING_FOR_APPROVAL:
                    // A waiting row that has a proof resource URL gets a different label from one
                    // that has none; both use the same colour.
                    if (!TextUtils.isEmpty(dto.getProofResourceUrl())) {
                        tvAddrStatus.setText(R.string.authstr_acc);
                        tvAddrStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_address_reviewing));
                    } else {
                        tvAddrStatus.setText(R.string.authstr);
                        tvAddrStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_address_reviewing));
                    }
                    tvOptionModified.setVisibility(View.VISIBLE);
                    tvOptionMembers.setVisibility(View.GONE);
                    tvOptionQr.setVisibility(View.GONE);
                    tvReport.setVisibility(View.VISIBLE);
                    tvVerify.setVisibility(View.VISIBLE);
                    break;
                case ACTIVE:
                    tvAddrStatus.setVisibility(View.GONE);
                    tvOptionModified.setVisibility(View.VISIBLE);
                    tvOptionMembers.setVisibility(View.VISIBLE);
                    tvOptionQr.setVisibility(View.VISIBLE);
                    tvReport.setVisibility(View.GONE);
                    tvVerify.setVisibility(View.GONE);
                    break;
                default:
                    tvAddrStatus.setText("未知状态");
                    tvAddrStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_address_reviewing));
                    tvOptionModified.setVisibility(View.GONE);
                    tvOptionMembers.setVisibility(View.GONE);
                    tvOptionQr.setVisibility(View.GONE);
                    tvReport.setVisibility(View.GONE);
                    tvVerify.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
