/*
 * Shows the user's message sessions from the cache provider's message-snapshot URI and reloads
 * them on a worker thread whenever a change notifier reports that URI dirty. A change that arrives
 * while the fragment is paused is only flagged, and the reload waits for the next resume. initData
 * registers the observer, wires the list and adapter, and starts the first load. Each load returns
 * through futureListener, which works out where the leading run of notice rows ends before handing
 * the list to the adapter. Long-pressing a row offers delete for ordinary sessions or a mute
 * toggle for notice sessions. The toggle's REST response is written to the assist-info store and
 * to the snapshot row.
 */
package com.taltevo.android.message.session;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.fragment.ContactsChooseForNewSessionFragment;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.data.MessageSnapshotBuilder;
import com.taltevo.android.message.conversation.data.MessageSnapshotType;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.message.notice.activity.NoticeListActivity;
import com.taltevo.android.rest.user.UpdateUserNotificationSettingRequest;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.EntityType;
import com.taltevo.rest.messaging.UserMessageType;
import com.taltevo.rest.user.UpdateUserNotificationSettingCommand;
import com.taltevo.rest.user.UpdateUserNotificationSettingRestResponse;
import com.taltevo.rest.user.UserMuteNotificationFlag;
import com.taltevo.rest.user.UserNotificationSettingDTO;

import java.util.ArrayList;
import java.util.Collections;

public class SessionFragment extends BaseFragment implements AdapterView.OnItemLongClickListener,
        ChangeNotifier.ContentListener, RestCallback {
    private static final String TAG = SessionFragment.class.getSimpleName();

    /**
     * Package-private and read by the click listener to map a clicked position to its row.
     */
    ListView mListView;
    private ContentResolver mContentResolver;
    private ChangeNotifier mNoteObserver;

    private SessionAdapter mAdapter;

    /**
     * Set by onContentDirty when the snapshot URI changes while the fragment is not resumed;
     * onResume clears it and reloads once.
     */
    private boolean isMessageSnapshotChanged;
    /**
     * True only between onResume and onPause, and decides whether a content change reloads now or
     * waits.
     */
    private boolean isActive;

    private OnMildItemClickListener mOnMildItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header and footer views were added with null data, so clicks on them give null here
            // and are ignored.
            MessageSnapshot messageSnapshot = (MessageSnapshot) mListView.getItemAtPosition(position);
            if (null == messageSnapshot) {
                return;
            }

            if (messageSnapshot.type != MessageSnapshotType.MESSAGE_SESSION) {
                return;
            }

            // A message type code that fromCode cannot map falls back to opening a conversation,
            // the same as the default case.
            UserMessageType ut = UserMessageType.fromCode(messageSnapshot.messageType);
            if (null == ut) {
                ConversationActivity.actionActivity(getActivity(), messageSnapshot.key, false);
                return;
            }
            switch (ut) {
                case NOTICE:
                    NoticeListActivity.actionActivity(getActivity(), messageSnapshot.key, messageSnapshot.peerChannelToken, 5);
                    break;
                default:
                    ConversationActivity.actionActivity(getActivity(), messageSnapshot.key, false);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so mListView is already set when initData wires it up.
        initData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_msg_new, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        boolean handled = true;
        // The new-message item opens the contact chooser; any other item goes to the base class.
        if (item.getItemId() == R.id.menu_option_msg_new) {
            ContactsChooseForNewSessionFragment.actionActivity(getActivity());
        } else {
            handled = super.onOptionsItemMildSelected(item);
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();

        isActive = true;
        // Notifications stay off while this list is visible; onPause turns them back on.
        TaltevoApp.getUserMessageApp().enableNotification(false);

        // Reload on resume only if a snapshot change arrived while paused; otherwise the adapter's
        // data is current.
        if (!isMessageSnapshotChanged) {
            return;
        }
        isMessageSnapshotChanged = false;
        loadData();
    }

    @Override
    public void onPause() {
        TaltevoApp.getUserMessageApp().enableNotification(true);
        isActive = false;

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops change callbacks once the view is gone, since they would load data into a list
        // that no longer exists.
        if (null != mNoteObserver) {
            mNoteObserver.unregister();
        }
        super.onDestroyView();
    }

    private void initViews(View view) {
        setTitle(R.string.main_tab_msg);

        mListView = (ListView) view.findViewById(R.id.fragment_main_note_listview);
    }

    private void initData() {
        mContentResolver = getActivity().getContentResolver();
        mNoteObserver = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.MESSAGE_SNAPSHOT},
                this).register();

        mAdapter = new SessionAdapter(getActivity());

        // Empty, non-selectable header and footer shift every row down by one position, which is
        // why the listeners use getItemAtPosition rather than indexing the adapter.
        mListView.addHeaderView(new LinearLayout(getActivity()), null, false);
        mListView.addFooterView(new LinearLayout(getActivity()), null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnMildItemClickListener);
        mListView.setOnItemLongClickListener(this);

        loadData();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press on the header or footer gives null; the event is still consumed by
        // returning true.
        MessageSnapshot messageSnapshot = (MessageSnapshot) mListView.getItemAtPosition(position);
        if (null == messageSnapshot) {
            return true;
        }

        // Unlike a click, a long press does not check the snapshot type here;
        // deleteMessageSnapshot checks it before deleting.
        UserMessageType ut = UserMessageType.fromCode(messageSnapshot.messageType);
        if (null == ut) {
            showMenuForMessage(messageSnapshot);
            return true;
        }
        switch (ut) {
            case NOTICE:
                showMenuForNotice(messageSnapshot);
                break;
            default:
                showMenuForMessage(messageSnapshot);
                break;
        }

        return true;
    }

    private void showMenuForMessage(final MessageSnapshot messageSnapshot) {
        CharSequence[] items = new CharSequence[1];
        items[0] = getActivity().getString(R.string.button_delete);

        new AlertDialog.Builder(getActivity())
                .setTitle(messageSnapshot.title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMessageSnapshot(messageSnapshot);
                    }
                })
                .create().show();
    }

    private void showMenuForNotice(final MessageSnapshot messageSnapshot) {
        CharSequence[] items;
        // The dialog always has one item, labelled by the current mute state, so choosing it means
        // flipping that state.
        if (messageSnapshot.isMute) {
            items = new CharSequence[1];
            items[0] = getString(R.string.msg_no_disturb_turn_off);
        } else {
            items = new CharSequence[1];
            items[0] = getString(R.string.msg_no_disturb_turn_on);
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(messageSnapshot.title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        // Requests the opposite of the current mute flag; the stored row changes
                        // only when the server response arrives in onRestComplete.
                        updateUserNotificationSetting(messageSnapshot, !messageSnapshot.isMute);
                    }
                })
                .create().show();
    }

    private void deleteMessageSnapshot(MessageSnapshot messageSnapshot) {
        // Non-session snapshots are ignored without feedback.
        if (messageSnapshot.type != MessageSnapshotType.MESSAGE_SESSION) {
            return;
        }
        TaltevoApp.getUserMessageApp().deleteMessage(messageSnapshot.key);
    }

    /**
     * Runs when a load job finishes; results are dropped if the fragment is no longer added to its
     * activity.
     */
    private FutureListener futureListener = new FutureListener<ArrayList<MessageSnapshot>>() {
        @Override
        public void onFutureDone(Future<ArrayList<MessageSnapshot>> future) {
            if (!isAdded()) {
                return;
            }

            ArrayList<MessageSnapshot> snapshots = future.get();
            mAdapter.setDivideIndex(findLastNoticeIndex(snapshots));
            mAdapter.setMessageSnapshots(snapshots);
        }
    };

    /**
     * Returns the index of the last row in the leading run of NOTICE rows, or -1 when the list is
     * null, empty or does not start with a notice. For types NOTICE, NOTICE, USER the loop stops
     * at i = 2 and returns 1; for three notices it falls through and returns 2.
     */
    private static int findLastNoticeIndex(ArrayList<MessageSnapshot> snapshots) {
        int size = null == snapshots ? 0 : snapshots.size();
        for (int i = 0; i < size; i++) {
            if (UserMessageType.fromCode(snapshots.get(i).messageType) != UserMessageType.NOTICE) {
                return i - 1;
            }
        }
        return size - 1;
    }

    private void loadData() {
        // The job runs on the shared thread pool and its result is delivered to futureListener.
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job() {
            @Override
            public Object run(ThreadPool.JobContext jc) {
                return queryMessageSnapshots(jc);
            }
        }, futureListener, true);
    }

    /**
     * Runs on a worker thread; a null cursor gives an empty list, so the adapter is cleared rather
     * than left stale.
     */
    private ArrayList<MessageSnapshot> queryMessageSnapshots(ThreadPool.JobContext jc) {
        ArrayList<MessageSnapshot> results = new ArrayList<MessageSnapshot>();
        Cursor cursor = mContentResolver.query(CacheProvider.CacheUri.MESSAGE_SNAPSHOT,
                MessageSnapshotBuilder.PROJECTION, null, null, null);
        if (null == cursor) {
            return results;
        }

        while (cursor.moveToNext()) {
            // Each row is turned into one snapshot by the builder using the same PROJECTION passed
            // to the query.
            MessageSnapshot messageSnapshot = MessageSnapshotBuilder.build(cursor);
            results.add(messageSnapshot);
        }
        cursor.close();

        // Sorted in the order the adapter will show, which the divider index is found in.
        Collections.sort(results);

        return results;
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Notifications that arrive after the fragment is detached are ignored.
        if (!isAdded()) {
            return;
        }

        if (CacheProvider.CacheUri.MESSAGE_SNAPSHOT.equals(uri)) {
            // A change reported before initData has created the adapter is dropped, since
            // initData's own load covers it.
            if (null == mAdapter) {
                return;
            }

            if (isActive) {
                loadData();
            } else {
                isMessageSnapshotChanged = true;
            }
        }
    }

    private void updateUserNotificationSetting(MessageSnapshot messageSnapshot, boolean isMute) {
        UpdateUserNotificationSettingCommand command = new UpdateUserNotificationSettingCommand();

        // The target is always a user, identified by the session's peer channel token.
        command.setTargetType(EntityType.USER.getCode());
        command.setTargetId(messageSnapshot.peerChannelToken);

        command.setMuteFlag(isMute ? UserMuteNotificationFlag.MUTE.getCode()
                : UserMuteNotificationFlag.NONE.getCode());

        UpdateUserNotificationSettingRequest request = new UpdateUserNotificationSettingRequest(getActivity(), command);
        // The session key travels on the request so onRestComplete can find the snapshot row to
        // update.
        request.setSessionIdentifier(messageSnapshot.key);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The only request this fragment sets itself as callback on is the notification-setting
        // update, so these casts hold for requests built here.
        UpdateUserNotificationSettingRequest updateUserNotificationSettingRequest = (UpdateUserNotificationSettingRequest) request;
        UpdateUserNotificationSettingRestResponse restResponse = (UpdateUserNotificationSettingRestResponse) response;

        UserNotificationSettingDTO userNotificationSettingDTO = restResponse.getResponse();
        // A response with no DTO or no mute flag updates nothing but still counts as handled.
        if (null == userNotificationSettingDTO) {
            return true;
        }

        if (null == userNotificationSettingDTO.getMuteFlag()) {
            return true;
        }

        // The stored state comes from the server's reply, not from the value that was requested.
        boolean isMute = userNotificationSettingDTO.getMuteFlag().byteValue() == UserMuteNotificationFlag.MUTE.getCode();

        UpdateUserNotificationSettingCommand command = (UpdateUserNotificationSettingCommand) updateUserNotificationSettingRequest.getCommand();
        // Requests from this file always carry USER, so the GROUP branch is not reached by them;
        // any other type leaves tagKey unset. For target id abc that was muted, tagKey becomes
        // user/message/mute/abc and tagValue becomes 1.
        EntityType targetType = EntityType.fromCode(command.getTargetType());
        if (null != targetType) {
            AssistInfo assistInfo = new AssistInfo();
            assistInfo.sessionIdentifier = updateUserNotificationSettingRequest.getSessionIdentifier();

            switch (targetType) {
                case USER:
                    assistInfo.tagKey = "user/message/mute/" + command.getTargetId();
                    break;
                case GROUP:
                    assistInfo.tagKey = "group/message/mute/" + command.getTargetId();
                    break;
                default:
                    break;
            }
            assistInfo.tagValue = String.valueOf(isMute ? 1 : 0);
            TaltevoApp.getUserMessageApp().getAssistInfoProvider().saveInfo(assistInfo);
        }

        // The update is limited to rows whose type column is MessageSnapshotType.MESSAGE_SESSION and whose key is this session.
        String selection = String.format("%s=%d AND %s=?", "type", MessageSnapshotType.MESSAGE_SESSION.getCode(), "key");
        // The session key is bound as a selection argument rather than formatted into the
        // selection string.
        String[] selectionArgs = new String[]{String.valueOf(updateUserNotificationSettingRequest.getSessionIdentifier())};

        ContentValues values = new ContentValues();
        // The column stores 1 for muted and 0 otherwise, the same encoding as tagValue above.
        values.put("is_mute", isMute ? 1 : 0);
        getActivity().getContentResolver().update(CacheProvider.CacheUri.MESSAGE_SNAPSHOT,
                values, selection, selectionArgs);

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // On error, neither the assist info nor the snapshot row is changed.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Shows progress while the request runs and hides it on DONE or QUIT; any other state
        // leaves the indicator as it is.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
            default:
                break;
        }
    }
}
