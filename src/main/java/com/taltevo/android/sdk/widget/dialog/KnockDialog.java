/*
 * A centered, untitled dialog lets the signed-in user type a note for an address and posts it over
 * REST. The address text is shown as the input hint and its id becomes a message channel token.
 * The Send button starts grey and unclickable; a text watcher enables it while the field holds
 * text. Pressing Send with text dismisses the dialog and builds a SendMessageCommand addressed to
 * the user's own channel and the address channel, which is queued through RestRequestManager.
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
import com.taltevo.android.message.conversation.data.BodyType;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.SendMessageRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.user.MessageChannelType;
import com.taltevo.rest.user.SendMessageCommand;

import java.util.ArrayList;
import java.util.List;

public class KnockDialog extends Dialog {

    private String address;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvOk;
    long addressId;
    EditText etInput;

    /**
     * Both values are stored before initViews, which reads address for the hint; addressId is used
     * only when sending.
     */
    public KnockDialog(Activity context, String address, long addressId) {
        super(context);
        this.address = address;
        this.addressId = addressId;
        initViews();
    }

    private void initViews() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        Window window = getWindow();
        // Has to come before setContentView, or the window would refuse the feature request.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_input);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        etInput = (EditText) findViewById(R.id.et_content);

        tvTitle.setText(R.string.menu_leave_note);
        etInput.setHint(address);
        tvCancel.setText(R.string.button_cancel);
        tvOk.setText(R.string.button_send);

        // Starts in the disabled look because the field is empty when the dialog opens.
        tvOk.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.text_grey));
        tvOk.setClickable(false);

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
                    tvOk.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue));
                    tvOk.setClickable(true);
                } else {
                    tvOk.setTextColor(ContextCompat.getColor(getContext(), com.taltevo.android.sdk.R.color.text_grey));
                    tvOk.setClickable(false);
                }
            }
        });

        tvCancel.setOnClickListener(mMildClickListener);
        tvOk.setOnClickListener(mMildClickListener);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.tv_ok) {
                // Guards against sending an empty note even if the button receives a click while
                // the field is empty.
                if (TextUtils.isEmpty(etInput.getText())) {
                    return;
                }
                // Dismissed before the request is built; the text is still read from the field
                // afterwards.
                KnockDialog.this.dismiss();
                knockMsg(addressId, etInput.getText().toString());
            } else if (v.getId() == R.id.tv_cancel) {
                KnockDialog.this.dismiss();
            }
        }
    };

    /**
     * The message goes to two channels: the local user's uid and the address, each with its id
     * written as a decimal string (address id 42 becomes token "42").
     */
    final void knockMsg(long addressId, String content) {
        MessageChannel mc = new MessageChannel(MessageChannelType.ADDRESS.getCode(), String.valueOf(addressId));

        List<MessageChannel> mcList = new ArrayList<>();
        mcList.add(new MessageChannel(MessageChannelType.USER.getCode(), String.valueOf(LocalPreferences.getUid(getContext()))));
        mcList.add(mc);

        SendMessageCommand smc = new SendMessageCommand();
        // The app id 1 and delivery option 7 are fixed values passed to the server as they are.
        smc.setAppId(1L);
        smc.setDeliveryOption(7);
        smc.setChannels(mcList);
        smc.setSenderUid(LocalPreferences.getUid(getContext()));
        smc.setBody(content);
        smc.setBodyType(BodyType.TEXT.getCode());

        // The conversation context is the address channel, so the message is filed under the
        // address rather than the sender.
        smc.setContextType(mc.getChannelType());
        smc.setContextToken(mc.getChannelToken());

        SendMessageRequest sendMessageRequest = new SendMessageRequest(getContext(), smc);
        // The request built by call() is queued with this dialog passed as the second argument.
        RestRequestManager.addRequest(sendMessageRequest.call(), this);
    }
}
