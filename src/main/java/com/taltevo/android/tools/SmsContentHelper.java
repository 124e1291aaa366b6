package com.taltevo.android.tools;

/**
 * Callbacks about verification-code text messages.
 */
public class SmsContentHelper {

    public interface OnSmsReceived {
        /**
         * A verification-code message has arrived.
         */
        void onSmsReceived();
    }
}
