/*
 * Base for wrappers around SharedPreferences. Subclasses choose the file by opening mSharedPref in
 * their constructor, and every getter and putter here goes through it, so using one before then
 * throws.
 */
package com.alretix.txy.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.alretix.txy.ClbApplication;

/**
 * 偏好设置基类。mContext在子类构造函数执行前已赋值，子类在构造函数中打开各自的mSharedPref。
 */
public class BasePref {
    /**
     * Whatever ClbApplication.getInstance returns, so preference objects do not keep an Activity
     * alive.
     */
    protected Context mContext = ClbApplication.getInstance();
    protected SharedPreferences mSharedPref;

    /** 未保存时返回"" */
    public String getStringKey(String key) {
        return mSharedPref.getString(key, "");
    }

    public String getDefaultStringKey(String key, String defValue) {
        return mSharedPref.getString(key, defValue);
    }

    public void putStringKey(String key, String value) {
        // commit writes synchronously on the calling thread before returning, so the value is
        // already stored when the next read happens.
        mSharedPref.edit().putString(key, value).commit();
    }

    /** 未保存时返回0 */
    public int getIntKey(String key) {
        return mSharedPref.getInt(key, 0);
    }

    public void putIntKey(String key, int value) {
        mSharedPref.edit().putInt(key, value).commit();
    }

    /** 未保存时返回false */
    public boolean getBooleanKey(String key) {
        return mSharedPref.getBoolean(key, false);
    }

    /** 未保存时返回true */
    public boolean getBooleanKeyDefaultTrue(String key) {
        return mSharedPref.getBoolean(key, true);
    }

    public void putBooleanKey(String key, boolean value) {
        mSharedPref.edit().putBoolean(key, value).commit();
    }

    /** 清空全部设置 */
    public void clear() {
        // Removes every key in this subclass's file, so the getters fall back to their defaults.
        mSharedPref.edit().clear().commit();
    }
}
