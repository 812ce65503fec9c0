/*
 * Reads and writes values in a named SharedPreferences file that is private to the app, looking
 * the file up again by context and name on every call. Missing keys read as an empty string, as
 * false, or as 3 for integers. Writes use commit, so they complete on the calling thread. The map
 * variants write all entries in one commit and then empty the caller's map.
 */
package com.solverio.search.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharePreferencesUtils
{
    private static final String TAG=SharePreferencesUtils.class.getName();
    private static final SharedPreferences getSharePreferences(Context context, String sp_name){
        return context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
    }
    public static String getStrValue(Context context, String sp_name, String key){
        SharedPreferences sp=getSharePreferences(context, sp_name);
        return sp.getString(key, "");
    }
    public static int getIntValue(Context context, String sp_name, String key){
        SharedPreferences sp=getSharePreferences(context, sp_name);
        // The default is 3, not 0, so an absent key reads as 3.
        return sp.getInt(key, 3);
    }
    public static boolean getBooleanValue(Context context, String sp_name, String key){
        SharedPreferences sp=getSharePreferences(context, sp_name);
        return sp.getBoolean(key, false);
    }

    public static void putBooleanValue(Context context, String sp_name, String key, boolean value){
        SharedPreferences sharedPreferences=getSharePreferences(context, sp_name);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit blocks until the values are written to disk, and its success result is ignored.
        editor.commit();
        // clear affects only this editor, which is not committed again, so the stored values are
        // left untouched.
        editor.clear();
    }
    public static void putStringValue(Context context, String sp_name, String key, String value){
        SharedPreferences sharedPreferences=getSharePreferences(context, sp_name);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
        editor.clear();

    }
    public static void putIntValue(Context context, String sp_name, String key, int value){
        SharedPreferences sharedPreferences=getSharePreferences(context, sp_name);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
        editor.clear();
    }
    public static void putMapStringValue(Context context, String sp_name, Map<String, String> maps){
        SharedPreferences sharedPreferences=getSharePreferences(context, sp_name);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // A null map throws a NullPointerException here, before any write.
        for (Map.Entry<String, String> entry : maps.entrySet()){
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
        // The caller's map is emptied after the commit, so it cannot be used afterwards to check
        // what was written.
        maps.clear();
    }
    public static void putMapIntegerValue(Context context, String sp_name, Map<String, Integer> maps){
        SharedPreferences sharedPreferences=getSharePreferences(context, sp_name);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        for (Map.Entry<String, Integer> entry : maps.entrySet()){
            // A null Integer value fails unboxing here, which throws before anything is committed.
            editor.putInt(entry.getKey(), entry.getValue());
        }
        editor.commit();
        maps.clear();
    }

}
