/*
 * Shows up to nine attachment images of a post in a grid of NetworkImageView cells, and opens the
 * image viewer at the tapped cell. newView must run before bindView, because it stores the layout
 * and grid that bindView fills. bindView fills the first size cells, tags each with its index and
 * hides the rest. The click listener reads that tag back as the viewer's starting position and
 * passes it every attachment.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class Imgs extends PostView {
	private LinearLayout layout;
	private GridLayout gridLayout;
	public Imgs(Activity context, PostHandler postHandler, byte tag) {
		super(context, postHandler, tag);
	}

	@Override
	public View newView() {
		layout = (LinearLayout) View.inflate(context, R.layout.post_item_imgs, null);
		gridLayout = (GridLayout) layout.findViewById(R.id.forum_item_gl_images);
		return layout;
	}

	@Override
	public void bindView() {
        List<AttachmentDTO> dtos = post.getPostDTO().getAttachments();
		// The cap matches the nine grid cells: 12 attachments give size 9, 4 give size 4, and a
		// null list gives 0.
		int size = (null == dtos) ? 0 : ((dtos.size() > 9) ? 9 : dtos.size());

        NetworkImageView.Config config = new NetworkImageView.Config(1);
		if (null == dtos || dtos.size() < 0) {
            for (int i = 0; i < size; i++) {
                NetworkImageView niv = ((NetworkImageView) gridLayout.getChildAt(i));
                if (null == niv) {
                    continue;
                }
                niv.setConfig(config);
                niv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                niv.setImageResource(R.drawable.bg_transparent_grey);
                niv.setOnClickListener(null);
                niv.setVisibility(View.VISIBLE);
            }
        } else {
			for (int i = 0; i < size; i++) {
                NetworkImageView niv = ((NetworkImageView) gridLayout.getChildAt(i));
				// A missing cell is skipped, so a grid with fewer children than size just shows
				// fewer images.
				if (null == niv){
                    continue;
                }

				AttachmentDTO dto = dtos.get(i);
				RequestManager.applyPortrait(niv, dto.getContentUrl());
                niv.setConfig(config);
				niv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The click listener reads this index back as an Integer to choose the viewer's
				// first image.
				niv.setTag(i);
                niv.setOnClickListener(mMildClickListener);
				niv.setVisibility(View.VISIBLE);
			}
		}
		
		// With size 4, cells 4 to 8 become GONE, so only the filled cells stay visible.
		for (int i = size; i < 9; i++) {
            NetworkImageView niv = ((NetworkImageView) gridLayout.getChildAt(i));
            if (null == niv) {
                continue;
            }
            niv.setVisibility(View.GONE);
		}
		
		// With no attachments the whole grid leaves the layout instead of taking up empty space.
		gridLayout.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
	}
	
	private MildClickListener mMildClickListener = new MildClickListener() {
		@Override
		public void onMildClick(View v) {
			int position = (Integer) v.getTag();
			ArrayList<Image> images = new ArrayList<>();
			// Every attachment is added, including any past the ninth, so the viewer can page
			// through images the grid does not show.
			for (int i = 0, size = post.getPostDTO().getAttachments().size(); i < size; i++) {
				images.add(new Image(post.getPostDTO().getAttachments().get(i).getContentUrl()));
			}
			ImageViewerActivity.activeActivity(context, images, position, 0);
		}
	};
}
