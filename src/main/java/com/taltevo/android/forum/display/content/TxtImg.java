/*
 * Shows a post's text with one image from its first attachment, and opens that image in the viewer
 * on tap. newView builds the views and sets the click listener once. bindView sets the text and
 * loads the image, so it needs newView to have run and the post to have at least one attachment.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

public class TxtImg extends PostView {
	private TextView tvPostContent;
	private NetworkImageView imgPostAttach;
	public TxtImg(Activity context, PostHandler postHandler, byte tag) {
		super(context, postHandler, tag);
	}

	@Override
	public View newView() {
		View view = View.inflate(context, R.layout.post_item_txt_img, null);
		tvPostContent = (TextView) view.findViewById(R.id.tv_post_content);
		imgPostAttach = (NetworkImageView) view.findViewById(R.id.img_post_attach);
		imgPostAttach.setConfig(new NetworkImageView.Config(1));
		imgPostAttach.setOnClickListener(new MildClickListener() {
			@Override
			public void onMildClick(View v) {
				// The URL is read from the current post at tap time. The listener, set once in
				// newView, therefore follows whichever post was bound last.
				ImageViewerActivity.activeActivity(context, post.getPostDTO().getAttachments().get(0).getContentUrl());
			}
		});
        if (inDetail) {

        } else {
            tvPostContent.setMaxLines(context.getResources().getInteger(R.integer.post_content_lines_limit));
            tvPostContent.setEllipsize(TextUtils.TruncateAt.END);
        }
		return view;
	}

	@Override
	public void bindView() {
		tvPostContent.setText(post.getPostDTO().getContent());
		RequestManager.applyPortrait(imgPostAttach, post.getPostDTO().getAttachments().get(0).getContentUrl());
	}
}
