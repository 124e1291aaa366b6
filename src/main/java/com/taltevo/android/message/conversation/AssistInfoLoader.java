/*
 * Fetches display details (names, avatars, mute flags, message types) of users, groups and message
 * sessions over REST and stores them as key/value AssistInfo entries tagged with this loader's
 * session identifier. Each refresh method builds a command and sends it with this object as
 * callback, a request-id constant naming the kind of request, and a shared tag. onRestComplete
 * dispatches on that id to a save method that writes keys such as "user/name/<id>" and notifies
 * the listener once if any save reported new data. destroy cancels the tagged requests and
 * silences notifications, and the user and group refreshes return early after it.
 */
package com.taltevo.android.message.conversation;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.EntityType;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotRestResponse;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.user.GetMessageSessionInfoCommand;
import com.taltevo.rest.user.GetMessageSessionInfoRestResponse;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;
import com.taltevo.rest.user.MessageSessionInfoDTO;
import com.taltevo.rest.user.UserInfo;

public class AssistInfoLoader implements RestCallback {
    /**
     * Request ids sent with each command and read back by request.getId() in onRestComplete; each
     * selects the response cast and save method, so the four must stay distinct.
     */
    private static final int USER = 1;
    private static final int USER_IN_GROUP = 2;
    private static final int GROUP = 3;
    private static final int MESSAGE_SESSION = 4;
    public static final int SYSTEM = 2;

    private String sessionIdentifier;

    private Context context;
    private boolean isDestroy;
    /**
     * Passed as the tag of every request this loader sends and to cancelAll in destroy, which
     * groups this loader's requests for cancelling.
     */
    private Byte[] requestTag = new Byte[1];
    private OnAssistInfoListener listener;
    private AssistInfoProvider assistInfoProvider;

    public AssistInfoLoader(Context context, String sessionIdentifier) {
        this.context = context;
        this.sessionIdentifier = sessionIdentifier;
        // The provider is looked up once at construction and receives every save.
        this.assistInfoProvider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();
    }

    public interface OnAssistInfoListener {
        void onChanged();
    }

    public void setListener(OnAssistInfoListener listener) {
        this.listener = listener;
    }

    private void notifyChanged() {
        // After destroy, or with no listener set, changes are still stored but nobody is told.
        if(isDestroy) {
            return;
        }

        if(listener == null) {
            return;
        }

        listener.onChanged();
    }

    public void destroy() {
        // The flag is set first; a response that still arrives is saved by onRestComplete, which
        // does not check the flag, but notifyChanged then does nothing.
        isDestroy = true;
        RestRequestManager.cancelAll(requestTag);
    }

    public void refreshUserInfo(Long id, Long groupId) {
        if(isDestroy) {
            return;
        }

        if(id == null) {
            return;
        }

        // Without a group id the user's own snapshot is fetched; with one, the member snapshot
        // within that group. Both responses write the same "user/name/" and "user/avatar/" keys
        // for the user id.
        if(groupId == null) {
            GetUserSnapshotInfoCommand command = new GetUserSnapshotInfoCommand();
            command.setUid(id);
            RestConfigs.executeCommand(context, command, this, USER, requestTag);
        } else {
            GetGroupMemberSnapshotCommand command = new GetGroupMemberSnapshotCommand();
            command.setGroupId(groupId);
            command.setMemberId(id);
            RestConfigs.executeCommand(context, command, this, USER_IN_GROUP, requestTag);
        }
    }

    public void refreshGroupInfo(Long id) {
        if(isDestroy) {
            return;
        }

        if(id == null) {
            return;
        }

        GetGroupCommand command = new GetGroupCommand();
        command.setGroupId(id);
        RestConfigs.executeCommand(context, command, this, GROUP, requestTag);
    }

    /**
     * The type is kept on the command and read back in saveMessageSessionInfo; only the USER and
     * GROUP entity codes lead to stored values.
     */
    public void refreshMessageSessionInfo(Long id, String type) {
        if(id == null) {
            return;
        }

        GetMessageSessionInfoCommand command = new GetMessageSessionInfoCommand();
        command.setTargetId(id);
        command.setTargetType(type);
        RestConfigs.executeCommand(context, command, this, MESSAGE_SESSION, requestTag);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null response returns false; any other returns true, including an id that matches no
        // case.
        if(response == null) {
            return false;
        }

        // Each cast relies on the id having been paired with the matching command in the refresh
        // methods.
        switch(request.getId()) {
            case USER:
                saveUser((GetUserSnapshotInfoRestResponse) response);
                break;

            case USER_IN_GROUP:
                saveUserInGroup((GetGroupMemberSnapshotRestResponse) response);
                break;

            case GROUP:
                saveGroup((GetRestResponse) response);
                break;

            case MESSAGE_SESSION:
                saveMessageSessionInfo(request, (GetMessageSessionInfoRestResponse) response);
                break;
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String msg) {
        // Errors are not acted on: nothing is saved and the listener is not called.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    private void saveUserInGroup(GetGroupMemberSnapshotRestResponse response) {
        if(response.getResponse() == null) {
            return;
        }

        // The member id comes from the response rather than the request, so the keys follow what
        // the server returned.
        Long uid = response.getResponse().getMemberId();

        // isNew is ORed over both saves, so one notification follows if either saveInfo returned
        // true; the same AssistInfo object is reused with its key and value overwritten between
        // calls.
        boolean isNew = false;
        AssistInfo assistInfo = new AssistInfo();
        assistInfo.sessionIdentifier = sessionIdentifier;

        assistInfo.tagKey = "user/name/" + uid;
        assistInfo.tagValue = response.getResponse().getMemberNickName();
        isNew |= assistInfoProvider.saveInfo(assistInfo);

        assistInfo.tagKey = "user/avatar/" + uid;
        assistInfo.tagValue = response.getResponse().getMemberAvatarUrl();
        isNew |= assistInfoProvider.saveInfo(assistInfo);

        if(isNew) {
            notifyChanged();
        }
    }

    private void saveGroup(GetRestResponse response) {
        GroupDTO groupDTO = (GroupDTO) response.getResponse();
        if(groupDTO == null) {
            return;
        }

        // A DTO without an id is dropped before the cache update, since the keys below are built
        // from it.
        if(groupDTO.getId() == null) {
            return;
        }

        // save to cache
        GroupCacheSupport.update(TaltevoApp.getContext(), groupDTO);

        // save to assist info
        boolean isNew = false;
        // The group cache is updated before the assist entries, so it changes even when neither
        // save reports new data.
        AssistInfo assistInfo = new AssistInfo();
        assistInfo.sessionIdentifier = sessionIdentifier;

        assistInfo.tagKey = "group/name/" + groupDTO.getId();
        assistInfo.tagValue = groupDTO.getName();
        isNew |= assistInfoProvider.saveInfo(assistInfo);

        assistInfo.tagKey = "group/avatar/" + groupDTO.getId();
        assistInfo.tagValue = groupDTO.getAvatarUrl();
        isNew |= assistInfoProvider.saveInfo(assistInfo);

        if(isNew) {
            notifyChanged();
        }
    }

    private void saveUser(GetUserSnapshotInfoRestResponse response) {
        UserInfo contact = (UserInfo) response.getResponse();
        if(contact == null) {
            return;
        }

        boolean isNew = false;
        AssistInfo assistInfo = new AssistInfo();
        assistInfo.sessionIdentifier = sessionIdentifier;

        assistInfo.tagKey = "user/name/" + contact.getId();
        assistInfo.tagValue = contact.getNickName();
        isNew |= assistInfoProvider.saveInfo(assistInfo);

        assistInfo.tagKey = "user/avatar/" + contact.getId();
        assistInfo.tagValue = contact.getAvatarUrl();
        isNew |= assistInfoProvider.saveInfo(assistInfo);

        if(isNew) {
            notifyChanged();
        }
    }

    private void saveMessageSessionInfo(RestRequestBase request, GetMessageSessionInfoRestResponse response) {
        // The id and entity type used in the keys come from the original command, read back from
        // the request, rather than from the response.
        GetMessageSessionInfoCommand command = (GetMessageSessionInfoCommand) request.getCommand();

        MessageSessionInfoDTO sessionInfo = response.getResponse();
        if(sessionInfo == null) {
            return;
        }

        boolean isNew = false;
        AssistInfo assistInfo = new AssistInfo();
        assistInfo.sessionIdentifier = sessionIdentifier;
        String type = command.getTargetType();
        // A null or empty target type stops here, before any save, so nothing is stored or
        // notified.
        if(Utils.isNullString(type)) {
            return;
        }
        // Both branches store four entries (name, avatar, mute flag as its toString text, and
        // message type) under user/ or group/ prefixes; any other type stores nothing.
        if(type.equals(EntityType.USER.getCode())) {
            assistInfo.tagKey = "user/name/" + command.getTargetId();
            assistInfo.tagValue = sessionInfo.getName();
            isNew |= assistInfoProvider.saveInfo(assistInfo);

            assistInfo.tagKey = "user/avatar/" + command.getTargetId();
            assistInfo.tagValue = sessionInfo.getAvatar();
            isNew |= assistInfoProvider.saveInfo(assistInfo);

            assistInfo.tagKey = "user/message/mute/" + command.getTargetId();
            assistInfo.tagValue = sessionInfo.getMuteFlag().toString();
            isNew |= assistInfoProvider.saveInfo(assistInfo);

            assistInfo.tagKey = "user/message/type/" + command.getTargetId();
            assistInfo.tagValue = sessionInfo.getMessageType();
            isNew |= assistInfoProvider.saveInfo(assistInfo);
        } else if(type.equals(EntityType.GROUP.getCode())) {
            assistInfo.tagKey = "group/name/" + command.getTargetId();
            assistInfo.tagValue = sessionInfo.getName();
            isNew |= assistInfoProvider.saveInfo(assistInfo);

            assistInfo.tagKey = "group/avatar/" + command.getTargetId();
            assistInfo.tagValue = sessionInfo.getAvatar();
            isNew |= assistInfoProvider.saveInfo(assistInfo);

            assistInfo.tagKey = "group/message/mute/" + command.getTargetId();
            assistInfo.tagValue = sessionInfo.getMuteFlag().toString();
            isNew |= assistInfoProvider.saveInfo(assistInfo);

            assistInfo.tagKey = "group/message/type/" + command.getTargetId();
            assistInfo.tagValue = sessionInfo.getMessageType();
            isNew |= assistInfoProvider.saveInfo(assistInfo);
        }

        if(isNew) {
            notifyChanged();
        }
    }
}
