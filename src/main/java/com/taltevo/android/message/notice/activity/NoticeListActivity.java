/*
 * onCreate resolves the message session from the key extra and wires the list, its empty view and
 * its click handler. On every onResume the session becomes the app's active one, its stored
 * messages are marked read, and a fresh ListNoticesRequest is sent; onPause clears the active
 * session again. A successful response replaces the notice list in place and refreshes the
 * adapter, while an error leaves the list as it was. Clicking a row reads the notice's meta map
 * and opens the join-application screen only when both the group id and the member id are present.
 */
package com.taltevo.android.message.notice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.group.fragment.GroupMemberApplyHandleFragment;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.message.conversation.ConversationConfig;
import com.taltevo.android.rest.user.ListNoticesRequest;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.messaging.MessageDTO;
import com.taltevo.rest.user.ListNoticesRestResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List of the notices of one notice session: the notices the server keeps for the user, newest
 * first, loaded each time the list shows. Like an open chat, the list marks the session's
 * messages read while it shows. A notice of an application to join a group opens the screen that
 * answers it.
 */
public class NoticeListActivity extends BaseFragmentActivity implements RestCallback {

    public static final String KEY_SESSION = "key_session";
    public static final String KEY_CHANNEL_TOKEN = "key_channel_token";
    public static final String KEY_CHANNEL_TYPE = "key_channel_type";

    /** Meta of a join application's notice: the group and the applicant. */
    public static final String META_GROUP_ID = "groupId";
    /**
     * Meta values are strings: openNotice parses the group and member ids as longs and passes the
     * nick name and avatar URL on unchanged.
     */
    public static final String META_MEMBER_ID = "memberId";
    public static final String META_MEMBER_NICK_NAME = "memberNickName";
    public static final String META_MEMBER_AVATAR_URL = "memberAvatarUrl";

    /**
     * Shared by the adapter and the click handler, so a clicked position always refers to the same
     * notice the adapter drew.
     */
    private final List<MessageDTO> mNotices = new ArrayList<>();
    private NoticeAdapter mAdapter;
    /**
     * May be null, as the checks in onResume and onPause allow; the notices still load then, but
     * nothing is marked read or made active.
     */
    private MessageSession mSession;

    public static void actionActivity(Context context, String sessionKey, Long channelToken, int channelType) {
        Intent intent = new Intent(context, NoticeListActivity.class);
        intent.putExtra(KEY_SESSION, sessionKey);
        intent.putExtra(KEY_CHANNEL_TOKEN, channelToken);
        intent.putExtra(KEY_CHANNEL_TYPE, channelType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        setTitle(getString(R.string.title_notice));
        mSession = TaltevoApp.getUserMessageApp().getMessageSession(getIntent().getStringExtra(KEY_SESSION));

        ListView listView = (ListView) findViewById(R.id.list_notices);
        // The empty view shows whenever mNotices is empty, including before the first response
        // arrives.
        listView.setEmptyView(findViewById(R.id.tv_notices_empty));
        mAdapter = new NoticeAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mNotices directly; this holds because the adapter counts
                // and reads that same list.
                openNotice(mNotices.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The read marking is limited by the selection to rows whose session_identifier equals
        // this session's, with the identifier bound to the "?" placeholder.
        if (mSession != null) {
            TaltevoApp.getUserMessageApp().setActiveMessageSession(mSession);
            ConversationConfig config = new ConversationConfig();
            config.messageSession = mSession;
            config.selection = "session_identifier = ?";
            config.selectionArgs = new String[] {mSession.getSessionIdentifier()};
            new Conversation(this, config).setAllMessage2Read();
        }
        // A new request on each resume, so coming back to the screen reloads the notices from the
        // server.
        ListNoticesRequest request = new ListNoticesRequest(this);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: the active session is cleared only when this screen had set one.
        if (mSession != null) {
            TaltevoApp.getUserMessageApp().setActiveMessageSession(null);
        }
        super.onPause();
    }

    private void openNotice(MessageDTO notice) {
        Map<String, String> meta = notice.getMeta();
        // Notices without meta, or without either id, do nothing on click; an id that is not
        // numeric would make parseLong throw NumberFormatException.
        if (meta == null || meta.get(META_GROUP_ID) == null || meta.get(META_MEMBER_ID) == null) {
            return;
        }
        GroupMemberApplyHandleFragment.actionActivity(this, Long.parseLong(meta.get(META_GROUP_ID)),
                Long.parseLong(meta.get(META_MEMBER_ID)), meta.get(META_MEMBER_NICK_NAME), meta.get(META_MEMBER_AVATAR_URL));
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast holds because ListNoticesRequest is the only request this screen sends with
        // itself as callback.
        List<MessageDTO> notices = ((ListNoticesRestResponse) response).getResponse();
        // Clearing before adding replaces the old notices instead of appending; a null result
        // leaves the list empty.
        mNotices.clear();
        if (notices != null) {
            mNotices.addAll(notices);
        }
        mAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // On failure mNotices is untouched, so the list keeps whatever the previous load showed.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    /**
     * Reads the enclosing activity's mNotices directly, with no copy of its own.
     */
    private class NoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mNotices.size();
        }

        @Override
        public MessageDTO getItem(int position) {
            return mNotices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Notices carry no id used here, so the position serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; both texts are set on every call, so no text from a
            // previous notice stays.
            if (convertView == null) {
                convertView = LayoutInflater.from(NoticeListActivity.this).inflate(R.layout.list_item_notice, parent, false);
            }
            MessageDTO notice = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_notice_content)).setText(notice.getBody());
            ((TextView) convertView.findViewById(R.id.tv_notice_time)).setText(notice.getCreateTime() == null
                    ? "" : DateUtils.formatMsgTime(notice.getCreateTime(), NoticeListActivity.this));
            return convertView;
        }
    }
}
