/*
 * Collects unrelated static helpers: array reversal, path and string checks, JPEG upload bodies,
 * cursor and stream closing, map launching, progress-dialog titles, character filtering and
 * clipboard copy. They share no state; the links between them are getMimeImg naming its body
 * through getNameFromPath and showOnMap building its URIs through formatLatitudeLongitude. Dialog
 * titles come from the application context held by TaltevoApp, so that method takes no Context.
 */
package com.taltevo.android.tools;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.manager.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;

public class Utils implements Constant
{
    private static final boolean ONLY_USE_WEB_MAP = true;

	/**
	 * 逆向int数组
	 * 
	 * @param value
	 * @return
	 */
	public static int[] reverse(int[] value)
	{
		if (value == null) return null;

		// Works on a clone, so the caller's array is left as it is; the two indices swap toward
		// the middle, e.g. [1,2,3] becomes [3,2,1].
		int[] reverse = value.clone();

		for (int i = reverse.length - 1, j = 0; i > j; i--, j++)
		{
			int temp = reverse[i];
			reverse[i] = reverse[j];
			reverse[j] = temp;
		}
		return reverse;
	}

	/**
	 * 根据文件的路径取得文件名
	 * 
	 * @param path
	 *            路径
	 * @return String 文件名
	 * @return
	 */
	public static String getNameFromPath(String path)
	{
		String result = null;
		int index = path.lastIndexOf("/");
		// The substring keeps the slash: "/sd/a.jpg" gives "/a.jpg", and a path without '/' gives
		// null.
		if (-1 != index) result = path.substring(index);
		return result;
	}

	/**
	 * 获得MIME模式的图片
	 * 
	 * @param bitmap
	 *            位图
	 * @param path
	 *            图片路径
	 * @return MIME模式的图片
	 */
	public static ContentBody getMimeImg(Bitmap bitmap, String path)
	{
		ContentBody mimeBody = null;
		if (bitmap != null)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The image is compressed in memory as JPEG at quality 90, whatever its source format;
			// a null bitmap gives a null body.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			mimeBody = new ByteArrayBody(baos.toByteArray(), getNameFromPath(path));
		}
		return mimeBody;
	}

    /**
     * 获取当前系统版本
     * @return
     */
    public static String getSysVersion()
    {
        return Build.VERSION.SDK;
    }

    /**
     * 对程序进行统计与分析
     */
    public static void doAnalysis()
    {
        MobclickAgent.setCatchUncaughtExceptions(!StaticUtils.isDebuggable()); // 非调试版本开启友盟异常捕获
    }

	/**
	 * 关闭游标间
	 * 
	 * @param cursor
	 */
	public static void close(Cursor cursor)
	{
		if (cursor == null) return;
		try
		{
			// Any exception from close is caught and printed, not rethrown.
			cursor.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 关闭流
	 * 
	 * @param closeable
	 */
	public static void close(Closeable closeable)
	{
		if (closeable == null) return;
		try
		{
			// Only IOException is swallowed, without logging; runtime exceptions still propagate.
			closeable.close();
		} catch (IOException e)
		{
		}
	}

	/**
	 * 判断字符是否为空,以下四种情况均为空： NULL,"","null" ，" "
	 * 
	 * @param str
	 *            需要比较的字符串
	 * @return true 空 ，false 非空
	 * @throws
	 */
	public static boolean isNullString(String str)
	{
		// The word checks are case-sensitive, so "null" and "NULL" count as empty but "Null" does
		// not; whitespace-only strings count as empty through trim.
		boolean b = false;
		if (str == null) b = true;
		else if (str.length() == 0) b = true;
		else if (str.trim().length() == 0) b = true;
		else if (str.equalsIgnoreCase(null)) b = true;
		else if (str.equals("")) b = true;
		else if (str.equals("null")) b = true;
		else if (str.equals("NULL")) b = true;

		return b;
	}

	/**
	 * 封装double - string
	 * 
	 * @param format
	 *            格式
	 * @param num1
	 *            double 1
	 * @param num2
	 *            double 2
	 * @return String
	 */
	public static String formatLatitudeLongitude(String format, double num1, double num2)
	{
		// The English locale fixes '.' as the decimal separator for numeric conversions such as
		// %f; with %s, as in showOnMap, each double prints through its toString, e.g.
		// "geo:39.9,116.4".
		return String.format(Locale.ENGLISH, format, num1, num2);
	}

	/**
	 * 打开地图应用程序，调至指经纬度位置
	 * 
	 * @param context
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @return true调用成功;false没有安装地图应用
	 * @throws
	 */
	public static boolean showOnMap(Context context, double latitude, double longitude)
	{
        // 先走google 地图应用，失败后走 geo 协议
        String str1 = formatLatitudeLongitude("http://maps.google.com/maps?f=q&q=(%s,%s)",   //
            latitude, longitude);
        // Targets the Google Maps activity explicitly; if it is not installed, the catch falls
        // back to a geo: URI that any map app may handle.
        ComponentName cn = new ComponentName("com.google.android.apps.maps",
            "com.google.android.maps.MapsActivity");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str1)).setComponent(cn);

        try
        {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e)
        {
            String str2 = formatLatitudeLongitude("geo:%s,%s", latitude, longitude);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str2));
            try
            {
                context.startActivity(intent);
            } catch (Exception e1)
            {
                // Any failure of the fallback, not only a missing activity, shows the toast and
                // returns false; in the first attempt, failures other than
                // ActivityNotFoundException propagate.
                ToastManager.showToastShort(context, R.string.map_application_notfound);
                return false;
            }
        }

        return true;
	}

	/**
	 * 获得提示标题
	 * 
	 * @param tag
	 *            标签
	 * @return 标题提示
	 */
	public static String getProgressDialogMsg(int tag)
	{
		String title = "";
		// Tags 1 to 9 pick a string resource; any other tag returns the empty string.
		switch (tag)
		{
		case 2:
			title = TaltevoApp.getContext().getString(R.string.uploading);
			break;
		case 4:
			title = TaltevoApp.getContext().getString(R.string.loading);
			break;
		case 3:
			title = TaltevoApp.getContext().getString(R.string.syning);
			break;
		case 1:
			title = TaltevoApp.getContext().getString(R.string.locating);
			break;
		case 5:
			title = TaltevoApp.getContext().getString(R.string.searching);
			break;
		case 6:
			title = TaltevoApp.getContext().getString(R.string.checking);
			break;
		case 7:
			title = TaltevoApp.getContext().getString(R.string.waiting);
			break;
		case 8:
			title = TaltevoApp.getContext().getString(R.string.logining);
			break;
		case 9:
			title = TaltevoApp.getContext().getString(R.string.identifing);
			break;
		}
		return title;
	}

	/**
	 * 得到有格式的字符串HTML
	 * 
	 * @param value
	 * @param lable
	 * @param field
	 */
	private static void getFormatLine(StringBuilder value, String lable,
			String field)
	{

		// E.g. ("Name", "Li") appends "<font color=#1FA24D>Name:</font>Li<br>".
		value.append("<font color=#1FA24D>");
		value.append(lable);
		value.append(":</font>");
		value.append(field);
		value.append("<br>");
	}

	/**
	 * 过滤特殊字符
	 * 
	 * @return
	 */
	public static String stringFilter(String string) throws PatternSyntaxException
	{
		// Removes every slash, colon, asterisk, question mark, dash, underscore, em dash, ASCII or
		// full-width comma, tilde of either width, angle bracket, pipe, double quote and
		// whitespace, e.g. "a-b c" gives "abc".
		String regEx = "[/\\:*?\\-_\\-——,，～~<>|\"\n\t\\s]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(string);
		return m.replaceAll("");
	}

    public static void copyText2Clipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The new plain-text clip replaces whatever is on the primary clipboard.
        ClipData clipData = ClipData.newPlainText("Label", text);
        cm.setPrimaryClip(clipData);
    }
}
