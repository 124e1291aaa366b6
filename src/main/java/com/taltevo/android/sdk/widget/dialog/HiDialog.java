/*
 * A centered, untitled dialog shows a person's avatar, display name and optional description above
 * a text field, and sends the typed text to that person as a private message. The constructor
 * stores the activity, listener and Item before building the views, because the view setup reads
 * the Item. A text watcher turns the OK button blue and clickable while the field holds text, and
 * grey and unclickable once it is emptied. Pressing OK with text dismisses the dialog, notifies
 * the listener and then sends the text through the user-to-user conversation for the Item's uid.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Console;
import com.taltevo.android.message.conversation.ConversationConfig;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;

public class HiDialog extends Dialog {

    private TextView tvDisplayName;
    private TextView tvDesc;
    private TextView tvCancel;
    private TextView tvOk;
    EditText etInput;
    /**
     * Kept as the Activity so it can resolve colors and be handed to the Console that sends the
     * message.
     */
    private Activity context;

    /**
     * Called when OK is pressed with non-empty text, after the dialog is dismissed and before the
     * message is sent.
     */
    public static interface OnHiDialogListener {
        public void onEditDone();
    }

    OnHiDialogListener mListener;
    Item mItem;
    private CircleImageView imgAvatar;

    /**
     * Holds the values the dialog displays, plus the uid that selects which user-to-user session
     * receives the text.
     */
    public static class Item {
        String avatar;
        String displayName;
        String desc;
        long uid;

        public Item(String avatar, String displayName, String desc, long uid) {
            this.avatar = avatar;
            this.displayName = displayName;
            this.desc = desc;
            this.uid = uid;
        }
    }

    public HiDialog(Activity context, Item item, OnHiDialogListener listener) {
        super(context);
        this.context = context;
        this.mListener = listener;
        this.mItem = item;
        initViews();
    }

    private void initViews() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        Window window = getWindow();
        // Window features must be requested before setContentView, so this call has to precede the
        // layout being set further down.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Pushes the centered gravity set on params into the window.
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_hi);
        imgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        tvDisplayName = (TextView) findViewById(R.id.tv_display_name);
        tvDesc = (TextView) findViewById(com.taltevo.android.sdk.widget.R.id.tv_desc);
        etInput = (EditText) findViewById(R.id.et_content);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        tvDisplayName.setText(mItem.displayName);
        // When Utils.isNullString reports the description as empty, its row is removed from the
        // layout instead of being shown blank.
        if (Utils.isNullString(mItem.desc)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(mItem.desc);
        }


        // The default_avatar_person drawable is passed along with the Item's avatar value for the
        // circular image view.
        RequestManager.applyPortrait(imgAvatar, R.drawable.default_avatar_person, mItem.avatar);

        // Asks for the soft keyboard to be shown when the dialog window takes focus, so the user
        // can type straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    etInput.setError(null);
                    tvOk.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
                    tvOk.setClickable(true);
                } else {
                    tvOk.setTextColor(ContextCompat.getColor(context, com.taltevo.android.sdk.R.color.text_grey));
                    tvOk.setClickable(false);
                }
            }
        });
        tvCancel.setOnClickListener(mMildClickListener);
        tvOk.setOnClickListener(mMildClickListener);
    }

    public String getContent() {
        // Returns an empty string, not null, if the input view was never found.
        return etInput == null ? "" : etInput.getText().toString();
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.tv_ok) {
                // Empty text is ignored here whatever the button's clickable state, so an empty
                // message is never sent.
                if (TextUtils.isEmpty(etInput.getText())) {
                    return;
                }
                HiDialog.this.dismiss();
                if (null != mListener) {
                    // The listener runs before privateMsg, so it is notified before the send is
                    // started.
                    mListener.onEditDone();
                }

                // The text is read after dismiss; the field still holds it because dismissing only
                // hides the dialog.
                privateMsg(mItem.uid, etInput.getText().toString());

            } else if (v.getId() == R.id.tv_cancel) {
                HiDialog.this.dismiss();
            }

        }
    };

    final void privateMsg(long uid, String content) {
        // Send the text through the user-to-user conversation with the given user
        MessageSessionManager messageSessionManager = TaltevoApp.getUserMessageApp().getMessageSessionManager();
        MessageSession userToUserSession = messageSessionManager.getUserToUserSession(uid);
        // back2main false and a null title are set on the config before it is handed to the
        // Console.
        ConversationConfig conf = new ConversationConfig();
        conf.messageSession = userToUserSession;
        conf.back2main = false;
        conf.title = null;
        Console console = new Console(context, conf);
        console.getConversation().sendText(content);
    }
}
