/*
 * Renders and handles the content area of a chat message row from its MessageDTO, choosing what to
 * do by body type. renderContent rebuilds the area on each call: an image view loaded by Glide, or
 * a title-and-text view for text, voice, link and unknown types. Taps send images to the image
 * viewer, voice to the app's voice player and links to the router. A long press builds a dialog
 * whose items depend on the type, and deletion and resend are handed to the conversation by
 * message id.
 */
package com.taltevo.android.message.conversation.holder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.message.conversation.data.BodyType;
import com.taltevo.android.router.Router;
import com.taltevo.rest.messaging.MessageDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Draws the body of a text, image, voice or link message and handles taps on it: an image opens
 * full screen, a voice message plays, a link opens its action url. A long press offers copy (text
 * only) and delete; the resend icon resends a failed message.
 */
public class ContentMsgHolder extends GeneralMsgHolder {

    /** Meta keys of voice and link messages. */
    public static final String META_DURATION = "duration";
    public static final String META_TITLE = "title";
    public static final String META_COVER_URL = "coverUrl";
    public static final String META_CONTENT = "content";

    /**
     * Ids of the long-press dialog items, matched in the selection listener.
     */
    private static final int OPERATION_COPY = 1;
    private static final int OPERATION_DELETE = 2;

    public ContentMsgHolder(Conversation conversation) {
        super(conversation);
    }

    @Override
    protected void renderContent(GeneralMsg generalMsg, ViewGroup contentLayout) {
        // Clears the views left by a previous render, so the layout holds only this message's
        // content.
        contentLayout.removeAllViews();
        MessageDTO dto = generalMsg.messageDTO;
        // An unknown code gives null, which falls through to the unsupported text below.
        BodyType type = BodyType.fromCode(dto.getBodyType());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (type == BodyType.IMAGE) {
            ImageView image = (ImageView) inflater.inflate(R.layout.conversation_msg_content_image, contentLayout, false);
            // The body is the url or path that is loaded into the image; the placeholder shows
            // until loading finishes.
            Glide.with(getContext()).load(dto.getBody()).placeholder(R.drawable.default_avatar_person).into(image);
            contentLayout.addView(image);
            return;
        }
        View view = inflater.inflate(R.layout.conversation_msg_content_text, contentLayout, false);
        TextView title = (TextView) view.findViewById(R.id.tv_msg_title);
        TextView text = (TextView) view.findViewById(R.id.tv_msg_text);
        // The title starts hidden and is shown only for a link with a non-empty title.
        title.setVisibility(View.GONE);
        if (type == BodyType.TEXT) {
            text.setText(dto.getBody());
        } else if (type == BodyType.AUDIO) {
            // Fills the voice string with the duration meta, e.g. "7"; a missing meta passes null.
            text.setText(getContext().getString(R.string.conversation_msg_voice, meta(dto, META_DURATION)));
        } else if (type == BodyType.LINK) {
            String linkTitle = meta(dto, META_TITLE);
            if (!TextUtils.isEmpty(linkTitle)) {
                title.setText(linkTitle);
                title.setVisibility(View.VISIBLE);
            }
            String content = meta(dto, META_CONTENT);
            // Falls back to the action url when the link has no content, e.g. meta without
            // "content" shows the body.
            text.setText(TextUtils.isEmpty(content) ? dto.getBody() : content);
        } else {
            text.setText(R.string.conversation_msg_unsupported);
        }
        contentLayout.addView(view);
    }

    @Override
    protected void onContentClick(GeneralMsg generalMsg, ViewGroup contentLayout) {
        MessageDTO dto = generalMsg.messageDTO;
        BodyType type = BodyType.fromCode(dto.getBodyType());
        // An unknown type or an empty body gives nothing to open, so the tap is ignored.
        if (type == null || TextUtils.isEmpty(dto.getBody())) {
            return;
        }
        switch (type) {
            case IMAGE:
                ImageViewerActivity.activeActivity(getContext(), dto.getBody());
                break;
            case AUDIO:
                // Passes the voice body and contentLayout to the app-wide player.
                TaltevoApp.getPlayVoice().play(dto.getBody(), contentLayout, null);
                break;
            case LINK:
                Router.open(getContext(), dto.getBody());
                break;
            // Text messages, and any other type, do nothing on tap.
            default:
                break;
        }
    }

    @Override
    protected boolean onContentLongClick(final GeneralMsg generalMsg, ViewGroup contentLayout) {
        List<OperationItem> items = new ArrayList<>();
        // Copy is offered for text only; delete is always offered.
        if (BodyType.fromCode(generalMsg.messageDTO.getBodyType()) == BodyType.TEXT) {
            items.add(new OperationItem(getString(R.string.conversation_msg_copy), OPERATION_COPY));
        }
        items.add(new OperationItem(getString(R.string.button_delete), OPERATION_DELETE));
        showOperationDialog(items, new OnOperationSelectedListener() {
            @Override
            public void OnOperationSelected(OperationItem operationItem) {
                if (operationItem.operationId == OPERATION_COPY) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the raw body, with no clip label.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, generalMsg.messageDTO.getBody()));
                } else if (operationItem.operationId == OPERATION_DELETE) {
                    // Deletion goes through the conversation by message id.
                    conversation.deleteMessage(generalMsg.id);
                }
            }
        });
        return true;
    }

    @Override
    protected void onRetryClicked(GeneralMsg generalMsg) {
        // The conversation finds and resends the failed message by its id.
        conversation.resendMessage(generalMsg.id);
    }

    private static String meta(MessageDTO dto, String key) {
        // The meta map may be absent, in which case every key reads as null.
        Map<String, String> meta = dto.getMeta();
        return meta == null ? null : meta.get(key);
    }
}
