/*
 * Lets the user pick images from local photo folders and hands the picks back to the caller in one
 * of two forms. onCreate reads the launch options, lists each folder with its image count, first
 * image and name, and a tap opens the grid chooser for that folder with the maximum count. When
 * the grid returns, the plain mode passes its result intent straight back. The JSON mode instead
 * builds, on the app thread pool, a JSON list of each picked image's URL, size and dimensions,
 * with optional thumbnails written to temp files, and adds it to that intent.
 */
package com.taltevo.android.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.multiimagechooser.FileTraversal;
import com.taltevo.android.sdk.widget.multiimagechooser.ImgFileListAdapter;
import com.taltevo.android.sdk.widget.multiimagechooser.Util;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageChooserActivity extends BaseFragmentActivity {

    private static final String TAG = ImageChooserActivity.class.getSimpleName();

    /**
     * Default selection cap, used only in the plain mode when the caller sets no IMG_REQUEST_NUM.
     */
    private static final int IMG_MAX_NUM = 9;

    /**
     * Keys of the per-folder row maps passed to ImgFileListAdapter.
     */
    private static final String FILE_COUNT = "file_count";
    private static final String FILE_NAME = "file_name";
    private static final String IMG_PATH = "img_path";

    private ListView mListView;
    /**
     * Folder list whose indices match the adapter rows, so a clicked position selects the same
     * folder here.
     */
    List<FileTraversal> mList;

    private Util mUtil;
    private ImgFileListAdapter mAdapter;
    int imgNum;
    public static final String IMG_REQUEST_NUM = "img_request_num";

    /**
     * Set only when launch-mode is "json"; onActivityResult uses it to choose between forwarding
     * the result and building JSON.
     */
    private boolean isJsonMode;
    private boolean withThumbnail;
    private static final int REQUEST_CODE_ALBUM = 10003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_multi_chooser);

        mListView = (ListView) findViewById(R.id.image_multi_chooser_list);

        // Calling equalsIgnoreCase on the literal keeps a missing launch-mode extra from throwing
        // and selects the plain mode.
        if ("json".equalsIgnoreCase(getIntent().getStringExtra("launch-mode"))) {
            isJsonMode = true;
            try {
                JSONObject arg = new JSONObject(getIntent().getStringExtra("arg"));
                // maxCount defaults to 1, and a negative value such as -3 also becomes 1, while 0
                // is kept as given.
                imgNum = arg.getInt("maxCount", 1);
                if(imgNum < 0){
                    imgNum = 1;
                }
                withThumbnail = arg.getBoolean("withThumbnail", false);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastManager.showToastShort(this, "输入参数错误");
                finish();
            }
        } else {
            imgNum = getIntent().getIntExtra(IMG_REQUEST_NUM, IMG_MAX_NUM);
        }

        mUtil = new Util(this);
        mList = mUtil.LocalImgFileList();
        List<HashMap<String, String>> listdata = new ArrayList<>();
        if (null != mList) {
            for (int i = 0; i < mList.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                // Each row gets the folder's image count as a formatted string, its first image as
                // the cover path, and its name.
                map.put(FILE_COUNT, getString(R.string.unit_image_multi_chooser, mList.get(i).filecontent.size()));
                map.put(IMG_PATH, null == mList.get(i).filecontent.get(0) ? null : mList.get(i).filecontent
                        .get(0));
                map.put(FILE_NAME, mList.get(i).filename);
                listdata.add(map);
            }
        }
        mAdapter = new ImgFileListAdapter(this, listdata);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(mOnMildItemClickListener);
    }

    private OnMildItemClickListener mOnMildItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent(ImageChooserActivity.this, ImageChooserGridActivity.class);
            intent.putExtra(IMG_REQUEST_NUM, imgNum);
            Bundle bundle = new Bundle();
            // The whole folder object is passed as a parcelable so the grid can show its images
            // without searching again.
            bundle.putParcelable("data", mList.get(position));
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_ALBUM);
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed picks leave this activity open and skip the super call below.
        if(resultCode != RESULT_OK){
            return;
        }
        switch(requestCode){
            case REQUEST_CODE_ALBUM:
                if(!isJsonMode){
                    // In the plain mode the grid's result intent goes back to the caller
                    // unchanged.
                    setResult(RESULT_OK, data);
                    finish();
                }else{
                    showProgressDialog(7);
                    TaltevoApp.getThreadPool().submit(new ThreadPool.Job<String>() {
                        @Override
                        public String run(ThreadPool.JobContext jc) {
                            // The grid returns the picks as Image parcelables under "files"; null
                            // entries are skipped below.
                            ArrayList<Image> files = data.getParcelableArrayListExtra("files");
                            JSONObject json = new JSONObject();
                            JSONArray images = new JSONArray();
                            for (int i = 0, len = files.size(); i < len; i++) {
                                if(files.get(i) == null){
                                    continue;
                                }
                                String path = files.get(i).urlPath;
                                JSONObject image = new JSONObject();
                                image.put("url", "file://" + path);
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                // Only the dimensions are decoded, without loading pixel data, to
                                // fill width and height.
                                opts.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(path, opts);
                                image.put("width", opts.outWidth);
                                image.put("height", opts.outHeight);
                                image.put("size", new File(path).length()); // byte size

                                if (withThumbnail) {
                                    // Thumbnails are decoded at a width of 200; the temp file name
                                    // comes from the path's hash, so the same path always maps to
                                    // the same file name.
                                    final int WIDTH_THUMBNAIL = 200;
                                    Bitmap bitmap = ImageUtils.decodeThumbnail(path, WIDTH_THUMBNAIL);
                                    image.put("thumbnailWidth", bitmap.getWidth());
                                    image.put("thumbnailHeight", bitmap.getHeight());
                                    // If writing the thumbnail fails, the image entry keeps its
                                    // thumbnail dimensions but gets no thumbnailUrl.
                                    try {
                                        File file = FileManager.getTempFile(ImageChooserActivity.this, "thumbnail"
                                                + path.hashCode() + ".jpg");
                                        FileOutputStream fos = new FileOutputStream(file);
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                        fos.flush();
                                        fos.close();
                                        image.put("thumbnailUrl", "file://" + file.getAbsolutePath());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                images.put(image);
                            }
                            json.put("images", images);
                            return json.toString();
                        }
                    }, new FutureListener<String>() {
                        @Override
                        public void onFutureDone(Future<String> future) {
                            hideProgressDialog();

                            // The JSON is added as "resultJson" to the grid's own result intent,
                            // so the caller gets the original extras as well.
                            data.putExtra("resultJson", future.get());
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }, true);
                }
                break;
        }

        // Reached for OK results of any request code, after this activity's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
