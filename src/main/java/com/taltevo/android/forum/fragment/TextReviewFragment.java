/*
 * Shows a block of text full-screen with selectable text, clickable auto-detected links, and
 * zoom-in/zoom-out buttons whose chosen size is remembered in shared preferences. A caller starts
 * it through action(), which opens the shared fragment host activity with the text as an extra,
 * and onCreateView reads that text back from the fragment arguments. The zoom buttons go through
 * the click listener to zoom(), which keeps the size between half and double the layout's default
 * and saves each new value.
 */
package com.taltevo.android.forum.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StringUtils;

public class TextReviewFragment extends BaseFragment {

	/**
	 * Preference key for the last chosen text size, stored in pixels because getTextSize() and
	 * every setTextSize call here use pixels.
	 */
	private static final String SHARED_PREFERENCE_KEY = "text_review_text_size";

	private TextView textView;
	/**
	 * Zoom bounds in pixels, taken from the layout's default size before any saved size is
	 * applied.
	 */
	private float maxSize;
	private float minSize;

	private static final String KEY_CONTENT = "key_content";

	public static void action(Context context, String content) {
		Intent intent = new Intent(context, FragmentLaunch.class);
		intent.putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, TextReviewFragment.class.getName());
		intent.putExtra(KEY_CONTENT, content);
		context.startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A missing content argument falls back to an empty string, so setText below never gets
		// null from here.
		String content = getArguments().getString(KEY_CONTENT, "");
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		((AppCompatActivity) getActivity()).getSupportActionBar().hide();
		View v = inflater.inflate(R.layout.text_review, container, false);
		v.findViewById(R.id.zoom_in).setOnClickListener(mMildClickListener);
		v.findViewById(R.id.zoom_out).setOnClickListener(mMildClickListener);
		textView = (TextView) v.findViewById(R.id.text);

		// Computed before the saved size is restored, so the bounds stay relative to the layout
		// default and do not drift with past zooming; e.g. a default of 30px gives a range of 15px
		// to 60px.
		maxSize = textView.getTextSize() * 2;
		minSize = textView.getTextSize() / 2;
		// The saved size defaults to the current size, so with nothing saved the text keeps its
		// layout size.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SharedPreferenceManager.getFloat(getActivity(), SHARED_PREFERENCE_KEY, textView.getTextSize()));
		textView.setText(StringUtils.transferred(getActivity(), content));
		textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		textView.setTextIsSelectable(true);
		textView.setAutoLinkMask(Linkify.ALL);// All Linkify
		textView.setLinksClickable(true);
		return v;
	}

	/**
	 * Changes the size by one pixel per tap and clamps it; e.g. at 60px with a 60px cap, zooming
	 * in computes 61, which is cut back to 60 and saved again.
	 */
	final void zoom(boolean zoomin) {
		float delta;
		if (zoomin) {
			delta = 1;
		}else {
			delta = -1;
		}

		float currentSize = textView.getTextSize() + delta;
		currentSize = currentSize > maxSize ? maxSize : currentSize;
		currentSize = currentSize < minSize ? minSize : currentSize;

		SharedPreferenceManager.saveFloat(getActivity(), SHARED_PREFERENCE_KEY, currentSize);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
	}

	private MildClickListener mMildClickListener = new MildClickListener() {
		@Override
		public void onMildClick(View v) {
			switch (v.getId()){
			case R.id.zoom_in:
				zoom(true);
				break;
			case R.id.zoom_out:
				zoom(false);
				break;
			}
		}
	};
}
