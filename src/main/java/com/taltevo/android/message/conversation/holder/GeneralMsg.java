package com.taltevo.android.message.conversation.holder;

import com.taltevo.rest.messaging.MessageDTO;

/**
 * Data of a message row: the stored message's id, state and sender side, and its MessageDTO.
 */
public class GeneralMsg {
    /** _id of the stored message. */
    public int id;
    public boolean isRemote;
    /** Sent by the current user. */
    public boolean myself;
    /** ConversationMessage state: 1 sending, 2 failed, 3 done. */
    public int state;
    public MessageDTO messageDTO;
}
