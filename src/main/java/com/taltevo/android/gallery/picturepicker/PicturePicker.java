package com.taltevo.android.gallery.picturepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.utils.FileProviderUtil;
import com.taltevo.android.manager.ToastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the album, cuts it to the asked width and
 * height (centre crop) and writes it as a JPEG to the asked path. The caller gets RESULT_OK once
 * the file is written, and RESULT_CANCELED otherwise.
 */
public class PicturePicker extends BaseFragmentActivity {
    public enum TYPE {
        TYPE_CAMERA, TYPE_ALBUM
    }

    private static final String KEY_TYPE = "key_type";
    private static final String KEY_WIDTH = "key_width";
    private static final String KEY_HEIGHT = "key_height";
    private static final String KEY_OUT_PATH = "key_out_path";
    private static final int REQUEST_PICK = 1;

    private String mOutPath;
    private int mWidth;
    private int mHeight;

    public static void action(Activity activity, int requestCode, TYPE type, int width, int height, String outPath) {
        Intent intent = new Intent(activity, PicturePicker.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_WIDTH, width);
        intent.putExtra(KEY_HEIGHT, height);
        intent.putExtra(KEY_OUT_PATH, outPath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The intent action() starts, for callers that start it themselves (from a fragment).
     */
    public static Intent newIntent(Context context, TYPE type, int width, int height, String outPath) {
        Intent intent = new Intent(context, PicturePicker.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_WIDTH, width);
        intent.putExtra(KEY_HEIGHT, height);
        intent.putExtra(KEY_OUT_PATH, outPath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOutPath = getIntent().getStringExtra(KEY_OUT_PATH);
        mWidth = getIntent().getIntExtra(KEY_WIDTH, 0);
        mHeight = getIntent().getIntExtra(KEY_HEIGHT, 0);
        // A recreated picker is already waiting for the camera or album it opened before.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        if (getIntent().getSerializableExtra(KEY_TYPE) == TYPE.TYPE_CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtil.fromFile(this, cameraFile()));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * The camera's full-size picture, kept beside the output file until it is cut.
     */
    private File cameraFile() {
        return new File(mOutPath + ".camera");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode == RESULT_OK) {
            try {
                boolean fromCamera = getIntent().getSerializableExtra(KEY_TYPE) == TYPE.TYPE_CAMERA;
                Uri source = fromCamera ? Uri.fromFile(cameraFile()) : data.getData();
                save(source);
                setResult(RESULT_OK);
            } catch (IOException e) {
                ToastManager.showToastShort(this, R.string.picture_failed);
            }
        }
        cameraFile().delete();
        finish();
    }

    private void save(Uri source) throws IOException {
        // The bounds come first, so the picture is read at the smallest size that still covers
        // the target.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= mWidth && options.outHeight / (sampleSize * 2) >= mHeight) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + source);
        }
        Bitmap cut = centerCrop(bitmap, mWidth, mHeight);
        OutputStream out = new FileOutputStream(mOutPath);
        try {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath())
                : getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Scales the picture to cover width x height and cuts off what sticks out on either side.
     */
    static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int scaledWidth = Math.max(width, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(height, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        return Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);
    }
}
