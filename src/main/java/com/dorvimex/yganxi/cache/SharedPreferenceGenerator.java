/*
 * Hands out SharedPreferences instances by fixed file name: the app default file, private files
 * named USER, CACHE_DATA and CITYLIST, and a NORMAL file. The two helper methods write and read
 * strings in the NORMAL file. Callers share data only by using the same getter, since each name
 * maps to a separate file.
 */
package com.dorvimex.yganxi.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceGenerator {
    public static final  String USER_SHARED_PREFERRENCE = "USER";
    public static final  String CACHED_DATA_SHARED_PREFERRENCE = "CACHE_DATA";
    public static final  String CITYLIST = "CITYLIST";
    public static final  String NORMAL = "NORMAL";

    public static SharedPreferences getDefaultSharedPreferences(Context mContext){
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static SharedPreferences getUserSharedPreferences(Context mContext){
        return mContext.getSharedPreferences(USER_SHARED_PREFERRENCE, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getCachedListDataSharedPreferences(Context mContext){
        return mContext.getSharedPreferences(CACHED_DATA_SHARED_PREFERRENCE, Context.MODE_PRIVATE);
    }
    
    public static SharedPreferences getCityListDataSharedPreferences(Context mContext){
        return mContext.getSharedPreferences(CITYLIST, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously, and its success flag is dropped, so the caller never learns
     * that a write failed.
     */
    public static void setValueInSharedPreferences(Context context,String key,String values){
        SharedPreferences preferences=context.getSharedPreferences(NORMAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString(key, values);
        editor.commit();
    }

    /**
     * Returns the empty string when the key is absent, so a stored empty value cannot be told
     * apart from a missing one.
     */
    public static String getValueInSharedPreferences(Context context,String key){
        SharedPreferences preferences=context.getSharedPreferences(NORMAL, Context.MODE_PRIVATE);
        return preferences.getString(key,"");
    }

}
