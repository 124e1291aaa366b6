package com.taltevo.android.editor.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.taltevo.android.R;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The editor of a plain topic, and the base of the editors of topics that embed an app: a
 * subject in the header, the text in the body and up to nine pictures in the footer. Pictures
 * are picked in the app's image chooser (as many as are still free), opened through the host's
 * OnRequest, and copied to the cache, so they can be uploaded from a file.
 */
public class PostEditor implements OnRequest.OnRequestListener {
    private static final int REQUEST_CODE_PICK_IMAGE = 2001;
    private static final int MAX_IMAGES = 9;
    private static final String IMAGE_DIR = "post_images";

    protected Activity activity;
    protected PostHandler postHandler;
    private long targetForumId;
    private long defaultForumId;
    private long contentCategory;

    private EditText etSubject;
    private EditText etContent;
    private LinearLayout layoutImages;
    private final ArrayList<String> imagePaths = new ArrayList<>();

    public void setPostHandler(PostHandler postHandler) {
        this.postHandler = postHandler;
    }

    public void setTargetForum(long targetForumId) {
        this.targetForumId = targetForumId;
    }

    public void setDefaultForum(long defaultForumId) {
        this.defaultForumId = defaultForumId;
    }

    public void setContentCategory(long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void inflateHeaderLayout(Activity activity, LayoutInflater inflater, LinearLayout parent) {
        this.activity = activity;
        View view = inflater.inflate(R.layout.editor_post_header, parent, true);
        etSubject = (EditText) view.findViewById(R.id.et_post_subject);
    }

    public void inflateSubLayout(Activity activity, LayoutInflater inflater, LinearLayout parent) {
        this.activity = activity;
        View view = inflater.inflate(R.layout.editor_post_content, parent, true);
        etContent = (EditText) view.findViewById(R.id.et_post_content);
    }

    public void inflateFooterLayout(Activity activity, LayoutInflater inflater, LinearLayout parent) {
        this.activity = activity;
        View view = inflater.inflate(R.layout.editor_post_footer, parent, true);
        layoutImages = (LinearLayout) view.findViewById(R.id.layout_post_images);
        view.findViewById(R.id.btn_post_add_image).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                pickImage();
            }
        });
    }

    /**
     * Text or a picture must be there; a subject alone is not a post.
     */
    public boolean checkValid() {
        if (TextUtils.isEmpty(getContent()) && imagePaths.isEmpty()) {
            ToastManager.show(activity, R.string.post_content_empty);
            return false;
        }
        return true;
    }

    /**
     * The screen leaves the foreground: the keyboard goes.
     */
    public void interrupt() {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * The copies of the picked pictures are removed with the screen.
     */
    public void destroy() {
        for (String path : imagePaths) {
            new File(path).delete();
        }
        imagePaths.clear();
    }

    /** The embedded app of the post; null for a plain topic. */
    public Long getEmbedAppId() {
        return null;
    }

    /** The embedded app's JSON; null for a plain topic. */
    public String getEmbedJson() {
        return null;
    }

    public String getSubject() {
        return etSubject == null ? null : etSubject.getText().toString().trim();
    }

    public String getContent() {
        return etContent == null ? null : etContent.getText().toString().trim();
    }

    /**
     * The forum the post goes to: the one it was started in, else the default forum given, else
     * the current scene's default forum. 0 when there is none.
     */
    public long getScopeId() {
        if (targetForumId != 0) {
            return targetForumId;
        }
        if (defaultForumId != 0) {
            return defaultForumId;
        }
        return ForumHelper.getDefaultForumId();
    }

    public long getContentCategory() {
        return contentCategory;
    }

    /** This editor offers no choice of region: 0, so the screen's own region is used. */
    public long getVisibleRegionId() {
        return 0;
    }

    public Byte getVisibleRegionType() {
        return null;
    }

    /**
     * The picked pictures as image attachments whose uri is the local file to upload.
     */
    public ArrayList<AttachmentDTO> getAttachments() {
        ArrayList<AttachmentDTO> attachments = new ArrayList<>();
        for (String path : imagePaths) {
            AttachmentDTO attachment = new AttachmentDTO();
            attachment.setContentType(PostContentType.IMAGE.getCode());
            attachment.setContentUri(path);
            attachments.add(attachment);
        }
        return attachments;
    }

    private void pickImage() {
        if (imagePaths.size() >= MAX_IMAGES) {
            ToastManager.showToastShort(activity, activity.getString(R.string.post_image_limit, MAX_IMAGES));
            return;
        }
        Intent intent = new Intent(activity, ImageChooserActivity.class);
        intent.putExtra(ImageChooserActivity.IMG_REQUEST_NUM, MAX_IMAGES - imagePaths.size());
        ((OnRequest) activity).onRequest(this, intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<Image> files = data.getParcelableArrayListExtra("files");
        if (files == null) {
            return;
        }
        for (Image image : files) {
            String path = copyToCache(Uri.fromFile(new File(image.urlPath)));
            if (path == null) {
                ToastManager.show(activity, R.string.post_image_unreadable);
                continue;
            }
            addImage(path);
        }
    }

    /**
     * Copies the picked content to a file of the app's cache; null when it can't be read.
     */
    private String copyToCache(Uri uri) {
        File dir = new File(activity.getCacheDir(), IMAGE_DIR);
        dir.mkdirs();
        File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Shows the picture as a thumbnail; a tap on it takes it out again.
     */
    private void addImage(final String path) {
        imagePaths.add(path);
        final ImageView thumbnail = (ImageView) LayoutInflater.from(activity)
                .inflate(R.layout.editor_post_image_item, layoutImages, false);
        // Loaded as the chooser's grid loads them: off the main thread, at the thumbnail's size.
        Glide.with(activity).load(new File(path)).centerCrop().placeholder(R.drawable.img_image_placeholder).into(thumbnail);
        thumbnail.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                imagePaths.remove(path);
                new File(path).delete();
                layoutImages.removeView(thumbnail);
            }
        });
        layoutImages.addView(thumbnail);
    }
}
