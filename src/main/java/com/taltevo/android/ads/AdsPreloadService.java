/*
 * Downloads the launch ad package in the background so Ads can later show it from local files. A
 * routed call starts this IntentService, and its worker thread fetches the current ad description
 * with a blocking request. It skips the download when the same ad is already stored and its
 * directory exists. Otherwise an async task downloads a zip, empties the target directory and
 * unzips into it, and only then saves the ad JSON through Ads.saveAds.
 */
package com.taltevo.android.ads;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.ads.rest.GetLaunchAdRequest;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.browser.cache.WebResourceCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchad.GetLaunchadRestResponse;
import com.taltevo.rest.launchad.LaunchAdDTO;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AdsPreloadService extends IntentService {
    static final String TAG = AdsPreloadService.class.getSimpleName();

    @Router("internal/ads/preload")
    public static void preload(Context context, Bundle extras){
        if(context == null){
            return;
        }
        // The action name is restricted to this app's package, so the service intent is not
        // implicit.
        Intent intent = new Intent("com.taltevo.android.shenzhenbay.service.adsPreload");
        intent.setPackage(StaticUtils.getPackageName());
        context.startService(intent);
    }


    public AdsPreloadService() {
        super(AdsPreloadService.class.getSimpleName());
    }

    public AdsPreloadService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Runs on the IntentService worker thread, so the blocking wait inside loadData does not
        // hold the main thread.
        loadData();

    }

    private void loadData() {

        RequestFuture<GetLaunchadRestResponse> future = RequestFuture.newFuture();
        GetLaunchAdRequest request = new GetLaunchAdRequest(getBaseContext());
        GsonRequest<GetLaunchadRestResponse> gsonRequest = new GsonRequest<>(request, future, future, false);
        RestRequestManager.addRequest(gsonRequest, getBaseContext());

        try {
            // Waits at most 10 seconds. A timeout, interruption or failed request is only printed,
            // and nothing is retried until the service is started again.
            GetLaunchadRestResponse response = future.get(10, TimeUnit.SECONDS);
            if (response == null) {
                return;
            }
            if(response.getResponse() == null){
                return;
            }
            LaunchAdDTO adsDTO = response.getResponse();
            String targetDir = Ads.getTargetDir(getBaseContext());
            File target = new File(targetDir);
            // Matching JSON means this exact ad was already unpacked, because the JSON is saved
            // only after a successful unzip. A new or changed ad, or a missing directory, triggers
            // the download.
            if (target.exists() && LocalPreferences.getString(getBaseContext(), Ads.REALM, "").equals(GsonHelper.toJson(adsDTO))) {
                //donothing
            } else {
                preload(adsDTO.getContentUrl(), targetDir, adsDTO);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing for an empty URL. The download runs on a separate async task, so onHandleIntent
     * can return before it ends.
     */
    private void preload(String url, String targetDir, LaunchAdDTO adsDTO) {
        ELog.d(TAG, "download, url = " + url + ", targetDir = " + targetDir);
        if (!Utils.isNullString(url) && adsDTO != null) {
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getBaseContext()) {
                @Override
                protected Object doInBackground(Object reference, Object... params) {
                    File tempFile = null;
                    try {
                        // The temp file name is the URL tail from the last slash, slash included.
                        // A URL with no slash makes substring throw an IndexOutOfBoundsException,
                        // which is caught below.
                        tempFile = FileManager.getTempFile(getBaseContext(), url.substring(url.lastIndexOf("/")));
                        ELog.d(TAG, "tempFile = " + tempFile);
                        if (WebResourceCache.download(FileManager.getTempFileDir(getBaseContext()).getAbsolutePath(), url)) {
                            WebResourceCache.deleteCache(tempFile, targetDir);
                            // Old files go before unzipping so Ads.convertUrlToLocal, which takes
                            // the first listed file, finds only new content. saveAds runs only
                            // when unzip succeeds.
                            clear(targetDir);
                            if (WebResourceCache.unZip(tempFile, targetDir)) {
                                //保存广告数据
                                Ads.saveAds(getBaseContext(), adsDTO);
                            }
                        }
                    }catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                    }finally {
                        // The downloaded archive is removed whether or not the steps above
                        // succeed.
                        if (null != tempFile) {
                            tempFile.delete();
                            ELog.d(TAG, "delete tempFile = " + tempFile.getAbsolutePath());
                        }
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 清除文件
     *
     * @param targetDir 要清除的文件路径
     */
    final void clear(String targetDir) {
        // Deletes only the direct entries of the directory and keeps the directory itself.
        // File.delete fails on a non-empty subdirectory, so nested content stays.
        if (Utils.isNullString(targetDir)) {
            return;
        }
        File file = new File(targetDir);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            String[] flist;
            String fileName;
            File tmpFile;
            flist = file.list();
            if (flist != null && flist.length > 0) {
                for (String aFlist : flist) {
                    fileName = aFlist;
                    tmpFile = new File(targetDir + "/" + fileName);
                    ELog.d(TAG, "tmpFile = " + tmpFile);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                }// end for loop
            }
        }
    }
}
