/*
 * Renders a forum post made of text plus up to nine images. newView inflates the layout and keeps
 * the text view and image grid in fields, and bindView then fills them from the post's DTO, so
 * newView must run before bindView. Each shown grid cell stores its position as its tag. Tapping a
 * cell opens the image viewer over the post's attachments at that position. Cells past the image
 * count are hidden, so a reused view never keeps images from an earlier post.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.forum.AttachmentDTO;

import java.util.ArrayList;
import java.util.List;

public class TxtImgs extends PostView {

    private TextView tvPostContent;
    private LinearLayout layout;
    private GridLayout gridLayout;

    public TxtImgs(Activity context, PostHandler handler, byte tag) {
        super(context, handler, tag);
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // The tag is the cell index set in bindView. The list built here holds every
            // attachment, not just the nine shown, so the viewer can page beyond the grid.
            int index = (Integer) v.getTag();
            ArrayList<Image> images = new ArrayList<>();
            for (int i = 0, len = post.getPostDTO().getAttachments().size(); i < len; i++) {
                images.add(new Image(post.getPostDTO().getAttachments().get(i).getContentUrl()));
            }
            ImageViewerActivity.activeActivity(context, images, index, 0);
        }
    };

    @Override
    public View newView() {
        View v = View.inflate(context, R.layout.post_item_txt_imgs, null);
        tvPostContent = v.findViewById(R.id.tv_post_content);
        layout = v.findViewById(R.id.forum_item_layout);
        gridLayout = layout.findViewById(R.id.forum_item_gl_images);
        // inDetail comes from PostView; outside the detail screen the text is cut to the
        // configured number of lines and ends with an ellipsis.
        if (!inDetail) {
            //限制行数
            tvPostContent.setMaxLines(context.getResources().getInteger(R.integer.post_content_lines_limit));
            tvPostContent.setEllipsize(TextUtils.TruncateAt.END);
        }
        return v;
    }

    @Override
    public void bindView() {

        // 填充内容
        tvPostContent.setText(post.getPostDTO().getContent());

        // 填充附件
        List<AttachmentDTO> attachments = post.getPostDTO().getAttachments();
        // Caps shown images at the nine grid cells: 12 attachments give 9, 4 give 4, and null
        // gives 0.
        int imgCount = attachments == null ? 0 : (attachments.size() > 9 ? 9 : attachments.size());
        NetworkImageView.Config config = new NetworkImageView.Config(1);
        if (attachments == null || attachments.size() < 0) {
            for (int i = 0; i < imgCount; i++) {
                NetworkImageView img = (NetworkImageView) gridLayout.getChildAt(i);
                if (img != null) {
                    img.setConfig(config);
                    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    img.setImageResource(R.drawable.bg_transparent_grey);
                    img.setOnClickListener(null);
                    img.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Loads each attachment URL into the grid cell at the same index and tags the cell
            // with that index for the click listener.
            for (int i = 0; i < imgCount; i++) {
                NetworkImageView img = (NetworkImageView) gridLayout.getChildAt(i);
                AttachmentDTO attachment = attachments.get(i);
                if (img != null) {
                    RequestManager.applyPortrait(img, attachment.getContentUrl());
                    img.setConfig(config);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setTag(i);
                    img.setOnClickListener(mMildClickListener);
                    img.setVisibility(View.VISIBLE);
                }
            }
        }

        // Hides the remaining cells: with 4 images, cells 4 through 8 are set to GONE.
        for (int i = imgCount; i < 9; i++) {
            NetworkImageView img = (NetworkImageView) gridLayout.getChildAt(i);
            if (img != null) {
                img.setVisibility(View.GONE);
            }
        }

        // With no images, the whole grid is removed from the layout instead of leaving empty
        // space.
        gridLayout.setVisibility(imgCount > 0 ? View.VISIBLE : View.GONE);
    }

}
