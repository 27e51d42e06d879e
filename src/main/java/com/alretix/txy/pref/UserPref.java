package com.alretix.txy.pref;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;

public class UserPref extends BasePref {
    public UserPref() {
        mSharedPref = mContext.getSharedPreferences("tc_user_property", Context.MODE_PRIVATE);
    }


    @Override
    public void clear() {
        mSharedPref.edit().clear().commit();
    }

    public String getUserId() {
        return getStringKey("usreId");
    }

    public void setUserId(String userId) {
        putStringKey("usreId", userId);
    }

    public String getUserName() {
        return getStringKey("UserName");
    }


    public void setUserName(String userName) {
        putStringKey("UserName", userName);
    }

    public String getUserPassword() {
        return getStringKey("password");
    }

    public void setUserPassword(String userName) {
        putStringKey("password", userName);
    }

    public String getUserPhone() {
        return getStringKey("mobile");
    }

    public void setUserPhone(String moblie) {
        putStringKey("mobile", moblie);
    }

    public int getUserPay() {
        return getIntKey("isPay");
    }

    public void setUserPay(int isPay) {
        putIntKey("isPay", isPay);
    }

    public String getUserPhoto(){
        return getStringKey("user_photo");
    }
    public void setUserPhoto(String url){
        putStringKey("user_photo",url);
    }

    public boolean hasMessage(){
        return getBooleanKey("hasMessage");
    }
    public void setMessage(boolean isNew){
        LogUtils.e("setMessage");
        putBooleanKey("hasMessage",isNew);
    }
}
