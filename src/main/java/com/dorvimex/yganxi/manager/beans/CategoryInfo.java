/*
 * Holds one product category parsed from JSON by BeanBase: id, name and description as strings,
 * plus three flags read as booleans.
 */
package com.dorvimex.yganxi.manager.beans;

public class CategoryInfo extends BeanBase {

	// 商品种类 id
	static final public String CATID_KEY = "cat_id";
	// 种类名字
	static final public String CATNAME_KEY = "cat_name";
	// 种类描述
	static final public String CATDESC_KEY = "cat_desc";
	// 类别排序
	static final public String SORTORDER_KEY = "sort_order";
	// 是否在导航栏展示
	static final public String SHOWIN_NAV_KEY = "show_in_nav";
	// 是否展示
	public static final String ISSHOW_KEY = "is_show";

	/**
	 * cat_id is kept as a string; a number such as 7 is stored as "7", and a missing key leaves
	 * null.
	 */
	static String[] strVarName = { CATID_KEY, CATNAME_KEY, CATDESC_KEY };
	static String[] longVarName = {};
	/**
	 * These keys are read with optBoolean. Only JSON true or the string "true" in any case gives
	 * true; a missing key or a number such as 1 gives false.
	 */
	static String[] booleanVarName = { SORTORDER_KEY, SHOWIN_NAV_KEY, ISSHOW_KEY };
	static String[] doubleVarName = {};

	// 构造函数 传入json 字符串
	public CategoryInfo(String jsonStr) {
		super(strVarName, longVarName, booleanVarName,doubleVarName, jsonStr);
	}

	@Override
	public void set(String key, String val) {
		if (key.equals(CATID_KEY)) {
			catId = val;
		} else if (key.equals(CATNAME_KEY)) {
			catName = val;
		} else if (key.equals(CATDESC_KEY)) {
			catDesc = val;
		}
	}

	/**
	 * Empty because longVarName and doubleVarName are empty, so the base never calls this overload
	 * or the double one for this class.
	 */
	@Override
	public void set(String key, long val) {

	}

	@Override
    public void set(String key, Boolean val) {
        if (key.equals(SORTORDER_KEY)) {
            sortOrder = val;
        } else if (key.equals(SHOWIN_NAV_KEY)) {
            showInNav = val;
        } else if (key.equals(ISSHOW_KEY)) {
            isShow = val;
        }
    }

	@Override
	public void set(String key, double val) {

	}

	private String catId;// 商品种类 id
	private String catName;// 种类名字
	private String catDesc;// 种类描述
	private boolean showInNav;// 是否在导航栏展示
	private boolean isShow;  // 是否展示
	private boolean sortOrder;// 类别排序
}
