/*
 * Wraps an empty-state header holding a hint text and an image; both are swapped by resource id,
 * and the whole header is shown or removed through visible.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;

public class PostEmptyView {

    private Context context;
    private View view;
    private TextView tvHint;
    private ImageView imgEmpty;

    public PostEmptyView(Context context) {
        this.context = context;
        // Inflated without attaching to a parent; the caller must add the view returned by getView
        // to a container.
        view = LayoutInflater.from(context).inflate(R.layout.list_header_empty_view, null, false);
        tvHint = (TextView) view.findViewById(R.id.tv_hint);
        imgEmpty = (ImageView) view.findViewById(R.id.img_empty_post);
    }

    public void setHint(int resId) {
        // resId is read as a string resource id, and an unknown id throws
        // Resources.NotFoundException.
        tvHint.setText(resId);
    }

    public void setImgEmpty(int resId){
        imgEmpty.setImageResource(resId);
    }

    public View getView() {
        return view;
    }

    public void visible(boolean isVisible){
        if(isVisible){
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE, so the empty view stops taking layout space while hidden.
            view.setVisibility(View.GONE);
        }
    }
}
