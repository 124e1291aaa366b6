package com.taltevo.android.message.conversation.holder;

/**
 * Data of a divider row: its text.
 */
public class DividerMsg {
    public final String text;

    public DividerMsg(String text) {
        this.text = text;
    }
}
