/*
 * Holds app settings in the file "tc_setting_property" and can wipe them all.
 */
package com.alretix.txy.pref;

import android.content.Context;

public class SettingPref extends BasePref {
    public SettingPref() {
        mSharedPref = mContext.getSharedPreferences("tc_setting_property", Context.MODE_PRIVATE);
    }

    @Override
    public void clear() {
        // commit writes synchronously, and its boolean result is ignored.
        mSharedPref.edit().clear().commit();
    }
}
