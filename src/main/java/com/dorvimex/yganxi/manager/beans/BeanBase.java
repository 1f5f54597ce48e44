/*
 * Base for the JSON beans. The constructor parses a JSON string and, for each key in the four name
 * lists, reads the value with the matching type. It passes each value to the subclass's set
 * overload: strings first, then longs, booleans and doubles.
 */
package com.dorvimex.yganxi.manager.beans;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BeanBase {

    public String strDef = null;
    public long longDef = -1;
    public double doubleDef = 0;
    public boolean booleanDef = false;

    /**
     * 初始化方法
     */
    public BeanBase(String[] strVarName, String[] longVarName,
                    String[] booleanVarName, String[] doubleVarName, String jsonStr) {
        // A null string or malformed JSON skips every set call. Subclass fields then keep Java
        // defaults (null, 0, false) rather than the strDef or longDef values.
        if (null != jsonStr) {
            try {
                JSONObject jo = new JSONObject(jsonStr);
                // set runs while the superclass is still being built, before subclass field
                // initializers run. A subclass field given an initializer would overwrite the
                // parsed value afterwards.
                for (String varName : strVarName) {
                    set(varName, jo.optString(varName, strDef));
                }
                for (String varName : longVarName) {
                    set(varName, jo.optLong(varName, longDef));
                }
                for (String varName : booleanVarName) {
                    set(varName, Boolean.valueOf(jo.optBoolean(varName, booleanDef)));
                }
                for (String varName : doubleVarName) {
                    set(varName, jo.optDouble(varName, doubleDef));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void set(String key, String val);

    public abstract void set(String key, Boolean val);

    public abstract void set(String key, long val);

    public abstract void set(String key, double val);
}
