/*
 * Shows a post's text with the first attachment's image in an AutoFitNetworkImageView and opens
 * the image viewer on tap. The image's maximum width and height both come from one dimension
 * resource. newView must run before bindView, which sets the text and loads the image from the
 * first attachment, so the post needs at least one attachment.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.framwork.toolbox.AutoFitNetworkImageView;

/**
 * 文字+图片
 */
public class TxtImgInDetail extends PostView {
	private TextView tvPostContent;
	private AutoFitNetworkImageView imgPostAttach;
	private int maxSize;
	public TxtImgInDetail(Activity context, PostHandler postHandler, byte tag) {
		super(context, postHandler, tag);
		// This pixel size is read once per instance. newView then applies it as both the maximum
		// width and the maximum height.
		maxSize = context.getResources().getDimensionPixelSize(R.dimen.img_auto_fit_max_size);
	}

	@Override
	public View newView() {
		View view = View.inflate(context, R.layout.post_item_txt_img_in_detail, null);
		tvPostContent = (TextView) view.findViewById(R.id.tv_post_content);
		imgPostAttach = (AutoFitNetworkImageView) view.findViewById(R.id.img_post_attach);
		imgPostAttach.setImageMaxSize(maxSize,maxSize);
		imgPostAttach.setOnClickListener(new MildClickListener() {
			@Override
			public void onMildClick(View v) {
				// The URL is read from the bound post when tapped, not when the listener is
				// created.
				ImageViewerActivity.activeActivity(context, post.getPostDTO().getAttachments().get(0).getContentUrl());
			}
		});

		return view;
	}

	@Override
	public void bindView() {
		tvPostContent.setText(post.getPostDTO().getContent());
		RequestManager.applyPortrait(imgPostAttach, post.getPostDTO().getAttachments().get(0).getContentUrl());
	}
}
