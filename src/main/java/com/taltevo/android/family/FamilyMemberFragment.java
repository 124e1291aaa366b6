/*
 * Shows the members of one family and lets the user manage them. Members are fetched over REST
 * when the view is created, with the current user moved to the front. Long-pressing another member
 * asks for confirmation, then revokes that member and removes their row once the server succeeds.
 * Tapping a member opens that member's info screen, and a footer button opens the family's group
 * conversation. Both requests report back through the same callback, which tells them apart by
 * request id and shows progress while either one runs.
 */
package com.taltevo.android.family;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.groups.adapter.FamilyMemberAdapter;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.family.ListOwningFamilyMembersRequest;
import com.taltevo.android.rest.family.RevokeMemberRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.FamilyMemberDTO;
import com.taltevo.rest.family.ListOwningFamilyMembersCommand;
import com.taltevo.rest.family.ListOwningFamilyMembersRestResponse;
import com.taltevo.rest.family.RevokeMemberCommand;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, RestCallback {

    /**
     * Request ids that let onRestComplete tell a member-list response from a revoke response,
     * since both use this fragment as callback.
     */
    private static final int REST_LIST_FAMILY_MEMBERS = 1;
    private static final int REST_REVOKE_MEMBER = 2;

    public static final String KEY_FAMILY_ID = "key_family_id";

    /**
     * Starts FragmentLaunch with this class's name and the family id as intent extras.
     */
    public static void actionActivity(Context context, long familyId){
        Intent i = new Intent(context, FragmentLaunch.class);
        i.putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, FamilyMemberFragment.class.getName());
        i.putExtra(KEY_FAMILY_ID, familyId);
        context.startActivity(i);
    }

    ListView mListView;
    long familyId;
    /**
     * The same list instance the adapter was built with, so responses change it in place with
     * clear, addAll and remove rather than replacing it.
     */
    private ArrayList<FamilyMemberDTO> mArrayList;
    private FamilyMemberAdapter mAdapter;
    /**
     * List position of the member whose revoke is pending. It is set only when the user confirms,
     * and read when the revoke succeeds.
     */
    private int deleteIndex = 0;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.left_family_member);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView=inflater.inflate(R.layout.fragment_family_members, container, false);
        mListView = (ListView) contentView.findViewById(R.id.contacts_family_member_list);
        // The footer holds the leave-note button. It reads familyId only when clicked, after
        // initData has set it in onViewCreated.
        View footerView = inflater.inflate(R.layout.list_footer_family_member, null, false);
        Button btnLeaveNote = (Button) footerView.findViewById(R.id.btn_leave_note);
        btnLeaveNote.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                ConversationActivity.actionConversation(getActivity(),ConversationActivity.CHANNEL_TYPE_GROUP,familyId);
            }
        });
        // The last argument marks the footer as not selectable, so it does not act as a member
        // row.
        mListView.addFooterView(footerView, null, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        // Requires an arguments bundle. If it has no family id, the current entity context id is
        // used instead.
        familyId = getArguments().getLong(KEY_FAMILY_ID, EntityHelper.getEntityContextId());
        mArrayList = new ArrayList<>();
        mAdapter = new FamilyMemberAdapter(getActivity(), mArrayList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnMildItemClickListener);
        mListView.setOnItemLongClickListener(this);
        // Only sends the request. The rows appear when onRestComplete handles
        // REST_LIST_FAMILY_MEMBERS.
        listMembers();
    }

    private void listMembers() {
        ListOwningFamilyMembersCommand cmd = new ListOwningFamilyMembersCommand();
        cmd.setId(familyId);
        ListOwningFamilyMembersRequest request = new ListOwningFamilyMembersRequest(getActivity(), cmd);
        request.setId(REST_LIST_FAMILY_MEMBERS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void revokeMember(long uid){
        RevokeMemberCommand cmd = new RevokeMemberCommand();
        cmd.setId(familyId);
        cmd.setMemberUid(uid);
        RevokeMemberRequest request = new RevokeMemberRequest(getActivity(), cmd);
        request.setId(REST_REVOKE_MEMBER);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // Moves the current user's entry to the front of the list.
    private void makeMeFirst(List<FamilyMemberDTO> list){
        long uid = LocalPreferences.getUid(getActivity());
        // Linear scan that moves only the first match. For example, [A, B, Me, C] becomes [Me, A,
        // B, C]. If the user is not in the list, it stays unchanged.
        for(int i = 0;i<list.size();i++){
            if(list.get(i).getMemberUid() == uid){
                FamilyMemberDTO dto = list.remove(i);
                list.add(0,dto);
                return;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final FamilyMemberDTO member = (FamilyMemberDTO) mListView.getItemAtPosition(position);
        // Long-pressing your own entry is consumed with no dialog, so the user cannot revoke
        // themselves here.
        if(member.getMemberUid() == LocalPreferences.getUid(getActivity())){
            return true;
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.button_delete)
                .setMessage(R.string.dialog_delete_member_introduce)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    // Cancel does nothing beyond the dialog closing, so deleteIndex is left as it
                    // was.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position is captured here, at confirm time, so the success branch
                        // removes the row the user actually confirmed.
                        deleteIndex = position;
                        revokeMember(member.getMemberUid());
                    }
                }).create();
        dialog.show();
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Dispatches on the id set when the request was built. Responses with any other id change
        // nothing.
        switch (request.getId()) {
            case REST_LIST_FAMILY_MEMBERS: {
                // Clearing first makes a reload replace the rows instead of appending a duplicate
                // set.
                mArrayList.clear();
                List<FamilyMemberDTO> list = ((ListOwningFamilyMembersRestResponse) response).getResponse();
                // Reorders the server list before copying it, so the current user shows as the
                // first row.
                makeMeFirst(list);
                mArrayList.addAll(list);
                mAdapter.notifyDataSetChanged();
                break;
            }
            case REST_REVOKE_MEMBER:
                // Removes by the stored position, not by uid. For example, confirming on position
                // 2 removes the third row.
                mArrayList.remove(deleteIndex);
                mAdapter.notifyDataSetChanged();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Errors change no local state, so a failed revoke leaves the row on screen.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The spinner is shown while any request runs and hidden when it quits or finishes. Other
        // states are ignored.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;

        }
    }

    /**
     * Opens the info screen for the tapped member's uid.
     */
    private OnMildItemClickListener mOnMildItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View v, int position, long id) {
            FamilyMemberDTO dto = (FamilyMemberDTO) mListView.getItemAtPosition(position);
            FamilyMemberInfoFragment.actionActivity(getActivity(), dto.getMemberUid());
        }
    };
}
