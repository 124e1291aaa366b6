/*
 * Hosts one WebViewFragment for the URL passed in the intent and adds browser-style controls
 * around it. onCreate reads the URL, and redirect either closes the screen when the URL is empty
 * or adds the fragment to the content view, optionally hiding the action bar. The back key and
 * back presses go to the fragment first, so it can consume them before the activity closes. The
 * overflow menu opens copy-URL and reload actions, and activity results are forwarded to the event
 * bus.
 */
package com.taltevo.android.browser.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.events.webview.JsCallbackEvent;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.nirvana.utils.ActivityUtils;
import com.taltevo.android.sdk.widget.dialog.BottomGridDialog;
import com.taltevo.android.sdk.widget.dialog.model.Column;
import com.taltevo.android.sdk.widget.dialog.model.Item;
import com.taltevo.android.tools.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WebViewActivity extends BaseFragmentActivity {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    protected String mUrl;
    protected WebViewFragment mWebViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate because window features must be requested before any
        // content is added to the window.
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
        }
        mUrl = getIntent().getStringExtra(UrlHandler.KEY_URL);
        setTitle("");
        redirect();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home closes the screen and consumes the click; the more item shows the dialog and still
     * passes the click to the superclass.
     */
    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                WebViewActivity.this.finish();
                return true;

            case R.id.menu_more:
                showBottomGridDialog();
                break;

            default:
                break;
        }
        return super.onOptionsItemMildSelected(item);
    }


    private void redirect() {
        // With no URL there is nothing to load, so the user is told and the activity finishes
        // before any fragment is created.
        if(Utils.isNullString(mUrl)){
            ToastManager.showToastShort(this, R.string.invalid_url);
            finish();
            return;
        }

        Uri uri = Uri.parse(mUrl);
        // URLs without a host are skipped; hideNavigationBar=1 hides the action bar, while any
        // other value, such as 0, leaves it shown.
        if(uri.getHost()!=null){
            if(uri.getQueryParameter("hideNavigationBar")!=null){
                if(uri.getQueryParameter("hideNavigationBar").equals("1"))
                    getSupportActionBar().hide();
            }
        }

        // The fragment is placed directly in android.R.id.content, with isAuth false.
        boolean isAuth = false;
        mWebViewFragment = WebViewFragment.newInstance(mUrl, null,isAuth);
        ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                mWebViewFragment, android.R.id.content);
    }

    /**
     * Returns the URL from the intent, not the page currently displayed.
     */
    public String getUrl() {
        return mUrl;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment is visible, the back key is consumed whenever canGoBack reports true,
        // so the default handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mWebViewFragment != null
                && mWebViewFragment.isVisible()) {
            if (mWebViewFragment.canGoBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if(mWebViewFragment == null){
            super.onBackPressed();
            return;
        }
        if(!mWebViewFragment.isVisible()){
            super.onBackPressed();
            return;
        }

        // The fragment's interceptor is checked first and web history second; the activity handles
        // the press only when neither claims it.
        if (mWebViewFragment.onBackPressedInterceptSupport())
            return;

        if (mWebViewFragment.canGoBack()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is not handled here; it is posted as a JsCallbackEvent for whichever listener
        // is waiting for it.
        EventBus.getDefault().post(new JsCallbackEvent(requestCode, resultCode, data));
    }

    //显示更多按钮对话框
    private void showBottomGridDialog() {

        // Ids 1 and 2 are the values the click listener below switches on, so the two must stay in
        // step.
        Item itemUrl = new Item(1, R.drawable.selector_logo_copy_url, R.string.copy_url);
        Item itemRefresh = new Item(2, R.drawable.selector_logo_refresh, R.string.menu_copy_reload);

        ArrayList<Column> data = new ArrayList<>();
        Column column = new Column();
        ArrayList<Item> items = new ArrayList<>();
        items.add(itemUrl);
        items.add(itemRefresh);

        column.setItems(items);
        data.add(column);

        BottomGridDialog dialog = new BottomGridDialog(this, data, new BottomGridDialog.BottomGridItemClickListener() {
            @Override
            public void onClick(int id) {
                switch (id) {
                    case 1:
                        copyUrl();
                        break;
                    case 2:
                        refresh();
                        break;
                    default:
                        break;
                }
            }
        });

        dialog.show();

    }

    //拷贝到剪切板
    private void copyUrl() {

        if (mWebViewFragment == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the web view's current URL, which can differ from mUrl after navigation.
        ClipData clipData = ClipData.newPlainText("site", mWebViewFragment.getWebView().getUrl());
        cm.setPrimaryClip(clipData);
        ToastManager.show(this, R.string.finish_copy_to_clipboard);
    }

    //刷新网页
    private void refresh() {
        if (mWebViewFragment == null)
            return;
        // A reload happens only while the fragment is visible.
        if (!mWebViewFragment.isVisible())
            return;

        mWebViewFragment.reloadCurrentPage();
    }


}
