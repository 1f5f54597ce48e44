/*
 * Names the request parameter keys, response field keys, status codes, load states and paging
 * defaults. Several names share one value, such as REQUEST_KEY_CITYCODE and REQUEST_CITYCODE, or
 * RESPONSE_KEY_STATUS and RESPONSE_STATUS.
 */
package com.dorvimex.yganxi.constant;

public class HttpKeyStatic {

	public static final String REQUEST_KEY_PAGESIZE = "pageSize";
	
	/**
	 * There are two paging key pairs, pageNumber/pageSize and page/size, so use whichever pair the
	 * endpoint expects.
	 */
	public static final String REQUEST_KEY_PAGENO = "pageNumber";
	public static final String REQUEST_KEY_CITYCODE = "cityId";
	public static final String REQUEST_KEY_TOKEN = "key";
	public static final String REQUEST_PAGESIZE = "size";
	public static final String REQUEST_PAGENO = "page";
	public static final String REQUEST_CITYCODE = "cityId";
	public static final String SPWALLET = "wallet";
	public static final String RESPONSE_KEY_STATUS = "status";
	public static final String RESPONSE_STATUS = "status";
	public static final String RESPONSE_DATA = "data";
	public static final String RESPONSE_DESC = "detail";
	public static final String RESPONSE_LIST_KEY = "content";
	public static final String RESPONSE_TOKEN = "key";
	public static final int RESPONSE_CODE = 200;
	public static final int RIGHT_CODE = 1;
	public static final int SECOND_CODE = 2;
	public static final int THIRD_CODE = 3;
	public static final int WRONG_CODE = 0;
	public static final int LOSS_RIGHT_CODE = -1;

	public static final String CONNECT_TIME_OUT = "\ufffd\ufffd\ufffd\ufffd\u02b1";
	public static final String CONNECT_UNUSEABLE = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04f2\ufffd\ufffd\ufffd\ufffd\ufffd";
	public static final String SERVER_ERROR = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
	public static final String NO_DATA = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
	public static final int LOADABLE = 1;
	public static final int LOADING = 2;
	public static final int LOADED = -1;
	
	public static final int COMMON_LIST_PAGE_SIZE = 10; //  通用列表每页大小
	/**
	 * Pages count from 1, so page n covers items (n-1)*10+1 to n*10; page 3 gives items 21 to 30.
	 */
	public static final int COMMON_LIST_PAGE_FIRST_NO = 1; // 第一页数据的页码  
	
}
