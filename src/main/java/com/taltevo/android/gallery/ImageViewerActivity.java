/*
 * A full-screen image pager that takes its image list either from parcelable extras or, when the
 * "launch-mode" extra is "json", from a JSON "arg" string. Each page is a PhotoView built by
 * ViewerPagerAdapter. GIFs load through Glide, other images through ImageLoader, and send mode
 * decodes a local thumbnail instead. A tap closes the viewer, and a long-press opens a shared
 * bottom dialog to save the image or scan it for a QR code. QR results are cached per page index
 * in mQrCodeList, and that cache is re-keyed when delete mode removes a page and returns the
 * shortened list through setResult.
 */
package com.taltevo.android.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.core.utils.FileProviderUtil;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.imageviewer.HackyViewPager;
import com.taltevo.android.sdk.widget.imageviewer.PhotoView;
import com.taltevo.android.sdk.widget.imageviewer.PhotoViewAttacher;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.support.qrcode.Decoder;
import com.taltevo.android.tools.ImageUtils;
import com.taltevo.android.tools.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * We received the image by: {@link #mImages}, {@link #imageIndex} and {@link #actionType},
 * browse the image however you can choose.
 */
public class ImageViewerActivity extends BaseFragmentActivity {

    /**
     * Extra keys shared by the launch helpers and initData: ACTION_IMAGES holds a parcelable Image
     * list, ACTION_IMAGE_INDEX the starting page, and ACTION_TYPE one of the ACTION_TYPE_* values.
     */
    public static final String ACTION_IMAGES = "images";
    public static final String ACTION_IMAGE_INDEX = "image_index";
    public static final String ACTION_TYPE = "action_type";
    //查看图片的几种类型
    public static final int ACTION_TYPE_BROWSE = 0;
    /**
     * Send mode shows the confirm bar and decodes local thumbnails instead of going through
     * ImageLoader.
     */
    public static final int ACTION_TYPE_SEND = 1;
    /**
     * Delete mode shows the delete menu item, and each removal is reported to the caller through
     * setResult.
     */
    public static final int ACTION_TYPE_DELETE = 2;
    /**
     * Pages shown by the adapter. A page position is its list index, so deleting a page shifts
     * every later page down by one.
     */
    private ArrayList<Image> mImages;
    private int imageIndex;

    /**
     * Longest screen side in pixels, used as the size limit for ImageLoader and for thumbnail
     * decoding.
     */
    private int mMaxImageSize;
    private ImageLoader mImageLoader;

    private HackyViewPager mViewer;
    private LinearLayout mLlConfirm;
    private Button mBtnConfirm;

    private BottomDialog mBottomDialog;
    /**
     * QR decode results keyed by page index, so a repeat scan of the same page skips decoding; the
     * keys are shifted when a page is deleted.
     */
    private SparseArray<String> mQrCodeList = new SparseArray<>();
    /**
     * Set on each long-press so the shared bottom dialog saves with the extension of the page that
     * was last pressed.
     */
    private boolean mSaveAsGif;
    /**
     * Stays 0, which is ACTION_TYPE_BROWSE, when launched in JSON mode, because only the extras
     * branch of initData assigns it.
     */
    private int actionType;

    /**
     * Packs the list, the start index and the action type into the extras that initData reads back
     * in its non-JSON branch.
     */
    public static void activeActivity( Context context, ArrayList<Image> data, int index, int actionType ){
        Intent intent = new Intent( context, ImageViewerActivity.class );
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList( ACTION_IMAGES, data );
        bundle.putInt( ACTION_IMAGE_INDEX, index );
        bundle.putInt( ACTION_TYPE, actionType );
        intent.putExtras( bundle );
        context.startActivity( intent );
    }

    /**
     * Browses a single image built from a URL, starting on page 0.
     */
    public static void activeActivity(Context context, String url){
        activeActivity(context, new Image(url));
    }

    public static void activeActivity( Context context, Image image ){
        ArrayList<Image> data = new ArrayList<>();
        data.add(image);
        activeActivity(context, data, 0, ACTION_TYPE_BROWSE);
    }

    /**
     * Uses the same extras as activeActivity but starts for a result, so the caller receives the
     * confirm or delete outcome under requestCode.
     */
    public static void activeActivityForResult(Activity activity, ArrayList<Image> data, int index, int actionType, int requestCode){
        Intent intent = new Intent( activity, ImageViewerActivity.class );
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList( ACTION_IMAGES, data );
        bundle.putInt( ACTION_IMAGE_INDEX, index );
        bundle.putInt( ACTION_TYPE, actionType );
        intent.putExtras( bundle );
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Order matters: initData uses mViewer and mLlConfirm found by initViews, and initListener
        // needs the mImageLoader that initData creates.
        initViews();
        initData();
        initListener();
    }

    public void initViews() {
        setContentView( R.layout.activity_image_viewer );

        mViewer = (HackyViewPager) findViewById( R.id.image_viewer_vp );
        mLlConfirm = (LinearLayout) findViewById(R.id.image_viewer_ll_confirm);
        mBtnConfirm = (Button) findViewById(R.id.image_viewer_btn_confirm);
    }

    public void initData( ) {
        Intent intent = getIntent();
        //json to Image
        if("json".equalsIgnoreCase(intent.getStringExtra("launch-mode"))){
            try {
                String arg = intent.getStringExtra("arg");
                JSONObject jsonObject = new JSONObject(arg);

                mImages = new ArrayList<>();
                String url = jsonObject.getString("url", null);
                JSONArray group = jsonObject.getJSONArraySecurity("group");
                for (int i = 0, size = group.length(); i < size; i++) {
                    mImages.add(new Image(group.getString(i)));
                }
                // An empty group falls back to a single entry built from "url", if one was given.
                if (mImages.size() == 0) {
                    if (url == null) {
                        /* do nothing */
                    } else {
                        mImages.add(new Image(url));
                    }
                }
                imageIndex = jsonObject.getInt("index", 0);
                // When a url is given and the index is in range but points at a different entry,
                // the index becomes the first entry whose urlPath equals url, or -1 if none does.
                // Example: group [a, b, c] with url b and index 0 gives 1, and url d gives -1. An
                // out-of-range index is kept unchanged.
                if (url == null) {
                    /* do nothing */
                } else {
                    if (imageIndex < 0) {
                        /* do nothing */
                    } else if (imageIndex >= mImages.size()) {
                        /* do nothing */
                    } else {
                        if (url.equals(mImages.get(imageIndex).urlPath)) {
                            /* do nothing */
                        } else {
                            imageIndex = -1;
                            for (int i = 0; i < mImages.size(); i++) {
                                if (url.equals(mImages.get(i).urlPath)) {
                                    imageIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                }
                // A negative index here comes either from the caller or from a url that matched no
                // entry; either way the viewer reports bad parameters and closes.
                if (imageIndex < 0) {
                    ToastManager.showToastShort(this, R.string.toast_wrong_params);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mImages = new ArrayList<>();
                ToastManager.showToastShort(this, R.string.toast_wrong_params);
                finish();
            }

        }else {
            mImages = intent.getParcelableArrayListExtra( ACTION_IMAGES );
            imageIndex = intent.getIntExtra(ACTION_IMAGE_INDEX, 0);
            actionType = intent.getIntExtra(ACTION_TYPE, ACTION_TYPE_BROWSE);
        }

        // Example: a 1080x1920 screen gives 1920.
        mMaxImageSize = Math.max( getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels );
        mImageLoader = new ImageLoader( this, mMaxImageSize );
        mViewer.setAdapter(new ViewerPagerAdapter());
        // The loader is also told the current page; the page-change listener in initListener keeps
        // it updated afterwards.
        mViewer.setCurrentItem(imageIndex);
        mImageLoader.setCurrentIndex(imageIndex);

        updateTitle(imageIndex);
        setVibility(actionType);

    }

    private void updateTitle(int index){
        // Shows a 1-based position over the total, so index 2 of 5 images shows "3/5".
        getSupportActionBar().setTitle( (index + 1) + "/" +  mImages.size() );
    }

    /**
     * Only send mode shows the confirm bar; browse and delete hide it, and any other value leaves
     * its visibility as the layout set it.
     */
    private void setVibility(int actionType){
        switch (actionType){
            case ACTION_TYPE_BROWSE:
                mLlConfirm.setVisibility(View.GONE);
                break;
            case ACTION_TYPE_SEND:
                mLlConfirm.setVisibility(View.VISIBLE);
                break;
            case ACTION_TYPE_DELETE:
                mLlConfirm.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void initListener() {

        mBtnConfirm.setOnClickListener(mMildClickListener);

        mViewer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                mImageLoader.setCurrentIndex(index);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int index) {
                updateTitle(mViewer.getCurrentItem());

                // Rebuilds the menu through onCreateOptionsMenu on every scroll state change.
                invalidateOptionsMenu();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_image_viewer, menu);
        // The delete item is visible only in delete mode; every other type hides it.
        switch (actionType) {
            case ACTION_TYPE_BROWSE:
                menu.findItem(R.id.menu_delete).setVisible(false);
                break;
            case ACTION_TYPE_SEND:
                menu.findItem(R.id.menu_delete).setVisible(false);
                break;
            case ACTION_TYPE_DELETE:
                menu.findItem(R.id.menu_delete).setVisible(true);
                break;
            default:
                menu.findItem(R.id.menu_delete).setVisible(false);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                new AlertDialog.Builder(ImageViewerActivity.this)
                        .setMessage("确定删除此照片?")
                        .setNegativeButton(R.string.button_cancel, null)
                        .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs after the user confirms. The count check keeps the remove
                                // below away from an empty list.
                                int count = mImages.size();
                                if (count == 0){
                                    finish();
                                }else {
                                    int imageIndex = mViewer.getCurrentItem();
                                    mImages.remove(imageIndex);
                                    // Rebuilds the QR cache so entries stay with their images.
                                    // Keys below the removed index are kept, keys above drop by
                                    // one, and the removed page's own entry is discarded. Example:
                                    // removing index 1 from keys {0, 1, 3} leaves {0, 2}.
                                    SparseArray<String> qrCodes = new SparseArray<>();
                                    for (int i = 0; i < mQrCodeList.size(); i++) {
                                        int key = mQrCodeList.keyAt(i);
                                        if (key < imageIndex) {
                                            qrCodes.put(key, mQrCodeList.valueAt(i));
                                        } else if (key > imageIndex) {
                                            qrCodes.put(key - 1, mQrCodeList.valueAt(i));
                                        }
                                    }
                                    mQrCodeList = qrCodes;

                                    Intent data = new Intent();
                                    // Reuses the launch extras so the caller gets the action type
                                    // and the start index back alongside the shortened list.
                                    Bundle bundle = getIntent().getExtras();
                                    bundle.putParcelableArrayList(ACTION_IMAGES, mImages);
                                    data.putExtras(bundle);

                                    setResult(RESULT_OK, data);

                                    count = mImages.size();
                                    if (count == 0){
                                        finish();
                                    }else {
                                        // Deleting the last page moves to the new last page; for
                                        // example, deleting index 4 of 5 leaves index 3.
                                        if (imageIndex >= count){
                                            imageIndex = count - 1;
                                        }

                                        // Setting the same adapter again makes the pager rebuild
                                        // its pages against the shortened list before the current
                                        // item and title are restored.
                                        PagerAdapter adapter = mViewer.getAdapter();
                                        mViewer.setAdapter(adapter);
                                        mViewer.setCurrentItem(imageIndex);
                                        updateTitle(imageIndex);

                                        System.gc();
                                    }
                                }
                            }
                        }).show();
                break;
            case R.id.menu_qrcode:
                // Hands the decoder the result that scanQrCode cached for the current page,
                // without decoding again.
                Decoder.getInstance().handleResult(ImageViewerActivity.this, mQrCodeList.get(mViewer.getCurrentItem()));
                return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clears the loader cache, then detaches drawable callbacks and removes child views, all
        // before the super call.
        mImageLoader.clearCache();

        unbindDrawables(findViewById(R.id.image_viewer_main_layout));
        System.gc();

        super.onDestroy();
    }

    private MildClickListener mMildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.image_viewer_btn_confirm:
                    // Confirm returns the launch intent unchanged as the result, so the caller
                    // gets back the same extras it sent.
                    setResult(RESULT_OK, getIntent());
                    finish();
                    break;
            }
        }
    };

    // 长按图片后弹出保存图片/识别二维码菜单
    private void handleSave(final boolean isGif) {
        // The bottom dialog is built once and shown again on later long-presses. Its click handler
        // uses the isGif value of the latest long-press.
        mSaveAsGif = isGif;
        // The dialog is created once; later long-presses only show it again, and its handler reads
        // mSaveAsGif at click time.
        if(mBottomDialog != null) {
            mBottomDialog.show();
            return;
        }

        ArrayList<BottomDialogItem> items = new ArrayList<>();
        BottomDialogItem saveImg = new BottomDialogItem(0, R.string.button_save_img, BottomDialogItem.ItemStyle.STYLE_NORMAL);
        BottomDialogItem scanQrCode = new BottomDialogItem(1, R.string.button_scan_qrcode, BottomDialogItem.ItemStyle.STYLE_NORMAL);
        items.add(saveImg);
        items.add(scanQrCode);

        // The switch ids 0 and 1 match the ids given to saveImg and scanQrCode above.
        mBottomDialog = new BottomDialog(this, items, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                switch (item.id){
                    case 0:
                        saveOutImage(mSaveAsGif);
                        break;
                    case 1:
                        scanQrCode();
                        break;
                }
            }
        });
        mBottomDialog.show();
    }

    /**
     *   解析出真实url
     *
     */
    private String transformPath(String urlPATH) {

        // 不是http开始的，就是本地文件
        if (urlPATH == null) {
            return urlPATH;
        }

        if (!urlPATH.startsWith( "http" )) {
            return urlPATH;
        }

        if (actionType == ACTION_TYPE_DELETE || actionType == ACTION_TYPE_BROWSE) {

            // In browse and delete modes a ".thumbnail." marker is replaced to load the full
            // image, so ".../a.thumbnail.jpg" becomes ".../a.jpg". Send mode keeps the URL as
            // given.
            if (urlPATH.contains( ".thumbnail." )) {

                // 去掉缩略图标记，加载原图
                urlPATH = urlPATH.replaceAll( ".thumbnail.", "." );
            }

            return urlPATH;
        }

        return urlPATH;
    }

    // 识别当前图片中的二维码
    private void scanQrCode() {
        // The index is captured before the job runs, so the result is cached under the page that
        // was current when scanning began, even if the user swipes away meanwhile.
        final int index = mViewer.getCurrentItem();
        if(mQrCodeList.get(index) != null) {
            Decoder.getInstance().handleResult(ImageViewerActivity.this, mQrCodeList.get(index));
        }else {
            // The waiting dialog shown here is hidden in the listener once the job finishes.
            showWaitingDialog();

            ThreadPool.Job<String> job = new ThreadPool.Job<String>() {
                @Override
                public String run(ThreadPool.JobContext jc) {
                    String qrCodeUrl = transformPath(mImages.get(index).urlPath);
                    // Decoding works only from the loader's cached bitmap. When the image is not
                    // cached, the job returns null and the listener shows the failure toast.
                    Bitmap bitmap = mImageLoader.getCacheBitmap(qrCodeUrl);
                    if(bitmap == null) {
                        return null;
                    }else {
                        int imgSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
                        if(imgSize > 1000) {
                            float scale = 1000.0f / imgSize;
                            Bitmap lastBitmap = ImageUtils.resizeBitmapByScale(bitmap, scale, false);

                            Decoder.getInstance().handleQRCodeFormPhoto(bitmap);

                            if(lastBitmap != null && !lastBitmap.isRecycled()) {
                                lastBitmap.recycle();
                            }
                        }

                        // The decoder's return value becomes the job result, and the listener
                        // treats null as a failed scan.
                        return Decoder.getInstance().handleQRCodeFormPhoto(bitmap);
                    }
                }
            };

            // When the job finishes, the listener hides the progress dialog, caches a non-null
            // result for the page and passes it to the decoder's handler.
            TaltevoApp.getThreadPool().submit(job, new FutureListener<String>() {
                @Override
                public void onFutureDone(Future<String> future) {
                    hideProgressDialog();

                    String result = future.get();
                    if(result != null) {
                        mQrCodeList.append(index, result);
                        Decoder.getInstance().handleResult(ImageViewerActivity.this, result);
                    }else {
                        ToastManager.showToastShort(ImageViewerActivity.this, R.string.scan_qrcode_fail);
                    }
                }
            }, true);
        }
    }

    // 保存图片的方法
    private void saveOutImage(boolean isGif) {
        final File downloadDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sampleco/Android_Demo//pic/");
        if(!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // The file name is the current time in milliseconds with ".gif" or ".jpg" chosen by isGif,
        // so successive saves get distinct names.
        final String path = downloadDir.getPath() + "/" + System.currentTimeMillis() +
                (isGif ? ".gif" : ".jpg");


        // The waiting dialog stays up until the listener below runs.
        showWaitingDialog();

        ThreadPool.Job<Integer> job = new ThreadPool.Job<Integer>() {
            @Override
            public Integer run(ThreadPool.JobContext jc) {
                int toast = R.string.toast_save_fail;
                File outFile = new File(path);
                // The page is read when the job runs, not when the dialog item was tapped.
                int index = mViewer.getCurrentItem();
                String outPath = transformPath(mImages.get(index).urlPath);
                mImageLoader.saveOut(outPath, outFile.getAbsolutePath());
                // Success is judged only by the output file existing after saveOut. The media
                // scanner broadcast then lets the gallery pick up the new file.
                if (outFile.exists()) {
                    //sdcard 通知图库更新
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = FileProviderUtil.fromFile(ImageViewerActivity.this, outFile);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                    toast = R.string.toast_save_success;
                }
                return toast;
            }
        };

        TaltevoApp.getThreadPool().submit(job, new FutureListener<Integer>() {
            @Override
            public void onFutureDone(Future<Integer> future) {
                hideProgressDialog();

                // The job returns a string resource id. On success the toast shows the saved path;
                // any other id is shown as a short toast.
                int toast = future.get();
                if(R.string.toast_save_success == toast) {
                    ToastManager.showToastLong(ImageViewerActivity.this, getString(R.string.qrcode_save_to, path));
                }else {
                    ToastManager.showToastShort(ImageViewerActivity.this, future.get().intValue());
                }
            }
        }, true);

    }

    /**
     * Recursively clears background drawable callbacks for the whole view tree, then removes each
     * group's children after visiting them.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * An image counts as a GIF when its fileName or its urlPath ends in ".gif", ignoring case. The
     * fileName is checked first, and a null image is not a GIF.
     */
    private boolean isGifImage(Image image){
        if(image == null){
            return false;
        }
        if(!Utils.isNullString(image.fileName)){
            if(image.fileName.toLowerCase().endsWith(".gif")){
                return true;
            }
        }
        if(!Utils.isNullString(image.urlPath)){
            if(image.urlPath.toLowerCase().endsWith(".gif")){
                return true;
            }
        }
        return false;
    }

    /**
     * GIFs go through Glide with the source data cached on disk, instead of through ImageLoader.
     * The target switches the PhotoView's loading state on when loading starts and off on success
     * or failure.
     */
    private void loadGif(final PhotoView photoView, String gifUrl) {
        Glide.with(getApplicationContext()).load(gifUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(
                photoView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                photoView.setLoading(false);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                photoView.setLoading(true);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                photoView.setLoading(false);
            }
        });
    }

    /**
     * Builds one PhotoView per page; the pager keeps these views and hands them back to
     * destroyItem when a page leaves its window.
     */
    private class ViewerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count reads mImages directly, which is why the delete path sets the adapter
            // again after removing an item.
            return mImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Image image = mImages.get(position);
            // The display URL passes through transformPath; the send case below decodes the raw
            // urlPath instead.
            final String url = transformPath(image.urlPath);

            PhotoView imgView = new PhotoView(ImageViewerActivity.this);
            // A single tap on any page closes the viewer.
            imgView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });

            // GIF pages are added to the container before loading starts. The flag passed to
            // handleSave chooses the extension used when saving.
            if(isGifImage(image)){
                imgView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        handleSave(true);
                        return true;
                    }
                });
                container.addView( imgView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
                loadGif(imgView, url);
            } else {
                imgView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        handleSave(false);
                        return true;
                    }
                });
                switch (actionType) {
                    case ACTION_TYPE_BROWSE:
                    case ACTION_TYPE_DELETE:
                        mImageLoader.displayImage(url, imgView, position);
                        container.addView(imgView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        break;
                    case ACTION_TYPE_SEND:
                        // Send mode decodes the local file directly, bounded by mMaxImageSize.
                        Bitmap thumbnail = ImageUtils.decodeThumbnail(mImages.get(position).urlPath, mMaxImageSize);
                        imgView.setImageBitmap(thumbnail);
                        container.addView(imgView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        break;
                    default:
                        // An unknown action type adds an empty page at wrap-content size and loads
                        // nothing into it.
                        container.addView(imgView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                }
            }

            return imgView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView( (View) object );
            // Removes the page view and lets the loader release what it holds for that PhotoView.
            mImageLoader.destroyImage( (PhotoView) object );
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page object is its PhotoView, so an identity comparison is enough.
            return view == obj;
        }
    }
}
