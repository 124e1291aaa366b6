package com.taltevo.android.forum.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The comment bar of a topic's detail: typed text and voice recordings go to the listener, which
 * sends them as the topic's comments.
 */
public class CommentInputView extends ForumInputView {
    private OnCommentListener listener;

    public interface OnCommentListener {
        void onCommentText(String text);

        void onCommentRecord(String audioPath, int seconds);
    }

    public CommentInputView(Context context) {
        super(context);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCommentListener(OnCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void sendText() {
        String text = getTextContent() == null ? "" : getTextContent().trim();
        if (text.length() == 0 || listener == null) {
            return;
        }
        listener.onCommentText(text);
    }

    @Override
    public void sendRecord(String audioPath, int length) {
        if (listener != null) {
            listener.onCommentRecord(audioPath, length);
        }
    }
}
