package com.taltevo.rest.activity;

/**
 * <p>活动相关本地字符串模板</p>
 * <ul>
 * <li>ACTIVITY_SIGNUP: 请先报名</li>
 * <li>ACTIVITY_CHECKIN: 您已报名</li>
 * <li>ACTIVITY_CONFIRM: 您的非正式报名已通过</li>
 * <li>ACTIVITY_CANCEL: 您的非正式报名已被取消</li>
 * <li>ACTIVITY_REJECT: 您的非正式报名已被拒绝</li>
 * <li>ACTIVITY_START_TIME: 活动未开始</li>
 * <li>ACTIVITY_END_TIME: 活动已结束</li>
 * <li>ACTIVITY_LOCATION: 该活动不支持线下签到</li>
 * <li>ACTIVITY_INVITOR: 该活动的报名人和分享人不同</li>
 * <li>ACTIVITY_INCOMPATIBLE: 上一页面和该体验贴使用的版本不一致</li>
 * <li>ACTIVITY_TIME: 话题的发布时间超过一个月或者还未发布，不允许参与，请后续关注！</li>
 * <li>ACTIVITY_PAY_FEE: 请缴纳费用</li>
 * <li>ACTIVITY_TO_CONFIRM: 非正式报名，待确认</li>
 * <li>ACTIVITY_HAVE_CONFIRM: 非正式报名，已通过</li>
 * <li>ACTIVITY_TO_PAY: 正式报名，待支付</li>
 * </ul>
 */
public interface ActivityLocalStringCode {
	/**
	 * SCOPE together with one of the codes below selects a single template. Codes must stay unique
	 * within this scope.
	 */
	static final String SCOPE = "activity";
	
	int ACTIVITY_SIGNUP = 1;
	int ACTIVITY_CHECKIN = 2;
	int ACTIVITY_CONFIRM = 3;
	int ACTIVITY_CANCEL = 4;
	int ACTIVITY_REJECT = 5;
	int ACTIVITY_START_TIME = 6;
	int ACTIVITY_END_TIME = 7;
	int ACTIVITY_LOCATION = 8;
	int ACTIVITY_INVITOR = 9;
	int ACTIVITY_INCOMPATIBLE = 10;
	int ACTIVITY_TIME = 11;
	/**
	 * Codes 1 to 11 and 10020 to 10023 form two separate blocks. New codes should not collide with
	 * either block.
	 */
	int ACTIVITY_PAY_FEE = 10020;
	int ACTIVITY_TO_CONFIRM = 10021;
	int ACTIVITY_HAVE_CONFIRM = 10022;
	int ACTIVITY_TO_PAY = 10023;
	
}
