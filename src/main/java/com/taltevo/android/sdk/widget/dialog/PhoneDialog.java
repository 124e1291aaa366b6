package com.taltevo.android.sdk.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.R;

/**
 * Asks what to do with a phone number tapped in some text: call it (the dialer opens with the
 * number filled in) or cancel.
 */
public class PhoneDialog extends AlertDialog {

    public PhoneDialog(final Context context, final String phone) {
        super(context);
        setTitle(phone);
        setMessage(context.getString(R.string.phone_dialog_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.phone_dialog_call), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                context.startActivity(intent);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.button_cancel), (OnClickListener) null);
    }
}
