/*
 * Renders a divider row from a DividerMsg. It inflates the layout only when no view is passed in,
 * then sets the text.
 */
package com.taltevo.android.message.conversation.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.message.conversation.Conversation;

/**
 * Draws a divider row: its text centred.
 */
public class DividerMsgHolder extends MessagePackageHolder {

    public DividerMsgHolder(Conversation conversation) {
        super(conversation);
    }

    @Override
    public View render(Object data, View convertView, ViewGroup parent) {
        // A passed-in view already has the layout, so only its text is replaced; data must be a
        // DividerMsg or the cast fails.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_divider, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_divider)).setText(((DividerMsg) data).text);
        return convertView;
    }
}
