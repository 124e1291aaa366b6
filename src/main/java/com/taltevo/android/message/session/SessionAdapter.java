/*
 * The list's owner passes in the snapshot list and a divide index, and getView fills each row from
 * the snapshot at that position. Every visible part of a row is set on each call, so recycled rows
 * never keep another row's state. setDivideIndex does not notify the list, so a new index shows up
 * on the next redraw, for example after setMessageSnapshots.
 */
package com.taltevo.android.message.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.tools.DateUtils;

import java.util.ArrayList;

/**
 * Rows of the conversation list: title, last message, time and unread count. A divider line
 * follows the row at the divide index (the last of the leading notices).
 */
public class SessionAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MessageSnapshot> mMessageSnapshots = new ArrayList<>();
    /**
     * -1 matches no position, so no divider shows until an index is set; an index of 2 draws the
     * divider under the third row.
     */
    private int mDivideIndex = -1;

    public SessionAdapter(Context context) {
        mContext = context;
    }

    public void setDivideIndex(int divideIndex) {
        mDivideIndex = divideIndex;
    }

    public void setMessageSnapshots(ArrayList<MessageSnapshot> messageSnapshots) {
        // Null becomes an empty list so getCount returns 0; any other list is kept as given,
        // without a copy.
        mMessageSnapshots = messageSnapshots == null ? new ArrayList<MessageSnapshot>() : messageSnapshots;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessageSnapshots.size();
    }

    @Override
    public MessageSnapshot getItem(int position) {
        return mMessageSnapshots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each snapshot's _id instead of its position.
        return mMessageSnapshots.get(position)._id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_message_session, parent, false);
        }
        MessageSnapshot snapshot = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_session_title)).setText(snapshot.title);
        ((TextView) convertView.findViewById(R.id.tv_session_content)).setText(snapshot.content);
        ((TextView) convertView.findViewById(R.id.tv_session_time)).setText(
                snapshot.time > 0 ? DateUtils.formatMsgTime(snapshot.time, mContext) : "");

        TextView unread = (TextView) convertView.findViewById(R.id.tv_session_unread);
        // A count of 0 or less hides the badge; the text is still set, so a badge shown later
        // never shows a stale number.
        unread.setVisibility(snapshot.unreadCount > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(snapshot.unreadCount));

        convertView.findViewById(R.id.session_mute).setVisibility(snapshot.isMute ? View.VISIBLE : View.GONE);
        // Only the row whose position equals the divide index shows the divider; every other row
        // hides it.
        convertView.findViewById(R.id.session_divider).setVisibility(position == mDivideIndex ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
