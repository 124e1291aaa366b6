/*
 * An activity that shows an action as a QR code. action() packs the title, avatar URI,
 * description, share URL, action type and action data into intent extras and starts it. onCreate
 * reads the title, description, type and data back, fills the two text views, turns the action
 * into route text through Action2Router.action, and draws that text with encode at the
 * R.dimen.qrcode_size size. encode is static and needs no activity state, so other code can draw
 * codes with it too.
 */
package com.taltevo.android.support.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.utils.Action2Router;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows a QR code for one action (a type and its JSON data), under a title and a description.
 * The code holds the action's app route, which Decoder opens again when the code is scanned.
 */
public class QRCodePreviewActivity extends BaseFragmentActivity {
    /**
     * Extra names that action() writes and onCreate reads; both sides depend on the same keys.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_AVATAR_URI = "key_avatar_uri";
    public static final String KEY_DESCRIPTION = "key_description";
    public static final String KEY_SHARE_URL = "key_share_url";
    public static final String KEY_ACTION_TYPE = "key_action_type";
    public static final String KEY_ACTION_DATA = "key_action_data";

    public static void action(Activity activity, String title, String avatarUri, String description, String shareUrl,
                              byte actionType, String actionData) {
        Intent intent = new Intent(activity, QRCodePreviewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_AVATAR_URI, avatarUri);
        intent.putExtra(KEY_DESCRIPTION, description);
        intent.putExtra(KEY_SHARE_URL, shareUrl);
        // Stored as a byte extra, so onCreate must read it with getByteExtra; reading it as an int
        // would find a type mismatch and return the default.
        intent.putExtra(KEY_ACTION_TYPE, actionType);
        intent.putExtra(KEY_ACTION_DATA, actionData);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_preview);
        setTitle(getString(R.string.title_qrcode));

        Intent intent = getIntent();
        String title = intent.getStringExtra(KEY_TITLE);
        String description = intent.getStringExtra(KEY_DESCRIPTION);
        ((TextView) findViewById(R.id.tv_qrcode_title)).setText(title);
        TextView tvDescription = (TextView) findViewById(R.id.tv_qrcode_description);
        tvDescription.setText(description);
        // GONE instead of an empty visible view, so a null or empty description leaves no blank
        // gap in the layout.
        tvDescription.setVisibility(TextUtils.isEmpty(description) ? android.view.View.GONE : android.view.View.VISIBLE);

        // A missing type extra reads as 0, and the title is passed along with the type and data to
        // build the route text.
        String content = Action2Router.action(intent.getByteExtra(KEY_ACTION_TYPE, (byte) 0),
                intent.getStringExtra(KEY_ACTION_DATA), title);
        // Pixel size from resources. The writer scales the code up to this size, but it can return
        // a larger matrix when the size is below what the code needs.
        int size = getResources().getDimensionPixelSize(R.dimen.qrcode_size);
        ((ImageView) findViewById(R.id.img_qrcode)).setImageBitmap(encode(content, size));
    }

    /**
     * Draws the text as a black-on-white QR code of size x size pixels.
     */
    public static Bitmap encode(String content, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 keeps non-ASCII text intact, and Decoder reads with the same character set.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone instead of the writer's default of four, so the code fills more
        // of the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            // Encoding failures reach the caller unchecked, so onCreate does not catch them.
            throw new IllegalArgumentException(e);
        }
        // Width and height come from the matrix, not from size, because the two can differ.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A true cell is a dark module. The row-major index matches createBitmap with a
                // stride of width; in a 300-wide matrix, cell (5, 2) lands at 2*300+5 = 605.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
