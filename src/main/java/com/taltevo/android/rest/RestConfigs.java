/*
 * Sends commands that have no request class of their own. A static table, filled once when the
 * class loads, maps each command class to its api path and reply class; executeCommand looks up
 * the command's exact class, builds a plain RestRequestBase from the two values and queues it. The
 * lookup is by exact class, so a subclass of a registered command is not found.
 */
package com.taltevo.android.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityCheckinCommand;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotRestResponse;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.organization.pm.GetFamilyStatisticCommand;
import com.taltevo.rest.organization.pm.GetFamilyStatisticRestResponse;
import com.taltevo.rest.organization.pm.ListFamilyBillsAndPaysByFamilyIdCommand;
import com.taltevo.rest.organization.pm.ListFamilyBillsAndPaysByFamilyIdRestResponse;
import com.taltevo.rest.user.GetMessageSessionInfoCommand;
import com.taltevo.rest.user.GetMessageSessionInfoRestResponse;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Commands that are sent without a request class of their own: each command class is mapped to
 * its api path and reply class here.
 */
public class RestConfigs {
    /**
     * Both maps are filled only by register with the same keys, so a class found in APIS also has
     * a reply class in RESPONSES.
     */
    private static final Map<Class<?>, String> APIS = new HashMap<Class<?>, String>();
    private static final Map<Class<?>, Class<? extends RestResponseBase>> RESPONSES = new HashMap<Class<?>, Class<? extends RestResponseBase>>();

    static {
        register(GetUserSnapshotInfoCommand.class, "/user/getUserSnapshotInfo", GetUserSnapshotInfoRestResponse.class);
        register(GetMessageSessionInfoCommand.class, "/user/getMessageSessionInfo", GetMessageSessionInfoRestResponse.class);
        register(GetGroupCommand.class, "/group/getGroup", GetRestResponse.class);
        register(GetGroupMemberSnapshotCommand.class, "/group/getGroupMemberSnapshot", GetGroupMemberSnapshotRestResponse.class);
        register(ListFamilyBillsAndPaysByFamilyIdCommand.class, "/pm/listFamilyBillsAndPaysByFamilyId", ListFamilyBillsAndPaysByFamilyIdRestResponse.class);
        register(GetFamilyStatisticCommand.class, "/pm/getFamilyStatistic", GetFamilyStatisticRestResponse.class);
        // The checkin reply is parsed as plain RestResponseBase, with no payload type of its own.
        register(ActivityCheckinCommand.class, "/activity/checkin", RestResponseBase.class);
    }

    /**
     * Registering a command class twice replaces both its path and its reply class, because
     * HashMap.put keeps the last value.
     */
    private static void register(Class<?> commandClazz, String api, Class<? extends RestResponseBase> responseClazz) {
        APIS.put(commandClazz, api);
        RESPONSES.put(commandClazz, responseClazz);
    }

    /**
     * Sends the command to its api; the callback hears of it with the given id. The request is
     * queued under tag, for RestRequestManager.cancelAll.
     */
    public static void executeCommand(Context context, Object command, RestCallback callback, int id, Object tag) {
        String api = APIS.get(command.getClass());
        // An unregistered command fails at once with IllegalArgumentException, before any request
        // is built or queued.
        if (api == null) {
            throw new IllegalArgumentException("no api for " + command.getClass().getName());
        }
        RestRequestBase request = new RestRequestBase(context, command);
        request.setApi(api);
        request.setResponseClazz(RESPONSES.get(command.getClass()));
        // The id lets one callback tell apart the commands sent through here, since all of them
        // arrive as plain RestRequestBase.
        request.setId(id);
        request.setRestCallback(callback);
        RestRequestManager.addRequest(request.call(), tag);
    }
}
