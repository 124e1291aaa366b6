/*
 * Sets up a conversation screen's helpers from a ConversationConfig: a Conversation, a
 * MessagePackageProvider, an access-control result and an AssistInfoLoader. The constructor starts
 * a thread-pool job that refreshes group and user info for the session type, and the loader's
 * listener then resets the title, rechecks access and tells the provider's data listener. The
 * access result decides which menu is inflated, whether input is allowed and which detail screen
 * the member menu item opens. A private-group member manager opened with request 3001 triggers
 * another refresh when it returns OK. destroy releases the provider, cancels an unfinished job and
 * destroys the loader.
 */
package com.taltevo.android.message.conversation;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.group.fragment.PrivateGroupMemberManagerActivity;
import com.taltevo.android.message.client.MessageSessionType;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.message.conversation.ui.GroupConversationDetailActivity;
import com.taltevo.android.message.conversation.ui.PrivateConversationDetailActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupDiscriminator;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.user.UserCurrentEntityType;
import com.taltevo.rest.user.UserInfo;

public class Console {

    private static final String TAG = Console.class.getName();

    private Activity activity;

    private ConversationConfig config;

    private MessageSessionType sessionType;

    private MessagePackageProvider messagePackageProvider;

    /**
     * Access result that createMenu, gotoDetails and inputSupport read; it can be null, so each
     * reader checks it, and it is replaced on every assist-info change.
     */
    private ConversationAccessControl cac;

    private Conversation conversation;

    /**
     * Handle of the background refresh job started in the constructor, kept so destroy can cancel
     * it.
     */
    private Future future;

    private AssistInfoLoader assistInfoLoader;

    public Console(Activity activity, ConversationConfig config) {
        this.activity = activity;
        this.config = config;

        sessionType = config.messageSession.getSessionType();
        // Checked once here, before any assist info is loaded, and checked again in
        // onAssistInfoListener once info arrives.
        cac = ConversationAccessControl.check(activity, config);

        conversation = new Conversation(activity, config);
        messagePackageProvider = new MessagePackageProvider(activity, config, conversation);

        assistInfoLoader = new AssistInfoLoader(activity, config.messageSession.getSessionIdentifier());
        // Instance field initializers run before the constructor body, so onAssistInfoListener is
        // already set here although it is declared further down.
        assistInfoLoader.setListener(onAssistInfoListener);

        // The refresh runs on the shared thread pool rather than on the calling thread.
        future = TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                updateUserInfo();
                return null;
            }
        });
    }

    /**
     * Chooses which group and user records to refresh from the session type; a null type refreshes
     * nothing. It runs on the pool thread from the constructor and on the caller's thread from
     * onActivityResult.
     */
    private void updateUserInfo() {
        if (sessionType == null) {
            return;
        }

        switch (sessionType) {

            case GROUP_SESSION:
                // The first participant's channel token is read as the group id, and every user
                // refresh in this case is scoped to that group.
                Long groupId = Long.valueOf(config.messageSession.getParticipants().get(0).getChannelToken());
                // sender group info
                assistInfoLoader.refreshGroupInfo(groupId);
                // sender user info
                assistInfoLoader.refreshUserInfo(LocalPreferences.getUid(activity), groupId);

                // receiver user info
                for (Long key : conversation.collectUserID()) {
                    assistInfoLoader.refreshUserInfo(key, groupId);
                }
                break;
            case G2G_SESSION:
                // Two groups take part, from participants 0 and 1, and each user is refreshed
                // against both; the current user plus 3 collected ids gives 2 group refreshes and
                // 8 user refreshes.
                Long g0Id = Long.valueOf(config.messageSession.getParticipants().get(0).getChannelToken());
                Long g1Id = Long.valueOf(config.messageSession.getParticipants().get(1).getChannelToken());

                assistInfoLoader.refreshGroupInfo(g0Id);
                assistInfoLoader.refreshGroupInfo(g1Id);

                // sender info
                assistInfoLoader.refreshUserInfo(LocalPreferences.getUid(activity), g0Id);
                assistInfoLoader.refreshUserInfo(LocalPreferences.getUid(activity), g1Id);

                for (Long key : conversation.collectUserID()) {
                    assistInfoLoader.refreshUserInfo(key, g0Id);
                    assistInfoLoader.refreshUserInfo(key, g1Id);
                }
                break;
            case U2U_CONTEXT_SESSION:
            case U2U_SESSION:
                // The current user's cached name and avatar are written straight into the
                // assist-info provider first, because the loop below skips self.
                addUserInfo2AssistInfoProvider();

                long current = LocalPreferences.getUid(activity);
                for (MessageChannel messageChannel : config.messageSession.getParticipants()) {
                    // Comparing a Long with a long unboxes it, so this is a numeric comparison
                    // rather than a reference comparison.
                    if (Long.valueOf(messageChannel.getChannelToken()) == current) {
                        // self
                    } else {
                        // Direct sessions have no group context, so user info is refreshed with a
                        // null group id.
                        assistInfoLoader.refreshUserInfo(Long.valueOf(messageChannel.getChannelToken()), null);
                    }
                }
                break;
            default:
                break;
        }
    }

    public MessagePackageProvider getMessagePackageProvider() {
        return messagePackageProvider;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public ConversationConfig getConfig() {
        return config;
    }

    /**
     * Releases everything the constructor created; the owning screen must call it, because the
     * loader and provider stay alive otherwise.
     */
    public void destroy() {
        messagePackageProvider.destroy();

        if (future.isDone()) {

        } else {
            //Future 必须销毁，否则 ArrayList 一直引用数据。
            future.cancel();
        }

        assistInfoLoader.destroy();
    }

    /**
     * Runs whenever the loader reports changed info. A title from the config takes priority over
     * one derived from the conversation, and the cast requires the activity to be an
     * AppCompatActivity.
     */
    private AssistInfoLoader.OnAssistInfoListener onAssistInfoListener = new AssistInfoLoader.OnAssistInfoListener() {
        @Override
        public void onChanged() {
            if (config.title != null) {
                // 外部配置title，使用外部配置
            } else {
                // 解析会话标题，更新界面。
                ((AppCompatActivity)activity).getSupportActionBar().setTitle(conversation.getTitle());
            }

            // Rechecked because the loaded group data can change the access result, and with it
            // the menu and input permission.
            cac = ConversationAccessControl.check(activity, config);

            // The data listener is optional, so it is notified only when one is registered.
            if (messagePackageProvider.getOnDataLoadedListener() != null) {
                messagePackageProvider.getOnDataLoadedListener().onAssistInfoChanged();
            }
        }
    };

    //添加用户信息到辅助信息表中
    private void addUserInfo2AssistInfoProvider() {
        // When no current user is cached, nothing is saved.
        UserInfo userInfo = UserCacheSupport.get(activity);
        if (null == userInfo) {
            return;
        }
        AssistInfoProvider assistInfoProvider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();

        // One AssistInfo instance is filled, saved, changed and saved again; for user id 42 the
        // keys are "user/name/42" and then "user/avatar/42".
        AssistInfo assistInfo = new AssistInfo();
        assistInfo.sessionIdentifier = config.messageSession.getSessionIdentifier();
        assistInfo.tagKey = "user/name/" + userInfo.getId();
        assistInfo.tagValue = userInfo.getNickName();
        assistInfoProvider.saveInfo(assistInfo);

        assistInfo.tagKey = "user/avatar/" + userInfo.getId();
        assistInfo.tagValue = userInfo.getAvatarUrl();
        assistInfoProvider.saveInfo(assistInfo);
    }

    /**
     * Opens the detail screen that fits the access kind, and only when detail access is granted.
     */
    private void gotoDetails() {
        if (null == cac) {
            return;
        }

        if (null == cac.access) {
            return;
        }

        if (cac.access.isDetailAccess()) {
            long groupId = cac.targetEntityId;
            switch (ConversationAccessControl.Access.fromCode(cac.access.getCode())) {
                case SYSTEM_MESSAGE:
                    break;
                case U2G_MESSAGE:
                    // In the default group, a known entity type decides the outcome: family,
                    // organization or enterprise opens the group detail. The break after the inner
                    // switch then leaves the U2G case, so the group cache is consulted only when
                    // the entity type is unknown or the group is not the default.
                    if (groupId == SceneHelper.getDefaultGroupId()) {
                        UserCurrentEntityType entityType = UserCurrentEntityType.fromCode(EntityHelper.getEntityType());
                        if (null != entityType) {
                            switch (entityType) {
                                case FAMILY:
                                case ORGANIZATION:
                                case ENTERPRISE:
                                    GroupConversationDetailActivity.actionActivity(
                                            activity
                                            , config.messageSession.getSessionIdentifier()
                                            , groupId);
                                    break;
                            }
                            break;
                        }
                    }

                    // Uses the cached group: family and enterprise groups open the group detail,
                    // and a private plain group opens the member manager only for an active
                    // member. A bulletin, or a group with no cache entry or discriminator, opens
                    // nothing.
                    GroupDTO dto = GroupCacheSupport.getByGroupId(activity, groupId);
                    if (null != dto) {
                        if (null != dto.getDiscriminator()) {
                            switch (GroupDiscriminator.fromCode(dto.getDiscriminator())) {
                                case FAMILY:
                                case ENTERPRISE:
                                    GroupConversationDetailActivity.actionActivity(
                                            activity
                                            , config.messageSession.getSessionIdentifier()
                                            , groupId);
                                    break;
                                case GROUP:
                                    if (null != dto.getPrivateFlag()) {
                                        if (GroupPrivacy.PRIVATE == GroupPrivacy.fromCode(dto.getPrivateFlag())) {
                                            if (null != dto.getMemberStatus()) {
                                                if (dto.getMemberStatus() == GroupMemberStatus.ACTIVE.getCode()) {
                                                    // Request code 3001 is the one onActivityResult
                                                    // recognises to refresh user info when the manager
                                                    // returns.
                                                    PrivateGroupMemberManagerActivity.actionActivityForResult(activity, 3001, config.messageSession.getSessionIdentifier(), groupId);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case COMMUNITY_BULLETIN:
                                    break;
                            }
                        }
                    }
                    break;
                case U2U_MESSAGE:
                    // For direct chats the target entity id is passed in the groupId slot.
                    PrivateConversationDetailActivity.actionActivity(
                            activity
                            , config.messageSession.getSessionIdentifier()
                            , groupId);
                    break;
                case UNSUPPORT:
                    break;
            }
        }
    }



    /**
     * The menu is cleared first, so repeated calls never stack items, and it stays empty without
     * access or without a detail resource id.
     */
    public void createMenu(MenuInflater inflater, Menu menu) {
        menu.clear();
        if (null == cac) {
            return;
        }

        if (null == cac.access) {
            return;
        }

        if (cac.access.getDetailResId() == 0) {
            return;
        }

        long groupId = cac.targetEntityId;
        switch (ConversationAccessControl.Access.fromCode(cac.access.getCode())) {
            case SYSTEM_MESSAGE:
                break;
            case U2G_MESSAGE:
                // Mirrors the default-group rule in gotoDetails: a known entity type of family,
                // organization or enterprise shows the menu and ends the case.
                if (groupId == SceneHelper.getDefaultGroupId()) {
                    UserCurrentEntityType entityType = UserCurrentEntityType.fromCode(EntityHelper.getEntityType());
                    if (null != entityType) {
                        switch (entityType) {
                            case FAMILY:
                                inflater.inflate(R.menu.menu_nc_conversation, menu);
                                break;
                            case ORGANIZATION:
                            case ENTERPRISE:
                                inflater.inflate(R.menu.menu_nc_conversation, menu);
                                break;
                        }
                        break;
                    }
                }

                GroupDTO dto = GroupCacheSupport.getByGroupId(activity, groupId);
                if (null != dto) {
                    if (null != dto.getDiscriminator()) {
                        // Any cached group with a discriminator shows the menu, whatever its kind.
                        inflater.inflate(R.menu.menu_nc_conversation, menu);
                    }
                }

                break;
            case U2U_MESSAGE:
                inflater.inflate(R.menu.menu_nc_conversation, menu);
                break;
            case UNSUPPORT:
                break;
        }
    }

    public void onMenuSelected(MenuItem item) {
        // Only the member item is handled, and it leads to gotoDetails.
        switch (item.getItemId()) {
            case R.id.menu_conversation_member:
                gotoDetails();
                break;
        }
    }

    public boolean inputSupport() {
        // Input is refused when either the access result or its access value is missing.
        return null != cac ? null != cac.access ? cac.access.isInputAccess() : false : false;
    }

    /**
     * Returns true only for an OK result with request code 3001; the refresh then runs
     * synchronously on the calling thread instead of the pool.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        if (resultCode != Activity.RESULT_OK) {
            return handled;
        }
        switch (requestCode) {
            case 3001:
                updateUserInfo();
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }
}
