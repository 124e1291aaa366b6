/*
 * Subclasses supply the peer kind, the action button's text and its click handler; everything else
 * happens once in onCreate. The session identifier and peer id come from the extras that newIntent
 * writes, then name and avatar are looked up through the app's assist info provider and shown. The
 * action button appears only when a subclass gives it a text. Clearing the conversation goes
 * through a confirmation dialog before the message app is called.
 */
package com.taltevo.android.message.conversation.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.AssistInfoProvider;

/**
 * Details of a conversation: the peer's (user's or group's) name and avatar, an action on the
 * peer, and clearing the conversation's messages.
 */
public abstract class ConversationDetailActivity extends BaseFragmentActivity {
    protected static final String KEY_SESSION = "key_session";
    protected static final String KEY_TARGET_ID = "key_target_id";

    /**
     * Both are filled from the intent in onCreate, so subclasses can read them in onAction, which
     * only runs after onCreate has wired the button.
     */
    protected String sessionIdentifier;
    protected long targetId;
    protected Button actionButton;

    /** "user" or "group": the prefix of the peer's assist info keys. */
    protected abstract String getTargetKind();

    /** Text of the action button, 0 for none. */
    protected abstract int getActionTextId();

    /**
     * Called only from the action button's click listener, which exists only when getActionTextId
     * is not 0.
     */
    protected abstract void onAction();

    /**
     * Writes the two extras that onCreate reads back; a caller leaving out the id makes onCreate
     * read 0.
     */
    protected static Intent newIntent(android.content.Context context, Class<?> clazz, String sessionIdentifier, long targetId) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(KEY_SESSION, sessionIdentifier);
        intent.putExtra(KEY_TARGET_ID, targetId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_detail);
        sessionIdentifier = getIntent().getStringExtra(KEY_SESSION);
        // A missing id reads as 0, so the lookups below then use keys ending in "/0".
        targetId = getIntent().getLongExtra(KEY_TARGET_ID, 0);

        AssistInfoProvider provider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();
        // Keys join kind, field and id; kind "group" and id 7 give "group/name/7" and
        // "group/avatar/7", both asked of the same session.
        String name = provider.getMostAppropriateInfo(sessionIdentifier, getTargetKind() + "/name/" + targetId);
        String avatar = provider.getMostAppropriateInfo(sessionIdentifier, getTargetKind() + "/avatar/" + targetId);
        ((TextView) findViewById(R.id.tv_display_name)).setText(name == null ? String.valueOf(targetId) : name);
        RequestManager.applyPortrait((ImageView) findViewById(R.id.img_avatar), R.drawable.default_avatar_person, avatar);
        setTitle(name);

        actionButton = (Button) findViewById(R.id.btn_detail_action);
        // A result of 0 hides the button and attaches no listener, so onAction can never run for
        // that subclass.
        if (getActionTextId() == 0) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setText(getActionTextId());
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction();
                }
            });
        }

        findViewById(R.id.btn_clear_conversation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is cleared until the positive button is pressed; the negative button has
                // no listener and only closes the dialog.
                new AlertDialog.Builder(ConversationDetailActivity.this)
                        .setMessage(R.string.conversation_clear_confirm)
                        .setNegativeButton(R.string.button_cancel, null)
                        .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TaltevoApp.getUserMessageApp().clearConversation(sessionIdentifier);
                                ToastManager.showToastShort(ConversationDetailActivity.this, R.string.toast_do_success);
                            }
                        })
                        .show();
            }
        });
    }
}
