/*
 * Renders one chat message row as a reusable list item. render casts the data to GeneralMsg and
 * inflates a left or right bubble layout when no recycled view is passed. It caches the row's
 * child views in a ViewHolder stored as the view tag, sets the send-state icons, avatar and sender
 * name, and hands the bubble body to a subclass. The click listeners are attached only at
 * inflation and read the holder's current generalMsg, so each render must refresh that field.
 * Subclasses supply the content, click, long-click and retry behaviour, and can show a list of
 * OperationItem choices through showOperationDialog.
 */
package com.taltevo.android.message.conversation.holder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.conversation.AssistInfoLoader;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;

import java.util.List;

public abstract class GeneralMsgHolder extends MessagePackageHolder {

    /**
     * Caches one inflated row's child views. generalMsg is replaced on every render, so listeners
     * created once in initConvertView act on whichever message the recycled row now shows.
     */
    private class ViewHolder {
        ViewGroup contentLayout;
        CircleImageView portrait;

        ImageView progress;
        ImageView resend;

        GeneralMsg generalMsg;
        TextView userName;
    }


    /**
     * Receives the item the user picked in the dialog built by showOperationDialog.
     */
    interface OnOperationSelectedListener {
        void OnOperationSelected(OperationItem operationItem);
    }
    /**
     * One entry in the operation dialog. toString returns text because ArrayAdapter displays each
     * item's toString in its row.
     */
    class OperationItem{
        String text;
        int operationId;

        public OperationItem(String text, int operationId) {
            this.text = text;
            this.operationId = operationId;
        }
        @Override
        public String toString() {
            return this.text;
        }
    }
    /**
     * Assigned only here, so it stays true. It decides whether the name view gets the sender's
     * name and a click listener.
     */
    private boolean displayUserName = true;
    public GeneralMsgHolder(Conversation conversation) {
        super(conversation);
    }
    /**
     * Resolves a string resource through the holder's context. It is protected, so subclasses can
     * use it, for example to build OperationItem labels.
     */
    protected String getString(int id) {
        return getContext().getResources().getString(id);
    }

    @Override
    public View render(Object data, View convertView, ViewGroup parent) {
        // The cast assumes the adapter passes only GeneralMsg objects here.
        final GeneralMsg generalMsg = (GeneralMsg)data;
        // A recycled view is reused as is; inflation and listener wiring happen only when none is
        // supplied.
        if (convertView == null) {
            convertView = initConvertView(generalMsg, parent);
        }

        ViewHolder vh = (ViewHolder)convertView.getTag();

        // This must be set before the user can click, because every listener reads vh.generalMsg
        // rather than the message captured at inflation.
        vh.generalMsg = generalMsg;

        // show fail retry || sending progress icon
        if (generalMsg.isRemote) {
            // Remote messages never show send status, whatever their state.
            setVisibility(vh.progress,false);
            setVisibility(vh.resend, false);
        } else {
            // STATE_SENDING shows only the progress icon and STATE_FAILED shows only the resend icon. Every
            // other state hides both, and so do remote messages.
            switch (generalMsg.state) {
            case ConversationMessage.STATE_SENDING:
                setVisibility(vh.progress, true);
                setVisibility(vh.resend, false);
                break;

            case ConversationMessage.STATE_FAILED:
                setVisibility(vh.progress, false);
                setVisibility(vh.resend, true);
                break;

            case ConversationMessage.STATE_DONE:
                setVisibility(vh.progress, false);
                setVisibility(vh.resend, false);
                break;
            default:
                setVisibility(vh.progress, false);
                setVisibility(vh.resend, false);
                break;
            }
        }

        // user avatar
        final Long senderUid = generalMsg.messageDTO.getSenderUid();

        // The URL is looked up before the branch because both the system and the normal paths may
        // use it.
        final String avatarUrl = conversation.getUserAvatar(senderUid);
        // the system user (AssistInfoLoader.SYSTEM) falls back to the app icon when it has no avatar
        if(senderUid.longValue() == AssistInfoLoader.SYSTEM){
            if(!Utils.isNullString(avatarUrl)){
                RequestManager.applyPortrait(vh.portrait, R.color.bg_transparent, R.drawable.default_avatar_person, avatarUrl);
            }else{
                vh.portrait.setImageResource(R.mipmap.ic_launcher);
            }
        }else{
            // For non-system senders applyPortrait is called even when avatarUrl is empty.
            RequestManager.applyPortrait(vh.portrait, R.color.bg_transparent, R.drawable.default_avatar_person,avatarUrl);
        }
        // user name
        if(displayUserName){
            // The name is resolved from the sender uid on each render, so a recycled row shows the
            // current sender.
            vh.userName.setText(conversation.getUserName(generalMsg.messageDTO.getSenderUid().longValue()));
        }else{
            vh.userName.setText("");
        }

        // content
        renderContent(generalMsg, vh.contentLayout);

        return convertView;
    }

    /**
     * Inflates the right-hand layout for the user's own messages and the left-hand one otherwise.
     * It sets the tag, looks up the child views and binds listeners that call the abstract hooks
     * with vh.generalMsg.
     */
    final private View initConvertView(final GeneralMsg generalMsg, ViewGroup parent) {
        View convertView;
        final ViewHolder vh = new ViewHolder();
        if (generalMsg.myself) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_right, parent, false);

        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_msg_holder_left, parent, false);
        }
        convertView.setTag(vh);
        vh.contentLayout = (ViewGroup)convertView.findViewById(R.id.message_item_content_parent);

        vh.portrait = (CircleImageView)convertView.findViewById(R.id.message_item_in_portrait);

        vh.progress = (ImageView)convertView.findViewById(R.id.message_item_content_progress);
        vh.resend = (ImageView)convertView.findViewById(R.id.message_item_user_sendstatus);
        // The resend view may be absent from a layout, so the listener is attached only when it
        // exists; setVisibility also skips null views.
        if (vh.resend != null) {
            vh.resend.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    onRetryClicked(vh.generalMsg);
                }
            });
        }

        vh.contentLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                onContentClick(vh.generalMsg, vh.contentLayout);
            }
        });

        // Returns the subclass result. Returning true consumes the long press, so Android does not
        // also deliver a click.
        vh.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return onContentLongClick(vh.generalMsg, vh.contentLayout);
            }
        });

        vh.portrait.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                Long senderUid = vh.generalMsg.messageDTO.getSenderUid();
                // A null uid makes a portrait tap do nothing. Your own uid opens the profile
                // editor; any other uid opens that user's info screen.
                if (senderUid != null) {
                    if(senderUid.longValue() == LocalPreferences.getUid(GeneralMsgHolder.this.getContext())){
                        MyProfileEditorActivity.actionActivity(GeneralMsgHolder.this.getContext());
                    }else{
                        UserInfoActivity.actionActivity(GeneralMsgHolder.this.getContext(), senderUid);
                    }
                }
            }
        });

        vh.userName = (TextView)convertView.findViewById(R.id.message_item_user_name);
        // The listener passes the uid and name to the conversation's operation listener, but only
        // when one is set.
        if(displayUserName){
            vh.userName.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    Long senderUid = vh.generalMsg.messageDTO.getSenderUid();
                    if (conversation.getOnOperationListener() != null) {
                        conversation.getOnOperationListener().onApplyUser(senderUid, conversation.getUserName(senderUid));
                    }
                }
            });
        }

        return convertView;
    }



    /**
     * Ignores null views. A hidden view is set to GONE, so it takes up no layout space.
     */
    private void setVisibility(View v, boolean visible) {
        if (v != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            v.setVisibility(visibility);
        }
    }

    protected abstract void onContentClick(GeneralMsg generalMsg, ViewGroup contentLayout);

    protected abstract boolean onContentLongClick(GeneralMsg object, ViewGroup contentLayout);

    protected abstract void renderContent(GeneralMsg generalMsg, ViewGroup contentLayout);

    protected abstract void onRetryClicked(GeneralMsg generalMsg);

    protected void showOperationDialog(final List<OperationItem> data, final OnOperationSelectedListener listener) {
        // Each row's text1 shows OperationItem.toString, which is its text.
        ArrayAdapter<OperationItem> adapter = new ArrayAdapter<OperationItem>(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1);
        adapter.addAll(data);
        new AlertDialog.Builder(getContext()).setTitle(conversation.getTitle())
            .setAdapter(adapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row's position. addAll keeps the list order, so it
                    // indexes data directly: tapping the second row gives which = 1 and
                    // data.get(1).
                    listener.OnOperationSelected(data.get(which));
                }
            })
            .create()
            .show();
    }

}
