/*
 * Shows a post's text in a single TextView; newView inflates and configures it and bindView sets
 * the text, so newView must run first.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;

public class Txt extends PostView {
	private TextView tvPostContent;
	public Txt(Activity context, PostHandler postHandler, byte tag) {
		super(context, postHandler, tag);
	}

	@Override
	public View newView() {
		tvPostContent = (TextView) View.inflate(context, R.layout.post_item_txt, null);
        if (inDetail) {

        } else {
            // Outside the detail screen the text is cut to a line count from a resource and ends
            // with an ellipsis.
            tvPostContent.setMaxLines(context.getResources().getInteger(R.integer.post_content_lines_limit));
            tvPostContent.setEllipsize(TextUtils.TruncateAt.END);
        }
		return tvPostContent;
	}

	@Override
	public void bindView() {
		tvPostContent.setText(post.getPostDTO().getContent());
	}

}
