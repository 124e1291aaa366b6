/*
 * Base fragment that ties each screen to the hosting AppCompatActivity's action bar, Umeng page
 * tracking, one shared progress dialog and request routing. onCreate reads a display title from
 * the activity intent and enables the options menu; onResume and onPause bracket page analytics;
 * onDestroyView cancels requests tagged with this fragment and releases the progress dialog. Menu
 * clicks pass a per-item 300 ms debounce before reaching onOptionsItemMildSelected, which
 * subclasses override.
 */
package com.taltevo.android.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.taltevo.android.app.Constant;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment implements Constant {
    protected ProgressDialog mProgressDialog;
    protected String mActionBarTitle;
    /**
     * Maps a menu item id to the time in milliseconds of its last accepted click, for the debounce
     * in onOptionsItemSelected.
     */
    private Map<Integer, Long> mClickTimeMap;

    public BaseFragment() {
        mClickTimeMap = new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
        setHasOptionsMenu(true);

        // getSupportActionBar casts the activity, so a host that is not an AppCompatActivity
        // throws ClassCastException before this null check.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setElevation(1);
        }
    }

    public ActionBar getSupportActionBar() {
        return ((AppCompatActivity)getActivity()).getSupportActionBar();
    }

    public void setTitle(int resId) {
        getSupportActionBar().setTitle(resId);
    }
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Disables automatic activity duration tracking so timing comes from these page calls,
        // keyed by the concrete subclass name.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onDestroyView() {
        // Requests tagged with this fragment are cancelled before the view goes away, and the
        // dialog is dismissed and dropped so a later showProgress builds a fresh one.
        RestRequestManager.cancelAll(this);
        hideProgress();
        mProgressDialog = null;
        super.onDestroyView();
    }

    protected boolean isFinishing() {
        // A fragment with no activity counts as finishing.
        return getActivity() != null ? getActivity().isFinishing() : true;
    }

    /**
     * Finds a view in this fragment's view hierarchy, or null if there is none.
     */
    protected final View findViewById(int resId) {
        return resId < 0 || null == getView()? null: getView().findViewById(resId);
    }

    protected void showProgress() {
        showProgress(7);
    }

    protected void showProgress(int msgId) {
        showProgress(Utils.getProgressDialogMsg(msgId));
    }

    protected void showProgress(String text) {
        // Without an attached activity there is nothing to own a dialog, so the call does nothing.
        if (!isAdded()) {
            return;
        }
        // One dialog is reused; repeat calls only change its text and show it again.
        if (null != mProgressDialog) {

        } else {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setMessage(text);
        mProgressDialog.show();
    }

    protected void hideProgress() {
        if (null == mProgressDialog) {
            return;
        }

        mProgressDialog.dismiss();
    }

    /**
     * With no activity, or a host that is not a BaseFragmentActivity, the request is queued tagged
     * with this fragment so onDestroyView can cancel it; otherwise the activity runs it.
     */
    protected void executeRequest(Request request) {
        if (null == getActivity()) {
            RestRequestManager.addRequest(request, this);
        } else if (getActivity() instanceof BaseFragmentActivity){
            ((BaseFragmentActivity)getActivity()).executeRequest(request);
        } else {
            RestRequestManager.addRequest(request, this);
        }
    }

    private void parseArguments() {
        if (null == getActivity()) {
            return;
        }
        if (getActivity().getIntent() == null) {
            return;
        }
        // Stays null when the intent has no displayName extra.
        mActionBarTitle = getActivity().getIntent().getStringExtra("displayName");
    }

    /**
     * 一段时间之内一个按钮无法多次点击
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Example: a click at 1000 ms is accepted and stored; one at 1200 ms gives 200, not over
        // 300, so it returns false; one at 1301 ms passes. An item's first click compares against
        // 0 and always passes.
        long clickTime = System.currentTimeMillis();
        long lastTime = 0;
        if(mClickTimeMap.containsKey(item.getItemId())){
            lastTime =mClickTimeMap.get(item.getItemId())== null ?0:mClickTimeMap.get(item.getItemId());
        }
        // 防止深度点击
        long INTERVAL_TIME = 300;
        if(clickTime - lastTime > INTERVAL_TIME){
            mClickTimeMap.put(item.getItemId(), clickTime);
            return onOptionsItemMildSelected(item);
        }else{
            return false;
        }
    }
    /**
     * Default handles nothing; subclasses override this instead of onOptionsItemSelected to get
     * debounced clicks.
     */
    public boolean onOptionsItemMildSelected(MenuItem item){
        return false;
    }
}
