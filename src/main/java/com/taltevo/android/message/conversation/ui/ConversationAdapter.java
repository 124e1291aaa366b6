package com.taltevo.android.message.conversation.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.message.conversation.MessagePackage;
import com.taltevo.android.message.conversation.holder.ContentMsgHolder;
import com.taltevo.android.message.conversation.holder.DividerMsgHolder;
import com.taltevo.android.message.conversation.holder.MessageHolderType;
import com.taltevo.android.message.conversation.holder.MessagePackageHolder;

/**
 * Rows of a chat: dividers, and messages on the left (others) or right (mine). Each kind has its
 * own view type, so a recycled row keeps its side.
 */
class ConversationAdapter extends BaseAdapter {
    private final MessagePackageHolder dividerHolder;
    private final MessagePackageHolder messageHolder;
    private MessagePackage[] packages = new MessagePackage[0];

    ConversationAdapter(Conversation conversation) {
        dividerHolder = new DividerMsgHolder(conversation);
        messageHolder = new ContentMsgHolder(conversation);
    }

    void setPackages(MessagePackage[] packages) {
        this.packages = packages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return packages.length;
    }

    @Override
    public MessagePackage getItem(int position) {
        return packages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return MessageHolderType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return packages[position].getType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessagePackage mp = packages[position];
        MessagePackageHolder holder = mp.getType() == MessageHolderType.DIVIDER ? dividerHolder : messageHolder;
        return holder.render(mp.getData(), convertView, parent);
    }
}
