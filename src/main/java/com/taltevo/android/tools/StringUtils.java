/*
 * Turns plain text into clickable text and handles comma-separated number lists and small string
 * edits. getContent, transferred and getSpannableContent all call getTextSpanArray, which runs the
 * email, phone and web patterns in turn. matcherContent wraps each match through getUrlSpanModel
 * in a styled URLSpan whose click goes to onUrlClick, and the caller attaches each span at the
 * match offsets. getIntsFromString splits on commas and parses longs, and getStringFromInts writes
 * such lists back.
 */
package com.taltevo.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.sdk.widget.dialog.PhoneDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类，包括字符串的截取、是否包含、取得它里面所有的整数数值                    <br>
 *
 */
public class StringUtils {

	public static final Pattern PATTERNS_EMAIL_ADDRESS = Pattern.compile(
			"[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
					"\\@" +
					"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
					"(" +
					"\\." +
					"[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
					")+"
	);
	/**
	 * Optional "+digits" and "(digits)" prefixes come first, then a run at least four characters
	 * long that starts and ends with a digit, with digits, dashes or dots between.
	 */
	public static final Pattern PATTERNS_PHONE = Pattern.compile(
			"(\\+[0-9]+[\\-\\.]*)?" +

					"(\\([0-9]+\\)[\\-\\.]*)?" +

					"([0-9][0-9\\-\\.][0-9\\-\\.]+[0-9])");

	public static final Pattern PATTERNS_WEB = Pattern.compile(
			"(@)?" +
					"(href=')?" +
					"(HREF=')?" +
					"(HREF=\")?" +
					"(href=\")?" +
					"([hH][tT][tT][pP][sS]?://)?" +
					"[a-zA-Z_0-9\\-]+" +
					"(\\.\\w[a-zA-Z_0-9\\-]+)+" +
					"(:[0-9]+)?" +
					"(/[#&\\n\\-=?\\+\\%/\\.\\w]+)?"
	);

	/**
	 * Match kinds are carried into each span so that onUrlClick can pick the click action.
	 */
	private static final int MATCHER_TYPE_PHONE = 1;
	private static final int MATCHER_TYPE_WEB = 2;
	private static final int MATCHER_TYPE_EMAIL = 3;

	/**
	 * 根据字符串的不同标准转成不同的url链接
	 *
	 */
	public static class URLSpanModel {
		private URLSpan urlSpan ;
		private int startPoint ;
		private int endPoint ;

		public URLSpanModel(URLSpan urlSpan ,int startPoint ,int endPoint){
			this.urlSpan = urlSpan ;
			this.startPoint = startPoint ;
			this.endPoint = endPoint ;
		}

		public URLSpan getUrlSpan(){
			return urlSpan ;
		}

		public int getStartPoint(){
			return startPoint ;
		}

		public int getEndPoint(){
			return endPoint ;
		}
	}

	/**
	 * 字符串中是否包含指定数字，注意字符串是由 ',' 分割出多个整数(比如: 10,13,14,17,11,12)
	 *
	 * @param value
	 *            给定的字符串
	 * @param source
	 *            被查找的字符串
	 * @return 字符串中含该数字 true; 否则false
	 */
	public static boolean checkStringContainsNumber(long value, String source) {

		// 参数判空
		if (null == source || "".equals(source)) {
			return false;
		}

		// A piece that is not a number, e.g. in "10,a", makes this throw NumberFormatException
		// instead of returning false.
		ArrayList<Long> subStringValues = StringUtils.getIntsFromString(source);
		for (int i = 0; i < subStringValues.size(); i++) {
			if (value == subStringValues.get(i))
				return true;
		}
		return false;
	}

	/**
	 * 由字符串返回其包含的数字列表 （字符串是由,分割意义，即10,13,14,17,9,15,90,918,567)
	 *
	 * @param sourceString
	 *            给定的字符串
	 * @return 整数列表
	 */
	public static ArrayList<Long> getIntsFromString(String sourceString) {
		// An empty string splits into one empty piece and parseLong throws; split drops trailing
		// empty pieces, so "10,13," from getStringFromInts gives [10, 13].
		if (null == sourceString)
			return null;

		// 按照 , 分割字符串
		String[] subStringInts = sourceString.split(",");
		int length = subStringInts.length;

		ArrayList<Long> result = new ArrayList<Long>();
		for (int i = 0; i < length; i++) {
			result.add(Long.parseLong(subStringInts[i]));
		}
		return result;
	}

	/**
	 * 一个整数列表中返回将其转为字符串，每个字符串用 , 分割
	 *
	 * @param sourceInts
	 *            整数列表
	 * @return 返回值
	 */
	public static String getStringFromInts(ArrayList<Long> sourceInts) {
		String result = "";
		if (null == sourceInts || 0 == sourceInts.size())
			return result;

		for (int i = 0; i < sourceInts.size(); i++) {
			// Every value is followed by a comma: [10, 13] becomes "10,13,".
			result += String.valueOf(sourceInts.get(i)) + ",";
		}

		return result;
	}

	/**
	 * 分割.操作
	 *
	 * @param source
	 * @return 只返回最后一个.的文字段
	 */
	public static String getLastContent(String source) {
		// With no dot, lastIndexOf gives -1, so the whole string comes back; "a.b.txt" gives
		// "txt".
		return source.substring(source.lastIndexOf(".") + 1, source.length());
	}

	/**
	 * 返回对象
	 *
	 * @param content
	 * @return
	 */
	public static SpannableStringBuilder getContent(Context context, String content) {
		SpannableStringBuilder spannableString = new SpannableStringBuilder(
				content);

		ArrayList<URLSpanModel> urlSpanModels = getTextSpanArray(context, content);

		for (int i = 0; i < urlSpanModels.size(); i++) {
			URLSpanModel urlSpanModel = urlSpanModels.get(i);
			// INCLUSIVE_INCLUSIVE makes text inserted at either edge of a link join that link.
			spannableString.setSpan(urlSpanModel.getUrlSpan() , urlSpanModel.getStartPoint() , urlSpanModel.getEndPoint(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return spannableString;
	}

   /*
    * 将 source 中的邮箱、电话、网址转换为可点击的链接
    * */

	public static SpannableString transferred(Context context, String source) {
		SpannableString spannableString = new SpannableString(source);
		return getSpannableContent(context, spannableString);
	}

	public static SpannableString getSpannableContent(Context context, SpannableString spannableString) {
		if (spannableString == null || "".equals(spannableString.toString())) {
			return null;
		}
        ArrayList<URLSpanModel> urlSpanModels = getTextSpanArray(context, spannableString.toString());

		for (int i = 0; i < urlSpanModels.size(); i++) {
			URLSpanModel urlSpanModel = urlSpanModels.get(i);
			spannableString.setSpan(urlSpanModel.getUrlSpan() , urlSpanModel.getStartPoint() , urlSpanModel.getEndPoint(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return spannableString;
	}


	private static ArrayList<URLSpanModel> getTextSpanArray(Context context, String content) {
		ArrayList<URLSpanModel> mURLSpanSet = new ArrayList<>();
		// Each scan covers the whole text, so one stretch can get several spans, such as an email
		// and its domain as a web match.
		matcherContent(context, MATCHER_TYPE_EMAIL ,mURLSpanSet, content, PATTERNS_EMAIL_ADDRESS);
		matcherContent(context, MATCHER_TYPE_PHONE ,mURLSpanSet, content, PATTERNS_PHONE);
		matcherContent(context, MATCHER_TYPE_WEB ,mURLSpanSet, content, PATTERNS_WEB);
		return mURLSpanSet;
	}

	private static void matcherContent(final Context context, final int matcherType ,ArrayList<URLSpanModel> mURLSpanSet, String content,
                                       Pattern pattern) {
		final Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			final int startPoint = matcher.start();
			final int endPoint = matcher.end();
			if (startPoint == -1 || endPoint == -1)
				continue;
			URLSpanModel urlSpanModel = getUrlSpanModel(context, matcherType, content.substring(startPoint, endPoint), startPoint, endPoint);
			if(urlSpanModel == null){
				continue ;
			}
			mURLSpanSet.add(urlSpanModel);
		}
	}

	private static URLSpanModel getUrlSpanModel(final Context context, final int matcherType, final String url ,int startPoint, int endPoint){
		// Short phone matches are dropped: "12-34" (5 characters) gets no span, while "123456"
		// does.
		if (matcherType == MATCHER_TYPE_PHONE && endPoint - startPoint < 6) {
			return null;
		}
		URLSpan urlSpan = new URLSpan(url) {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				//去掉下划线
				ds.setColor(ContextCompat.getColor(context, R.color.sdk_color_link));
				ds.setUnderlineText(false);
			}
			@Override
			public void onClick(View widget) {
				// onUrlClick returns true for all three match kinds, so URLSpan's default opening
				// of the URL runs only for any other kind.
				if (onUrlClick(context, matcherType, url)) {
					return;
				} else {
					super.onClick(widget);
				}
			}

		};

		URLSpanModel urlSpanModel = new URLSpanModel(urlSpan ,startPoint ,endPoint);
		return urlSpanModel ;
	}

	static boolean onUrlClick(final Context context, int matcherType, final String url) {
		boolean onUrlClick = false ;
		switch (matcherType) {
			case MATCHER_TYPE_PHONE:
				// A phone click counts as handled even when the context is not a live Activity and
				// no dialog is shown.
				onUrlClick = true;
				if((context instanceof Activity) && (!((Activity) context).isFinishing())) {
					new PhoneDialog(context, url).show();
				}
				break ;
			case MATCHER_TYPE_WEB:
				UrlHandler.redirect(context, url);
				onUrlClick = true;
				break ;
			case MATCHER_TYPE_EMAIL:
				Intent email= new Intent(Intent.ACTION_SENDTO);
				email.setData(Uri.parse("mailto:" + url));
				context.startActivity(email);
				onUrlClick = true;
				break ;
		}
		return onUrlClick ;
	}

	/**
	 * 替换字符串中指定下标的字符串
	 * @param original
	 * @param replace
	 * @param start
	 * @param end
	 * @return
	 */
	public static String replaceString(String original, String replace, int start, int end) {

		// end is inclusive; a negative start is not checked here and fails in substring.
		if (end < start || end > original.length() - 1) {
			throw new ArrayIndexOutOfBoundsException("index out of bounds exception");
		}

		String before = original.substring(0, start);
		String after = original.substring(end + 1);

		// E.g. "abcdef", "XY", 1, 3 gives "a" + "XY" + "ef" = "aXYef".
		return (before + replace + after);
	}

	// 去除HTML标签
	public static String stripTags(String str) {
		if (str == null)
			return "";
		// 去除HTML标签
		str = str.replaceAll("\\<.*?>", "");
		// 去除空格
		str = str.replaceAll("&nbsp;", "");
		return str;
	}
}
