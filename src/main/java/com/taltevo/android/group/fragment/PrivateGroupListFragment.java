/*
 * Lists the user's active private groups from the local cache, opens a group conversation when one
 * is tapped, and lets the user create a new private group. Creation runs as a chain: the "new"
 * menu item opens ContactsMultiChooseActivity, onActivityResult keeps the chosen contacts and
 * apartments, and a name dialog sends a create request. On success, mRestCallBack passes the new
 * id to inviteToJoinGroup, which issues up to two invite requests. A shared counter,
 * mFinishedAddRequestCount, waits for both invite slots before opening the new group's
 * conversation. The list reloads, debounced, whenever the cache reports that entity or group
 * content has changed.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.groups.adapter.NCListAdapter;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.group.CreateRequest;
import com.taltevo.android.rest.group.InviteToJoinByFamilyRequest;
import com.taltevo.android.rest.group.InviteToJoinRequest;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.group.CreateGroupCommand;
import com.taltevo.rest.group.CreateRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.group.InviteToJoinGroupByFamilyCommand;
import com.taltevo.rest.group.InviteToJoinGroupCommand;
import com.taltevo.rest.visibility.VisibleRegionType;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PrivateGroupListFragment extends BaseFragment implements ChangeNotifier.ContentListener {

    /**
     * Both types load the same private groups and show the same footer and menu. They differ only
     * on item click: TYPE_NC checks the group's private flag first, while TYPE_NC_FOR_MSG opens
     * the conversation directly.
     */
    public static final int TYPE_NC = 1;
    public static final int TYPE_NC_FOR_MSG = 2;
    /**
     * Extra key read by parseArgument into mFromNCId, which defaults to 0 when the extra is
     * absent.
     */
    private static final String KEY_FROM_NC_ID = "key_from_nc_id";
    public static final String KEY_NC_TYPE = "key_nc_type";

    private static final int REQUEST_CODE_CREATE_GROUP = 1;
    /**
     * Job ids that mRestCallBack switches on to tell the create response apart from the two kinds
     * of invite response. They are separate from the activity request code, even though the values
     * overlap.
     */
    private static final int NET_JOB_ID_NC_CREATE_GROUP = 1;
    private static final int NET_JOB_ID_NC_MEMBER_INVITE_BY_USER = 2;
    private static final int NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY = 3;

    /**
     * Number of invite slots per group creation, one for users and one for families. Each slot
     * counts once, whether its request completes, fails, or is skipped because its list was empty.
     */
    private static final int mMaxAddRequestCount = 2;

    /**
     * Overwritten by parseArgument from the host activity's intent before any code reads it.
     */
    int mActionType = TYPE_NC;
    private long mFromNCId = 0;
    private ListView mListview;
    private ChangeNotifier mChangeNotifier;
    private ArrayList<GroupDTO> mNCList = new ArrayList<>();

   NCListAdapter mAdapter;

    private ArrayList<Contact> mSelectedContact;
    private ArrayList<ApartmentDTO> mSelectedApartment;

    /**
     * Created when the fragment is constructed. It posts the debounced reload runnable back onto
     * the main thread.
     */
    private Handler mMainHandler = new Handler();

    /**
     * Reset by initAddMemberRequest at the start of each invite round and compared against
     * mMaxAddRequestCount in checkFinishAddMember.
     */
    private int mFinishedAddRequestCount = 0;

    /**
     * True when the current invite round sent a family invite. checkFinishAddMember then shows a
     * confirmation dialog before finishing.
     */
    private boolean hasInviteApartment = false;

    /**
     * Starts FragmentLaunch with this fragment's class name. The type is passed as an activity
     * intent extra, not as fragment arguments, which is where parseArgument looks for it.
     */
    public static void actionActivity(Context context, int type){
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, PrivateGroupListFragment.class.getName());
        intent.putExtra(KEY_NC_TYPE, type);
        context.startActivity(intent);
    }


    /**
     * Same as the other overload, but also passes the id that parseArgument stores in mFromNCId.
     */
    public static void actionActivity(Context context, int type, long fromId){
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, PrivateGroupListFragment.class.getName());
        intent.putExtra(KEY_NC_TYPE, type);
        intent.putExtra(KEY_FROM_NC_ID, fromId);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View group = inflater.inflate(R.layout.fragment_nc_list, null);
        setTitle(R.string.ne_contact_nc);

        // Must run before the switch below, which branches on mActionType.
        parseArgument();

        mListview = (ListView) group.findViewById(R.id.list_nc);

        mAdapter = new NCListAdapter(getActivity(), mNCList);
        mListview.setFastScrollEnabled(true);

        // The hint is added as a non-selectable footer rather than through setEmptyView, so it
        // stays below any group rows as well as when the list is empty.
        TextView emptyTV = new TextView(getActivity());
        emptyTV.setText(R.string.blank_private_nc);
        emptyTV.setTextColor(ContextCompat.getColor(getContext(), R.color.text_grey));
        emptyTV.setTextSize(14);
        emptyTV.setPadding(20,20,20,20);
        emptyTV.setGravity(Gravity.CENTER);
        switch (mActionType){
            case TYPE_NC:
                mListview.addFooterView(emptyTV, null, false);
                break;
            case TYPE_NC_FOR_MSG:
                mListview.addFooterView(emptyTV, null, false);
                break;
        }
        // Footers are attached before setAdapter, which older Android versions require for
        // addFooterView to take effect.
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(mOnItemSelectedListener);

        // Registered here and unregistered in onDestroyView. The notifier is created once and
        // reused if the view is rebuilt.
        registerContentListener();

        return group;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows cached groups at once, then starts a group sync. The cache writes from that sync
        // arrive through onContentDirty and trigger a reload.
        loadData();

        DataSync.startService(getActivity(), DataSync.TYPE_GROUP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not examined here. When data is null, the selection fields keep whatever
        // they held before, and those values decide the check below.
        switch (requestCode){
            case REQUEST_CODE_CREATE_GROUP:
                if (data != null){
                    String strChoose = data.getStringExtra(ContactsMultiChooseActivity.KEY_CONTACT_CHOOSE_LIST);
                    // Gson returns null for a null JSON string, so a missing extra leaves the
                    // field null rather than empty.
                    mSelectedContact = GsonHelper.newGson().fromJson(strChoose, new TypeToken<ArrayList<Contact>>() {}.getType());

                    String strApartmentChoose = data.getStringExtra(ContactsMultiChooseActivity.KEY_APARTMENT_CHOOSE_LIST);
                    mSelectedApartment = GsonHelper.newGson().fromJson(strApartmentChoose, new TypeToken<ArrayList<ApartmentDTO>>() {}.getType());
                }

                // The name dialog appears only when at least one of the two lists has entries.
                if ((mSelectedContact != null && mSelectedContact.size() != 0)
                        || (mSelectedApartment != null && mSelectedApartment.size() != 0)){
                    showCreateGroupDialog();
                }

                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        unregisterContentListener();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        switch (mActionType){
            case TYPE_NC:
                inflater.inflate(R.menu.menu_new, menu);
                break;
            case TYPE_NC_FOR_MSG:
                inflater.inflate(R.menu.menu_new, menu);
                break;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_new){
            switch (mActionType){
                case TYPE_NC:
                case TYPE_NC_FOR_MSG:
                    // The chooser opens only when AccessController.verify passes for both AUTH and
                    // SERVICE.
                    if (AccessController.verify(getActivity(), new Access[]{Access.AUTH, Access.SERVICE})){
                        ContactsMultiChooseActivity.actionActivityForResult(this, REQUEST_CODE_CREATE_GROUP);
                    }
                    break;
            }
        }else{
            handled = super.onOptionsItemMildSelected(item);
        }
        return handled;
    }

    /**
     * Reads the host activity's intent. Defaults are TYPE_NC and 0 when the extras are missing.
     */
    private void parseArgument(){
        Intent intent = getActivity().getIntent();
        mActionType = intent.getIntExtra(KEY_NC_TYPE, TYPE_NC);
        mFromNCId = intent.getLongExtra(KEY_FROM_NC_ID, 0);
    }

    private void loadData(){
        // Guards the delayed call from mReloadRunnable, which can fire after the fragment has been
        // detached.
        if (!isAdded()){
            return ;
        }
        // Refills the same list instance the adapter was built with, so notifyDataSetChanged is
        // enough and no new adapter is needed.
        mNCList.clear();

        switch (mActionType){
            case TYPE_NC:
                mNCList.addAll(GroupCacheSupport.getActiveGroup(getActivity(), GroupPrivacy.PRIVATE));
                break;
            case TYPE_NC_FOR_MSG:
                mNCList.addAll(GroupCacheSupport.getActiveGroup(getActivity(), GroupPrivacy.PRIVATE));
                break;
        }

        mAdapter.notifyDataSetChanged();
    }

    private void registerContentListener(){
        if (mChangeNotifier == null){
            // Watches both the entity URI and the group content URI. A change to either one
            // schedules a reload.
            Uri[] uris = {CacheProvider.CacheUri.ENTITY, CacheProvider.CacheUri.CONTENT_NGROUP};
            mChangeNotifier = new ChangeNotifier(getActivity(), uris, this);
        }
        mChangeNotifier.register();
    }

    private void unregisterContentListener(){
        if (mChangeNotifier != null){
            mChangeNotifier.unregister();
        }
    }

    @Override
    public void onContentDirty(Uri contentUri) {
        if (getActivity() == null){
            return ;
        }
        // Debounces reloads. Removing the pending runnable before posting means that, for example,
        // three notifications 50 ms apart produce a single loadData about 200 ms after the last
        // one.
        mMainHandler.removeCallbacks(mReloadRunnable);
        mMainHandler.postDelayed(mReloadRunnable, 200);
    }

    private Runnable mReloadRunnable = new Runnable() {

        public void run() {
            loadData();
        }
    };

    private AdapterView.OnItemClickListener mOnItemSelectedListener = new OnMildItemClickListener(){

        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The footer was added as not selectable, so the positions that reach here belong to
            // group rows from the adapter.
            GroupDTO groupDTO = mAdapter.getItem(position);
            switch (mActionType){
                case TYPE_NC:
                    // In TYPE_NC, the conversation opens only when the group's private flag equals
                    // the PRIVATE code. Any other flag shows a toast instead.
                    if (groupDTO.getPrivateFlag() == GroupPrivacy.PRIVATE.getCode()){
                        ConversationActivity.actionConversation(getActivity(), ConversationActivity.CHANNEL_TYPE_GROUP, groupDTO.getId());
                    }else {
                        ToastManager.showToastShort(getActivity(), "what's this?");
                    }
                    break;
                case TYPE_NC_FOR_MSG:
                    ConversationActivity.actionConversation(getActivity(), ConversationActivity.CHANNEL_TYPE_GROUP, groupDTO.getId());
                    break;
            }
        }
    };

    private void showCreateGroupDialog(){

        new ZlInputDialog(getActivity())
                .setTitle(R.string.dialog_create_new_fg_title)
                .setHint(R.string.nc_name_input_hint)
                .setNegativeButton(R.string.button_cancel, new ZlInputDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(ZlInputDialog dialog, int buttonId) {
                        // Cancelling drops the chosen contacts and apartments, so a later create
                        // starts from a fresh selection.
                        mSelectedContact.clear();
                        mSelectedApartment.clear();
                    }
                })
                .setPositiveButton(R.string.button_confirm, new ZlInputDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(ZlInputDialog dialog, int buttonId) {
                        // The new group is marked private, made visible in the current community,
                        // and sent with a fixed namespace id.
                        CreateGroupCommand cmd = new CreateGroupCommand();
                        cmd.setName(dialog.getContent());
                        cmd.setPrivateFlag(GroupPrivacy.PRIVATE.getCode());

                        cmd.setVisibleRegionType(VisibleRegionType.COMMUNITY.getCode());
                        cmd.setVisibleRegionId(EntityHelper.getCurrentCommunityId());
                        cmd.setNamespaceId(999987);

                        CreateRequest request = new CreateRequest(getActivity(), cmd);
                        request.setId(NET_JOB_ID_NC_CREATE_GROUP);
                        request.setRestCallback(mRestCallBack);
                        // The progress indicator is hidden by onRestStateChanged on DONE or QUIT,
                        // and again in checkFinishAddMember once both invite slots are counted.
                        showProgress();
                        executeRequest(request.call());
                    }
                })
                .show();
    }

    /**
     * Collects non-null user ids and family ids, skipping null entries and null ids. Each invite
     * kind then either sends its request or counts its slot at once. Example with two contacts and
     * no apartments: the family slot counts immediately (count 1), the user invite is sent, and
     * its response brings the count to 2 and finishes. With no contacts and one apartment: the
     * family invite is sent, the user slot counts to 1, the check returns early, and the family
     * response later makes it 2.
     */
    public void inviteToJoinGroup(long groupId, ArrayList<Contact> contactList, ArrayList<ApartmentDTO> apartmentDTOS){
        hasInviteApartment = false;

        List<Long> memberIds = new ArrayList<>();
        List<Long> familyIds = new ArrayList<>();

        for (Contact contact : contactList) {
            if (contact == null){
                continue;
            }

            Long uid = contact.getId();
            if (uid == null){
                continue;
            }
            memberIds.add(uid);
        }

        for (ApartmentDTO apartmentDTO : apartmentDTOS) {
            if (apartmentDTO == null){
                continue;
            }
            Long aptId = apartmentDTO.getFamilyId();
            if (aptId == null){
                continue;
            }
            familyIds.add(aptId);
        }

        // Resets the counter before either request is sent, so responses from this round are
        // counted from zero.
        initAddMemberRequest();

        if (familyIds.size() > 0 ){
            hasInviteApartment = true;
            inviteToJoinByFamily(groupId,familyIds);
        }else {
            addFinishedAddRequestCount();
        }

        if (memberIds.size() > 0){
            inviteToJoin(groupId, memberIds);
        }else {
            // Only this branch calls checkFinishAddMember directly. If both lists were empty, this
            // second increment reaches 2 and completes the round here, because no response will
            // arrive to do it.
            addFinishedAddRequestCount();
            checkFinishAddMember(groupId);
        }
    }

    /**
     * Sends one invite for all the given user ids, with the localized invitation text. The job id
     * routes the outcome to the user-invite branches of mRestCallBack.
     */
    public void inviteToJoin(long groupId, List<Long> userIds){
        InviteToJoinGroupCommand command = new InviteToJoinGroupCommand();
        command.setGroupId(groupId);
        command.setInvitationText(getString(R.string.ng_invite_join));
        command.setUserIds(userIds);
        InviteToJoinRequest request = new InviteToJoinRequest(getActivity(), command);
        request.setId(NET_JOB_ID_NC_MEMBER_INVITE_BY_USER);
        request.setRestCallback(mRestCallBack);
        executeRequest(request.call());
    }

    /**
     * Sends one invite for all the given family ids. The job id routes the outcome to the
     * family-invite branches of mRestCallBack.
     */
    public void inviteToJoinByFamily(long groupId, List<Long> familyIds){
        InviteToJoinGroupByFamilyCommand command = new InviteToJoinGroupByFamilyCommand();
        command.setGroupId(groupId);
        command.setFamilyIds(familyIds);
        InviteToJoinByFamilyRequest request = new InviteToJoinByFamilyRequest(getActivity(), command);
        request.setId(NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY);
        request.setRestCallback(mRestCallBack);
        executeRequest(request.call());
    }

    private synchronized void initAddMemberRequest(){
        mFinishedAddRequestCount = 0;
    }

    private synchronized void addFinishedAddRequestCount(){
        mFinishedAddRequestCount++;
    }

    /**
     * Returns until both invite slots are counted, then finishes the creation flow. The groupId
     * comes from the command of whichever request completed last.
     */
    private void checkFinishAddMember(final long groupId){
        if (mFinishedAddRequestCount < mMaxAddRequestCount){
            return;
        }

        hideProgress();

        // Without a family invite, the flow finishes at once. Otherwise, the hint dialog's confirm
        // button finishes it.
        if (!hasInviteApartment){
            finishCreateGroup(groupId);
            return;
        }

        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dialog_add_apartment_2_private_group_hint)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishCreateGroup(groupId);
                    }
                })

                .show();
    }

    /**
     * Shows the success toast and opens the new group's conversation.
     */
    private void finishCreateGroup(long groupId){
        ToastManager.showToastShort(getActivity(), R.string.toast_do_success);
        ConversationActivity.actionConversation(getActivity(), ConversationActivity.CHANNEL_TYPE_GROUP, groupId);
    }

    /**
     * One callback serves all three job ids, and request.getId() selects the branch. A successful
     * create chains into inviteToJoinGroup using the selections stored by onActivityResult.
     */
    private RestCallback mRestCallBack = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            switch (request.getId()){
                case NET_JOB_ID_NC_CREATE_GROUP:
                    CreateRestResponse res_create = (CreateRestResponse) response;
                    GroupDTO groupDTO = res_create.getResponse();
                    // A missing group or missing id only shows a failure toast. No invites are
                    // sent in that case.
                    if (groupDTO == null){
                        ToastManager.showToastShort(getActivity(), R.string.toast_do_failure);
                    }else {
                        if (groupDTO.getId() != null){
                            inviteToJoinGroup(groupDTO.getId(), mSelectedContact, mSelectedApartment);
                        }else {
                            ToastManager.showToastShort(getActivity(), R.string.toast_do_failure);
                        }
                    }

                    break;
                case NET_JOB_ID_NC_MEMBER_INVITE_BY_USER:
                    addFinishedAddRequestCount();
                    // The group id is read back from the command attached to the request, so it
                    // matches the group that this invite was sent for.
                    checkFinishAddMember(((InviteToJoinGroupCommand)request.getCommand()).getGroupId());
                    break;
                case NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY:
                    addFinishedAddRequestCount();
                    checkFinishAddMember(((InviteToJoinGroupByFamilyCommand)request.getCommand()).getGroupId());
                    break;
            }
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
            // Failed invites still count toward mMaxAddRequestCount, so the round completes even
            // if one or both invites fail. A failed create has no branch here.
            switch (request.getId()){
                case NET_JOB_ID_NC_MEMBER_INVITE_BY_USER:
                    addFinishedAddRequestCount();
                    checkFinishAddMember(((InviteToJoinGroupCommand) request.getCommand()).getGroupId());
                    break;
                case NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY:
                    addFinishedAddRequestCount();
                    checkFinishAddMember(((InviteToJoinGroupByFamilyCommand) request.getCommand()).getGroupId());
                    break;
            }
            return false;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
            // Applies to every job id, including the create request, so the progress indicator may
            // be hidden before the invite round finishes.
            switch (restState){
                case DONE:
                case QUIT:
                    hideProgress();

                    break;
            }
        }
    };
}
