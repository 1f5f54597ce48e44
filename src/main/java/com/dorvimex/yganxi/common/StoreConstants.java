/*
 * Shared preference-file names, stored-value keys and two cache durations in milliseconds. The
 * four *_SHAREPREFERRENCE values are file names that StoreUtil opens, and most other strings, by
 * their comments, name single stored values. The string values are what persists, not the constant
 * names, so changing a value orphans data already saved under the old one.
 */
package com.dorvimex.yganxi.common;

public class StoreConstants {

    /**
     * 60 × 1000 = 60,000 ms, one minute, which is shorter than SHORT_CAHCE_TIME at 60 × 60 × 1000
     * = 3,600,000 ms, one hour.
     */
    public static final long LONG_CAHCE_TIME = 60 * 1000;// 时间周期1分钟
    public static final long SHORT_CAHCE_TIME = 60 * 60 * 1000;// 缓存时间1小时

	public static final String USERNAME = "username";// 用户名
	public static final String REAL_NAME = "realname";// 真实姓名
    public static final String AGENT_NAME = "agent_name";// 客服名
    public static final String AGENT_PIC = "agent_pic";// 客服头像
    public static final String CITY_LIST = "city_list";// 城市列表
	public static final String MY_CITY_ID = "mycityid";//城市id
	public static final String FORMER_CITY_NAME = "former_city_name";//之前的城市name
	public static final String BACK_RULE = "rule";// 返现规则
	public static final String SHARINGACTIVITES = "sharingActivites";// 分享民宿活动
	public static final String TIME_BACK_RULE = "TIME_BACK_RULE";// 返现规则_时间
	public static final String TIME_CITY_LIST = "TIME_CITY_LIST";// 城市列表_时间
	public static final String LOGIN_FLAG = "login_flag";// 登录标识
	public static final String FAIL_SET_USER_KEY = "fail_set_user_key";// 设置别名失败的情况下，保存起来，下次启动的时候再发送。
	public static final String FAIL_DELETE_USER_KEY = "fail_delete_user_key";// 删除别名失败的情况下，保存起来，下次启动的时候再发送。
	public static final String FAIL_SET_CITY_KEY = "fail_set_city_key";// 设置城市标签失败的情况下，保存起来，下次启动的时候再发送。
	public static final String FAIL_DELETE_CITY_KEY = "fail_delete_city_key";// 删除城市标签失败的情况下，保存起来，下次启动的时候再发送。
	public static final String VIEWMIDDLE = "VIEWMIDDLE";// 欢迎页图片
	public static final String USER_ID = "userid";// 用户id
	public static final String HAS_HINT_SERVICE = "HAS_HINT_SERVICE";//是否提示服务已关闭

	public static final String JSON_SHAREPREFERRENCE = "JSON_SHAREPREFERRENCE";//  数据缓存
	public static final String TIME_SHAREPREFERRENCE = "TIME_SHAREPREFERRENCE";// 时间 入口
	/**
	 * The file name actually stored is "IMPORT_DATA_SHAREPREFERRENCE", which differs from the
	 * constant's own name.
	 */
	public static final String IMPORTANT_DATA_SHAREPREFERRENCE = "IMPORT_DATA_SHAREPREFERRENCE";//  重要数据缓存
	public static final String DATA_SHAREPREFERRENCE = "DATA_SHAREPREFERRENCE";//  数据缓存
	public static final String SERVICE_CONFIG = "SERVICE_CONFIG";
	public static final String COUNT_CONFIG = "COUNT_CONFIG";//  数据埋点
	public static final String IGNORE_SWITCH_CITY = "ignore_switch_city";//忽略本次城市切换弹窗
	public static final String PUSH_FLAG = "PUSH_ON_OFF";// 推送开关
	public static final String DENY_LOADING_IMG = "DENY_LOADING_IMG";//是否禁用加载大图

}
