/*
 * Maps a preference file name to the BasePref subclass that opens that file. Both the generic
 * lookup and the typed getters build a new instance on each call.
 */
package com.alretix.txy.pref;

/**BasePref创建工厂*/
public class PrefFactory {

    public static BasePref get(String type) {
        BasePref pref = null;
        if ("tc_default_property".equals(type)) {
            pref = new ClbDefaultPref();
        } else if ("tc_user_property".equals(type)) {
            pref = new UserPref();
        } else if ("tc_setting_property".equals(type)) {
            pref = new SettingPref();
        } else {
            // Any other name, including null, ends here, because "...".equals(null) is false.
            throw new IllegalArgumentException("illegal argument, no such preference!");
        }
        return pref;
    }


    /**
     * 获取默认的偏好设置
     *
     * @return 默认的偏好设置
     */
    public static ClbDefaultPref getDefaultPref() {
        // The cast cannot fail, because get maps this name only to ClbDefaultPref.
        return (ClbDefaultPref) get("tc_default_property");
    }

    /**
     * 获取User用户的偏好设置
     *
     * @return User用户的偏好设置
     */
    public static UserPref getUserPref() {
        return (UserPref) get("tc_user_property");
    }

    /**
     * 获取APP设置的偏好设置
     *
     * @return APP设置的偏好设置
     */
    public static SettingPref getSettingPref() {
        return (SettingPref) get("tc_setting_property");
    }
}
