/*
 * Decides whether a preloaded launch ad may be shown and, if so, turns the ad description stored
 * as JSON in local preferences into a Route to the poster or video screen. get runs its checks in
 * order: stored JSON, unpacked files under getTargetDir, required limits, daily count and
 * interval, then status. It then records the display. saveAds and resetPreferences write the JSON
 * that get reads. The display count and last display time kept in preferences feed tooOften and
 * are updated by displayOnce.
 */
package com.taltevo.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.router.Route;
import com.taltevo.android.tools.TimeUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.launchad.LaunchAdDTO;
import com.taltevo.rest.launchad.LaunchAdType;

import java.io.File;

public class Ads {
    public static final String REALM = "adsPreload";
    public static final String ADS_DISPLAY_TIMES_TODAY = "ads_display_times_today";  //当天播放次数
    public static final String ADS_LATEST_DISPLAY_AT = "ads_latest_display_at_time";    //上次播放时间
    private static final String TAG = Ads.class.getSimpleName();

    /**
     * Returns null whenever the ad must not be shown, and each failed check returns at once. A
     * route returned here has already been counted against the daily limit by displayOnce.
     */
    public static AdsRepo get(Activity activity) {
        String adsJSON = LocalPreferences.getString(activity, REALM, "");
        if (TextUtils.isEmpty(adsJSON)) {
            return null;
        }

        LaunchAdDTO launchAdDTO;
        launchAdDTO = GsonHelper.fromJson(adsJSON, LaunchAdDTO.class);
        if (launchAdDTO == null) {
            return null;
        }

        // Runs before the limit checks because a missing or empty ad directory also clears the
        // stored JSON, so later calls stop at the empty-string check.
        if (!fileExist(activity)) {
            ELog.d(TAG, "Ads file not exist");
            return null;
        }

        if (launchAdDTO.getTimesPerDay() == null) {
            return null;
        }

        if (launchAdDTO.getDisplayInterval() == null) {
            return null;
        }

        if (tooOften(activity, launchAdDTO.getTimesPerDay(), launchAdDTO.getDisplayInterval())) {
            ELog.d(TAG, "Ads display too often");
            return null;
        }

        // A null status is treated as open; only an explicit 0 closes the ad.
        if (launchAdDTO.getStatus() != null && launchAdDTO.getStatus() == 0) {
            ELog.d(TAG, "Ads status to close(0)");
            return null;
        }

        displayOnce(activity, launchAdDTO.getId());

        String uri = "";
        if (launchAdDTO.getContentType() != null) {
            switch (LaunchAdType.fromCode(launchAdDTO.getContentType())) {
                case IMAGE:
                    uri = "zl://internal/ads/poster";
                    break;
                case VIDEO:
                    uri = "zl://internal/ads/video";
                    break;
                default:
                    return null;
            }
        }

        // The url parameter is the first unpacked file when one exists, otherwise the remote
        // content URL; timeout falls back to 0 when no duration is set.
        Route route = new Route.Builder(activity)
                .path(uri)
                .withParam("url", convertUrlToLocal(activity, launchAdDTO.getContentUrl()))
                .withParam("uri", launchAdDTO.getContentUri())
                .withParam("action", launchAdDTO.getActionType())
                .withParam("actionData", launchAdDTO.getActionData())
                .withParam("timeout", launchAdDTO.getDurationTime() == null ? 0 : launchAdDTO.getDurationTime())
                .withParam("supportSkip", launchAdDTO.getSkipFlag() == TrueOrFalseFlag.TRUE.getCode())
                .build();
        return new AdsRepo(route, LaunchAdType.fromCode(launchAdDTO.getContentType()));
    }

    //访问到url后，先映射到本地文件资源
    private static String convertUrlToLocal(Context context, String url) {
        // Takes the first name File.list returns, and that order is not specified, so with several
        // entries the chosen file is arbitrary; a missing or unlistable directory falls back to
        // the remote URL.
        String targetPath = getTargetDir(context);
        ELog.e(TAG, "targetPath = " + targetPath);
        File target = new File(targetPath);
        if (!target.exists()) {
            return url;
        }
        String[] files = target.list();
        if (files == null) {
            return url;
        }
        if (files.length > 0) {
            String fileName = files[0];
            String localPath = targetPath + "/" + fileName;
            ELog.e(TAG, "localPath = " + localPath);
            return localPath;
        }
        return url;
    }

    //检查文件是否存在, 保证文件存在后，才能播放广告
    private static boolean fileExist(Context context) {
        // Counts as present when the directory exists and either lists at least one entry or
        // cannot be listed (list returns null); an empty or missing directory counts as absent.
        String workDir = getTargetDir(context);
        //判断下载的文件是否存在
        boolean fileExist = false;
        if (new File(workDir).exists()) {
            if (new File(workDir).list() == null || new File(workDir).list().length != 0) {
                fileExist = true;
            }
        }
        //如果广告文件不存在，需要重置存储的广告数据对象
        if (!fileExist) {
            resetPreferences(context);
        }

        return fileExist;
    }

    /**
     * Returns true when the ad must be skipped; a 0 for either limit switches it off, and both 0
     * means no limit. The daily count restarts on a new date, and the interval is in whole
     * seconds. Example: timesPerDay 3, displayInterval 600, two displays today, the last 300 s
     * ago: the count allows it but 300 > 600 fails, so true; after 601 s it returns false.
     */
    private static boolean tooOften(Context context, int timesPerDay, int displayInterval) {
        long currentTimeMillis = System.currentTimeMillis();  //当前时间
        long latestDisplayAtTime = LocalPreferences.getLong(context, ADS_LATEST_DISPLAY_AT, 0);
        int todayDisplayTimes = LocalPreferences.getInt(context, ADS_DISPLAY_TIMES_TODAY, 0);
        if (!TimeUtils.getDateFromMill(currentTimeMillis, true).equals(TimeUtils.getDateFromMill(latestDisplayAtTime, true))) {
            todayDisplayTimes = 0;
        }

        boolean limitIntervalStatus = ((currentTimeMillis - latestDisplayAtTime) / 1000 > displayInterval) ? true : false;
        boolean limitTimesStatus = (todayDisplayTimes < timesPerDay) ? true : false;

        if (timesPerDay == 0 && displayInterval == 0) {
            return false;
        }
        // With no daily cap, limitTimesStatus is false because a count is never below 0, so a
        // failed interval falls through to true.
        if (timesPerDay == 0) {
            if (limitIntervalStatus) {
                return false;
            }
        }
        if (limitTimesStatus) {
            if (displayInterval == 0) {
                return false;
            }
        }
        if (limitTimesStatus) {
            if (limitIntervalStatus) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the count to 1 on a new date, otherwise adds 1, and stores now as the last display
     * time; commit writes before returning.
     */
    private static void displayOnce(Context context, long id) {

        long currentTimeMillis = System.currentTimeMillis();  //当前时间
        long latestDisplayAtTime = LocalPreferences.getLong(context, ADS_LATEST_DISPLAY_AT, 0);
        int todayDisplayTimes = LocalPreferences.getInt(context, ADS_DISPLAY_TIMES_TODAY, 0);

        String todayDate = TimeUtils.getDateFromMill(currentTimeMillis, true);
        String latestDate = TimeUtils.getDateFromMill(latestDisplayAtTime, true);

        if (!todayDate.equals(latestDate)) {
            todayDisplayTimes = 0;
        }

        //如果是当天播放，对当天播放次数＋１，若不是，则当天播放次数设为１，更新上次播放时间为当前时间
        SharedPreferences sp = context.getSharedPreferences(LocalPreferences.SANDBOX, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(ADS_LATEST_DISPLAY_AT, currentTimeMillis);
        editor.putInt(ADS_DISPLAY_TIMES_TODAY, todayDisplayTimes + 1);
        editor.commit();
    }

    /**
     * AdsPreloadService calls this only after a successful unzip, and it compares this same JSON
     * to skip repeat downloads.
     */
    public static void saveAds(Context context, LaunchAdDTO adsDTO) {
        if (adsDTO == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(LocalPreferences.SANDBOX, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(REALM, GsonHelper.toJson(adsDTO));
        editor.commit();
    }

    public static void resetPreferences(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(LocalPreferences.SANDBOX, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // get treats an empty string the same as no stored ad.
        editor.putString(REALM, "");
        editor.commit();
    }

    public static String getTargetDir(Context context) {
        // AdsPreloadService downloads into this same folder that the checks here read.
        return FileManager.getWebFileDir(context).getAbsolutePath() + "/" + REALM;
    }
}
