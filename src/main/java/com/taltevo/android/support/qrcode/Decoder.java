package com.taltevo.android.support.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.router.Router;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads QR codes and acts on what they say: a web address opens in the app's browser, an app
 * route ("zl://...", as QRCodePreviewActivity makes them) opens its screen, and any other text is
 * shown as it is.
 */
public class Decoder {
    private static final String APP_SCHEME = "zl://";
    private static Decoder sInstance;

    public static synchronized Decoder getInstance() {
        if (sInstance == null) {
            sInstance = new Decoder();
        }
        return sInstance;
    }

    /**
     * The text of the QR code in the picture, or null when none is found.
     */
    public String handleQRCodeFormPhoto(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /**
     * The text of the QR code in the luminance data, or null when none is found.
     */
    String decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * Acts on the code's text. Returns the dialog that shows plain text over the activity, or null.
     */
    public AlertDialog handleResult(Activity activity, String result) {
        if (result == null) {
            return null;
        }
        String lower = result.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            UrlHandler.redirect(activity, result);
        } else if (lower.startsWith(APP_SCHEME)) {
            Router.open(activity, result);
        } else {
            return new AlertDialog.Builder(activity)
                    .setTitle(R.string.qrcode_result)
                    .setMessage(result)
                    .setPositiveButton(R.string.button_confirm, null)
                    .show();
        }
        return null;
    }
}
