package com.taltevo.android.message.conversation.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.message.conversation.widget.ConversationInputView;

/**
 * The chat screen's input bar: typed text and voice recordings go to the conversation.
 */
public class ChatInputView extends ConversationInputView {
    private Conversation conversation;

    public ChatInputView(Context context) {
        super(context);
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void sendText() {
        String text = getTextContent().trim();
        if (text.length() == 0) {
            return;
        }
        conversation.sendText(text);
        setTextContent("");
    }

    @Override
    public void sendRecord(String path, int secs) {
        conversation.sendAudio(path, secs);
    }
}
