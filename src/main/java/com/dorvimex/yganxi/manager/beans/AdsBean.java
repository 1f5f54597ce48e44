/*
 * Maps one ad JSON object to an image address and a link. BeanBase parses the string and calls set
 * for each key listed here. Only the string setter stores anything, since the other three key
 * lists are empty.
 */
package com.dorvimex.yganxi.manager.beans;

import java.text.DecimalFormat;

public class AdsBean extends BeanBase {

    // 图片url定义
    static final public String IMAGEURL_KEY = "image";
    // 链接定义
    static final public String LINK_KEY = "url";

    static DecimalFormat df = new DecimalFormat("##0.00");
    /**
     * set receives these keys in this order; a key missing from the JSON arrives as null and is
     * stored as null.
     */
    static String[] strVarName = {IMAGEURL_KEY, LINK_KEY};
    static String[] longVarName = {};
    static String[] booleanVarName = {};
    static String[] doubleVarName = {};

    // 构造函数 传入json 字符串
    public AdsBean(String jsonStr) {
        super(strVarName, longVarName, booleanVarName, doubleVarName, jsonStr);
    }


    @Override
    public void set(String key, String val) {
        if (key.equals(IMAGEURL_KEY)) {
            imageurl = val;
        } else if (key.equals(LINK_KEY)) {
            link = val;
        }
    }

    @Override
    public void set(String key, long val) {

    }

    @Override
    public void set(String key, Boolean val) {

    }

    @Override
    public void set(String key, double val) {

    }

    // 参数 声明
    private String imageurl;// 图片url定义
    private String link;// 链接定义

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
