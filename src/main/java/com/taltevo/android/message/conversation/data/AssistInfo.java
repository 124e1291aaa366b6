package com.taltevo.android.message.conversation.data;

/**
 * One tag (e.g. "user/name/42") with its value, kept for a session in table_assist_info.
 */
public class AssistInfo {
    public String sessionIdentifier;
    public String tagKey;
    public String tagValue;
}
