package com.taltevo.android.message.conversation.holder;

/**
 * Kinds of chat list rows; each has its own holder and view type.
 */
public enum MessageHolderType {
    /** A centred line of text between messages (time or "last read"). */
    DIVIDER,
    /** A message sent by someone else. */
    MESSAGE_LEFT,
    /** A message sent by me. */
    MESSAGE_RIGHT
}
