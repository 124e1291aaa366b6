/*
 * Builds a horizontal layout with a list view of contacts and, beside it, a vertical bar of
 * section letters. setData flattens the section map into two parallel lists, mContacts and
 * mSections, where each position holds a contact and its section letter. The adapter draws from
 * these lists and shows a header only on the first row of each section. A tap in MULTI_CHOOSE mode
 * toggles the contact in mChecked and redraws the list before the listener hears of it. A letter
 * tap scrolls to the first row of its section.
 */
package com.taltevo.android.contacts.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.imageloader.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A contact list in sections (one per first letter) with an index bar of the section letters.
 * Rows call the person (ENTERPRISECONTACT_WITH_CALL) or carry a check box (MULTI_CHOOSE); taps,
 * long presses and checks go to the item listener.
 */
public class ContactWidget {

    /**
     * Each callback gets the widget's view type code (1, 2 or 3), so one listener can tell several
     * widgets apart.
     */
    public interface OnItemListener {
        void onItemCheck(int type, Contact item, boolean isChecked);

        void onItemClick(int type, long position, Contact item);

        void onItemLongClick(int type, long position, Contact item);
    }

    private final Context mContext;
    private final ContactViewType mViewType;
    private final LinearLayout mRoot;
    private final ListView mListView;
    private final LinearLayout mIndexBar;
    private final ContactAdapter mAdapter = new ContactAdapter();
    /**
     * Filled and cleared together with mSections, so index i of both lists describes row i.
     */
    private final List<Contact> mContacts = new ArrayList<>();
    private final List<String> mSections = new ArrayList<>();
    /**
     * Matched by identity, because Contact defines no equals. The list keeps the order in which
     * contacts were ticked.
     */
    private final List<Contact> mChecked = new ArrayList<>();
    private OnItemListener mListener;

    public ContactWidget(Context context, ContactViewType viewType) {
        mContext = context;
        mViewType = viewType;
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.HORIZONTAL);
        mListView = new ListView(context);
        // Zero width with weight 1 gives the list all the width the index bar leaves.
        mRoot.addView(mListView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mIndexBar = new LinearLayout(context);
        mIndexBar.setOrientation(LinearLayout.VERTICAL);
        mIndexBar.setGravity(Gravity.CENTER);
        mRoot.addView(mIndexBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mContacts directly.
                Contact contact = mContacts.get(position);
                // Only MULTI_CHOOSE toggles, but onItemClick is reported for every type. In
                // MULTI_CHOOSE the listener sees onItemCheck first.
                if (mViewType == ContactViewType.MULTI_CHOOSE) {
                    toggle(contact);
                }
                if (mListener != null) {
                    mListener.onItemClick(mViewType.getCode(), position, contact);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onItemLongClick(mViewType.getCode(), position, mContacts.get(position));
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    public void setOnItemListener(OnItemListener listener) {
        mListener = listener;
    }

    public void setIndexBarVisibility(boolean visible) {
        mIndexBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View getView() {
        return mRoot;
    }

    /** The contacts checked so far (MULTI_CHOOSE). */
    public List<Contact> getCheckedContacts() {
        return mChecked;
    }

    /** Shows the sections in the map's order. */
    public void setData(Map<String, List<Contact>> sections) {
        mContacts.clear();
        mSections.clear();
        mIndexBar.removeAllViews();
        for (Map.Entry<String, List<Contact>> entry : sections.entrySet()) {
            // The row index of this section's first contact, captured for this letter's click
            // handler.
            final int first = mContacts.size();
            for (Contact contact : entry.getValue()) {
                mContacts.add(contact);
                mSections.add(entry.getKey());
            }
            TextView letter = new TextView(mContext);
            letter.setText(entry.getKey());
            letter.setPadding(12, 2, 12, 2);
            letter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.setSelection(first);
                }
            });
            mIndexBar.addView(letter);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void toggle(Contact contact) {
        // A contact already in mChecked is removed, and any other is added. Two taps on one row
        // send isChecked true, then false.
        boolean checked = !mChecked.contains(contact);
        if (checked) {
            mChecked.add(contact);
        } else {
            mChecked.remove(contact);
        }
        // Redraws the rows so the check boxes follow mChecked before the listener runs.
        mAdapter.notifyDataSetChanged();
        if (mListener != null) {
            mListener.onItemCheck(mViewType.getCode(), contact, checked);
        }
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public Contact getItem(int position) {
            return mContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so a row's id changes when setData reorders the rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_contact, parent, false);
            }
            final Contact contact = mContacts.get(position);
            TextView section = (TextView) convertView.findViewById(R.id.tv_section);
            // With sections A, A, B, B, row 2 shows the B header because it differs from row 1,
            // and row 3 shows none. The text is set even when the header is hidden, so a recycled
            // row never keeps another letter.
            boolean firstOfSection = position == 0 || !mSections.get(position).equals(mSections.get(position - 1));
            section.setVisibility(firstOfSection ? View.VISIBLE : View.GONE);
            section.setText(mSections.get(position));
            ((TextView) convertView.findViewById(R.id.tv_display_name)).setText(contact.getName());
            ((TextView) convertView.findViewById(R.id.tv_desc)).setText(contact.getPhone());
            RequestManager.applyPortrait((ImageView) convertView.findViewById(R.id.img_avatar),
                    R.drawable.default_avatar_person, contact.getAvatar());

            View call = convertView.findViewById(R.id.btn_call);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_choose);
            // The call button appears only in ENTERPRISECONTACT_WITH_CALL mode and only for a
            // non-empty phone. Its click handler is set on every bind, so a recycled row dials its
            // current contact.
            boolean canCall = mViewType == ContactViewType.ENTERPRISECONTACT_WITH_CALL && !TextUtils.isEmpty(contact.getPhone());
            call.setVisibility(canCall ? View.VISIBLE : View.GONE);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getPhone()));
                    mContext.startActivity(intent);
                }
            });
            check.setVisibility(mViewType == ContactViewType.MULTI_CHOOSE ? View.VISIBLE : View.GONE);
            // The check state is read from mChecked on every bind, because recycled views keep the
            // previous row's state.
            check.setChecked(mChecked.contains(contact));
            return convertView;
        }
    }
}
