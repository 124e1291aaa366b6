/*
 * Shows one folder's images in a grid and lets the user pick several of them, returning them as
 * Image objects. The folder and the pick limit come from the intent. Each tap toggles a path in
 * mPicked, which the adapter reads to draw each cell's check mark. The done menu item wraps the
 * picked paths in Image, sets RESULT_OK and finishes; this code sets no result on any other way
 * out.
 */
package com.taltevo.android.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.multiimagechooser.FileTraversal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Second level of the multi-image chooser: the images of one folder (the parcelable extra
 * "data") in a grid. Taps pick or unpick up to "img_request_num" images; "done" returns them in
 * pick order as the ArrayList&lt;Image&gt; extra "files".
 */
public class ImageChooserGridActivity extends BaseFragmentActivity {

    /**
     * Paths in grid order. The list stays empty when no folder or no content is passed, so the
     * grid then shows nothing.
     */
    private List<String> mPaths = new ArrayList<>();
    /**
     * Picked paths in tap order. A second tap removes a path by value, and the order is kept for
     * the result.
     */
    private ArrayList<String> mPicked = new ArrayList<>();
    private int mMaxCount;
    private GridAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_chooser_grid);

        // The limit is 9 picks when the caller passes none.
        mMaxCount = getIntent().getIntExtra(ImageChooserActivity.IMG_REQUEST_NUM, 9);
        FileTraversal folder = getIntent().getParcelableExtra("data");
        if (folder != null) {
            setTitle(folder.filename);
            if (folder.filecontent != null) {
                // The folder's own list is used as the grid's data.
                mPaths = folder.filecontent;
            }
        }

        GridView gridView = (GridView) findViewById(R.id.grid_images);
        mAdapter = new GridAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mPaths.get(position);
                // Example with a limit of 2 and a and b picked: tapping c shows the limit toast
                // and changes nothing; tapping a unpicks it, after which c can be added.
                if (mPicked.contains(path)) {
                    mPicked.remove(path);
                } else if (mPicked.size() >= mMaxCount) {
                    ToastManager.showToastShort(ImageChooserGridActivity.this,
                            getString(R.string.image_chooser_max_count, mMaxCount));
                    return;
                } else {
                    mPicked.add(path);
                }
                // Redraws the cells so the check marks follow mPicked.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_done) {
            // Pick order becomes result order; with nothing picked, the result is an empty list.
            ArrayList<Image> files = new ArrayList<>();
            for (String path : mPicked) {
                files.add(new Image(path));
            }
            Intent data = new Intent();
            data.putParcelableArrayListExtra("files", files);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        // Other menu items go to the base class.
        return super.onOptionsItemMildSelected(item);
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public String getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and only a new cell is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_image_chooser, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.img_choose);
            // Glide loads the local file into the cell, cropped to fill it, and shows the
            // placeholder while it loads.
            Glide.with(ImageChooserGridActivity.this).load(new File(getItem(position))).centerCrop()
                    .placeholder(R.drawable.img_image_placeholder).into(image);
            // The mark is set on every bind, so a recycled cell never keeps another path's check;
            // INVISIBLE keeps the mark's space in the layout.
            convertView.findViewById(R.id.img_choose_checked)
                    .setVisibility(mPicked.contains(getItem(position)) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
