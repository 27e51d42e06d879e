/*
 * Keeps the signed-in user's profile in the file "tc_user_property": id, name, phone, pay status,
 * photo URL, a new-message flag and a salted password hash. clear wipes all of these keys at once.
 */
package com.alretix.txy.pref;

import android.content.Context;
import android.util.Base64;

import com.lidroid.xutils.util.LogUtils;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserPref extends BasePref {
    public UserPref() {
        mSharedPref = mContext.getSharedPreferences("tc_user_property", Context.MODE_PRIVATE);
    }


    @Override
    public void clear() {
        mSharedPref.edit().clear().commit();
    }

    public String getUserId() {
        // Uses the key "usreId" exactly as written, so any code reading the file directly must use
        // the same spelling.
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

    /** Only a salted hash is kept, as "salt:hash" in Base64, so the password can't be read back. */
    public String getUserPassword() {
        return getStringKey("password");
    }

    public void setUserPassword(String password) {
        // A fresh random salt is drawn on every call, so storing the same password twice gives
        // different strings.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key gives 32 hash bytes.
            // Base64 turns the 16 salt bytes into 24 characters and the hash into 44, so the
            // stored value is 69 characters. A null password throws NullPointerException at
            // toCharArray.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                    new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            putStringKey("password", Base64.encodeToString(salt, Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(hash, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public String getUserPhone() {
        return getStringKey("mobile");
    }

    public void setUserPhone(String moblie) {
        putStringKey("mobile", moblie);
    }

    public int getUserPay() {
        // Pay status is stored as an int, not a boolean.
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
        // The flag is logged before it is stored.
        putBooleanKey("hasMessage",isNew);
    }
}
