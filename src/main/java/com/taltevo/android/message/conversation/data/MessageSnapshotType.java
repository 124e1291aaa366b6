package com.taltevo.android.message.conversation.data;

/**
 * Kind of a row of the conversation list; stored as its code in table_message_snapshot.type.
 */
public enum MessageSnapshotType {
    MESSAGE_SESSION(1);

    private int code;

    MessageSnapshotType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static MessageSnapshotType fromCode(int code) {
        for (MessageSnapshotType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
