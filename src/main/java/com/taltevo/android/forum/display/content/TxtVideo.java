/*
 * Stands in for a text-and-video post with a generic unsupported-content view. Tapping it asks the
 * post handler to report the content as unsupported, and binding sets nothing on the view.
 */
package com.taltevo.android.forum.display.content;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.sdk.widget.MildClickListener;

public class TxtVideo extends PostView {

    public TxtVideo(Activity context, PostHandler handler, byte tag) {
        super(context, handler, tag);
    }

    @Override
    public View newView() {
        View v = View.inflate(context, R.layout.post_item_unsupport, null);
        v.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // With no handler, taps are ignored.
                if (handler == null) {
                    return;
                }

                handler.unsupport();
            }
        });
        return v;
    }

    @Override
    public void bindView() {

    }
}
