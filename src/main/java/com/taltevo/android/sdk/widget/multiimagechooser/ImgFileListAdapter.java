/*
 * Adapter for a list of image folders. Each row is a map with string keys and is bound in getView
 * to an inflated list_item_image_folder layout. Rows are reused through convertView, and getView
 * sets the name, count and preview on every call, so a reused row shows only the new folder's
 * text. Previews load through Glide from the local file, center-cropped, with a placeholder shown
 * while loading.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltevo.android.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of the image folder list: a preview of the folder's first image ("img_path"), the folder
 * name ("file_name") and its image count text ("file_count").
 */
public class ImgFileListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<HashMap<String, String>> mList;

    public ImgFileListAdapter(Context context, List<HashMap<String, String>> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no row to reuse. The parent supplies layout params, and
        // false keeps the ListView from adding the row itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_image_folder, parent, false);
        }
        HashMap<String, String> item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_folder_name)).setText(item.get("file_name"));
        ((TextView) convertView.findViewById(R.id.tv_folder_count)).setText(item.get("file_count"));
        ImageView preview = (ImageView) convertView.findViewById(R.id.img_folder_preview);
        String path = item.get("img_path");
        // A row without a path shows the placeholder directly, which also replaces any picture
        // left on a reused row.
        if (path == null) {
            preview.setImageResource(R.drawable.img_image_placeholder);
        } else {
            Glide.with(preview.getContext()).load(new File(path)).centerCrop()
                    .placeholder(R.drawable.img_image_placeholder).into(preview);
        }
        return convertView;
    }
}
