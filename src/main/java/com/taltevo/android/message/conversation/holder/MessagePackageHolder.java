package com.taltevo.android.message.conversation.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.message.conversation.Conversation;

/**
 * Draws one kind of chat list row for a conversation.
 */
public abstract class MessagePackageHolder {
    protected Conversation conversation;

    public MessagePackageHolder(Conversation conversation) {
        this.conversation = conversation;
    }

    public Context getContext() {
        return conversation.getContext();
    }

    /**
     * Returns the row for data, reusing convertView when it is not null.
     */
    public abstract View render(Object data, View convertView, ViewGroup parent);
}
