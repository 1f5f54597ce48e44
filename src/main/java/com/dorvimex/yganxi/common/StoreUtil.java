/*
 * Thin wrappers that write and read single values in named private SharedPreferences files. Every
 * store method funnels into one of the two storeSharedPreferences overloads: one puts a String and
 * the other a long. The typed shortcuts only fix the file name from StoreConstants. Reads must use
 * the getter that matches the type written under that key.
 */
package com.dorvimex.yganxi.common;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreUtil {
    /**
     * commit writes synchronously, and its success flag is ignored, so a failed write passes
     * silently.
     */
    public static void storeSharedPreferences(Context context,String preference_name,String key,String values){
        SharedPreferences preferences= context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(key, values);
        editor.commit();
    }

    public static void storeImportantDataSharedPreferences(Context context,String key,String values){
        storeSharedPreferences(context,StoreConstants.IMPORTANT_DATA_SHAREPREFERRENCE,key,values);
    }

    public static void storeDataSharedPreferences(Context context,String key,String values){
        storeSharedPreferences(context,StoreConstants.DATA_SHAREPREFERRENCE,key,values);
    }

    public static void storeJsonSharedPreferences(Context context,String key,String values){
        storeSharedPreferences(context,StoreConstants.JSON_SHAREPREFERRENCE,key,values);
    }

    /**
     * Stored with putLong, so these values must be read back with getValueInSharedPreferencesLong.
     * SharedPreferences throws ClassCastException when getString meets a long under the same key.
     */
    public static void storeTimeSharedPreferences(Context context,String key,long values){
        storeSharedPreferences(context,StoreConstants.TIME_SHAREPREFERRENCE,key,values);
    }

    public static void storeSharedPreferences(Context context,String preference_name,String key,long values){
        SharedPreferences preferences= context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putLong(key, values);
        editor.commit();
    }

    /**
     * A missing key yields "", not null.
     */
    public static String getValueInSharedPreferences(Context context,String preference_name,String key){
        SharedPreferences preferences=context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        return preferences.getString(key,"");
    }

    /**
     * Behaves like getValueInSharedPreferences called with the important-data file name.
     */
    public static String getValueInImportDataPreferences(Context context,String key){
        SharedPreferences preferences=context.getSharedPreferences(StoreConstants.IMPORTANT_DATA_SHAREPREFERRENCE, Context.MODE_PRIVATE);
        return preferences.getString(key,"");
    }

    /**
     * A missing key yields 0, so a stored zero and an absent key look alike.
     */
    public static long getValueInSharedPreferencesLong(Context context,String preference_name,String key){
        SharedPreferences preferences=context.getSharedPreferences(preference_name, Context.MODE_PRIVATE);
        return preferences.getLong(key,0);
    }
}
