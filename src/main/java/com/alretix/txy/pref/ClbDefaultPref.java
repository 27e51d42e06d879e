/*
 * Stores app-wide defaults in the private preference file "tc_default_property": a first-open
 * flag, city and province names, raw JSON strings for city data and search history, and an app
 * phone number. Every accessor is a thin wrapper over a BasePref helper, keyed by a fixed string.
 */
package com.alretix.txy.pref;

import android.content.Context;

/**
 * 默认偏好
 */
public class ClbDefaultPref extends BasePref {
    public ClbDefaultPref() {
        // mContext is inherited from BasePref, so it must be set before any preference object is
        // built.
        mSharedPref = mContext.getSharedPreferences("tc_default_property", Context.MODE_PRIVATE);
    }


    /* 设置首次开启*/
    public boolean getIsFirstOpen() {
        // Reads as true until setFirstOpenFalse has stored false.
        return getBooleanKeyDefaultTrue("is_first_open");
    }

    public void setFirstOpenFalse() {
        putBooleanKey("is_first_open", false);
    }

    public void setFirstOpenTrue() {
        putBooleanKey("is_first_open", true);
    }

    /* 设置城市名称信息*/
    public void setCityJSon(String json) {
        // The JSON is stored and returned as an unparsed string.
        putStringKey("city_json", json);
    }

    public String getCityJSon() {
        return getStringKey("city_json");
    }

    public void setCityName(String cityName) {
        putStringKey("city_name", cityName);
    }

    public String getCityName() {
        return getStringKey("city_name");
    }

    public void setProvinceName(String province) {
        putStringKey("province_name", province);
    }

    public String getProvinceName() {
        return getStringKey("province_name");
    }

    public void setSearchJson(String json) {
        putStringKey("search_history", json);
    }

    public String getSearchJson() {
        return getStringKey("search_history");
    }

    public void setAppPhone(String phone) {
        putStringKey("app_phone", phone);
    }

    public String getAppPhone() {
        // Passes a fixed fallback string for when no phone has been stored.
        return getDefaultStringKey("app_phone", "13800000000");
    }
}
