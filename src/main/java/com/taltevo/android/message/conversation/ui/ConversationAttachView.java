package com.taltevo.android.message.conversation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;

import java.io.File;

/**
 * Attachment panel of an input bar: picks a picture from the album or takes one with the camera.
 * The picture is written to a file and the result (REQUEST_CODE_ALBUM or REQUEST_CODE_CAMERA,
 * path from getPicturePath) goes to the attached fragment, or else to the attached activity.
 */
public class ConversationAttachView extends LinearLayout {

    public static final int REQUEST_CODE_ALBUM = 0x4101;
    public static final int REQUEST_CODE_CAMERA = 0x4102;

    private static final int PICTURE_SIZE = 1080;

    private Activity mActivity;
    private BaseFragment mFragment;
    private EditText mHandleView;
    private final View mCameraItem;

    public ConversationAttachView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.conversation_attach_view, this);
        findViewById(R.id.attach_item_album).setOnClickListener(mOnClickListener);
        mCameraItem = findViewById(R.id.attach_item_camera);
        mCameraItem.setOnClickListener(mOnClickListener);
    }

    public void attachActivity(Activity activity) {
        mActivity = activity;
    }

    public void attachFragment(BaseFragment fragment) {
        mFragment = fragment;
    }

    /** The edit text whose keyboard is put away when an item is chosen. */
    public void setHandleView(EditText handleView) {
        mHandleView = handleView;
    }

    /**
     * Shows or hides the items beyond the album (the camera).
     */
    public void setItemVisibility(boolean visible) {
        mCameraItem.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Where the last picked or taken picture is written; each pick gets a new file. */
    private static String sPicturePath;

    public static String getPicturePath() {
        return sPicturePath;
    }

    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mHandleView != null) {
                SmileyUtils.hideSoftInput(getContext(), mHandleView);
            }
            boolean camera = v.getId() == R.id.attach_item_camera;
            pick(camera ? PicturePicker.TYPE.TYPE_CAMERA : PicturePicker.TYPE.TYPE_ALBUM,
                    camera ? REQUEST_CODE_CAMERA : REQUEST_CODE_ALBUM);
        }
    };

    private void pick(PicturePicker.TYPE type, int requestCode) {
        Activity activity = mFragment != null && mFragment.getActivity() != null ? mFragment.getActivity() : mActivity;
        if (activity == null) {
            return;
        }
        File dir = new File(FileManager.getPath("taltevo/Android_SZbay/picture/"));
        dir.mkdirs();
        String path = new File(dir, "attach_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        sPicturePath = path;
        if (mFragment != null && mFragment.getActivity() != null) {
            Intent intent = PicturePicker.newIntent(activity, type, PICTURE_SIZE, PICTURE_SIZE, path);
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            PicturePicker.action(activity, requestCode, type, PICTURE_SIZE, PICTURE_SIZE, path);
        }
    }
}
