/*
 * Shows a post's text plus a play control for an audio attachment, using the PlayVoice player from
 * the PostHandler. bindView sets the text and checks the first attachment's content type against
 * the audio code. On a match it stores the URL in resPath, asks the player to prepare it and makes
 * the control clickable. A tap plays resPath with this object as the status listener, and onStop
 * clears the control's selected state.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;

import java.util.List;

/**
 * 文字+语音
 */
public class TxtAudio extends PostView implements PlayVoice.OnVoiceStatusChanged {
	String resPath;
	private TextView tvPostContent;
	TextView tvAudio;
	PlayVoice play;

	public TxtAudio(Activity context, PostHandler postHandler, byte tag) {
		super(context, postHandler, tag);
		// This may be null; both places that use play check for null first.
		play = postHandler.getPlayVoice();
	}

	@Override
	public View newView() {
		View view = View.inflate(context, R.layout.post_item_txt_audio, null);
		tvPostContent = (TextView) view.findViewById(R.id.tv_post_content);
		tvAudio = (TextView) view.findViewById(R.id.tv_voice_control);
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

        List<AttachmentDTO> attachments = post.getPostDTO().getAttachments();
        if (null != attachments && attachments.size() != 0) {
            AttachmentDTO dto = attachments.get(0);
            // Only the first attachment is checked, so audio in any later attachment is not
            // offered.
            if (dto.getContentType().equals(PostContentType.AUDIO.getCode())) {
                resPath = post.getPostDTO().getAttachments().get(0).getContentUrl();
                if (null != play) {
                    play.prepareLoad(resPath);
                }
                tvAudio.setVisibility(View.VISIBLE);
                tvAudio.setSelected(false);
                tvAudio.setOnClickListener(mMildClickListener);
            }
        }
    }

	private MildClickListener mMildClickListener = new MildClickListener() {
		@Override
		public void onMildClick(View view) {
			if (null == play) {
				return;
			}
			// The control stays unselected when there is no URL or play returns false. Otherwise
			// it is marked selected until onStop clears it.
			if (TextUtils.isEmpty(resPath) || !play.play(resPath, view, TxtAudio.this)) {
				tvAudio.setSelected(false);
				return;
			}
			tvAudio.setSelected(true);
		}
	};
	@Override
	public void onStop() {
		tvAudio.setSelected(false);
	}

	@Override
	public void onPrepare(int status) {

	}
}
