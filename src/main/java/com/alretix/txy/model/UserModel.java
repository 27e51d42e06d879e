/*
 * Sends login, registration, password-change, user-info and app-info requests. The three form
 * methods check their input in a fixed order. The first failed check shows a toast and returns
 * without sending. Only when every check passes is a parameter list built and passed to
 * sendRequestAddParams. That method then adds the user ID, location and region before sending.
 */
package com.alretix.txy.model;

import android.content.Context;

import com.lorralia.framework.HttpRequestParamEntity;
import com.lorralia.utils.DataValidation;
import com.lorralia.utils.StringUtil;
import com.lorralia.utils.UIHelper;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * @ClassName: UserModel
 * 用户相关请求model（登录、注册、修改密码、用户信息）
 */
public class UserModel extends _BaseModel
{
	
	public UserModel(Context context)
	{
		super(context);
	}

	/**
	 * Checks run in order: empty mobile, then mobile format, then empty password. Only the first
	 * failure is reported.
	 */
	public void onLogin(String mobile, String password, boolean isShow, int code)
	{
		if (StringUtil.isEmpty(mobile)){
			UIHelper.makeToast(mContext, "手机号不能为空");
		}else if(!DataValidation.checkMobile(mobile)){
			UIHelper.makeToast(mContext, "手机号格式不对");
		}else if(StringUtil.isEmpty(password)){
			UIHelper.makeToast(mContext, "密码不能为空");
		}else{
			ArrayList<HttpRequestParamEntity> params = new ArrayList<HttpRequestParamEntity>();
			// The mobile number is sent as UserName, since login here is by phone.
			HttpRequestParamEntity paramUserName = new HttpRequestParamEntity("UserName", mobile);
			params.add(paramUserName);
			HttpRequestParamEntity paramPwd = new HttpRequestParamEntity("Password", password);
			params.add(paramPwd);
			
			String requestUrl = "Member.asmx/user_login";
			sendRequestAddParams(HttpRequest.HttpMethod.POST, requestUrl, params, code, isShow);
			
		}
	}
	
	/**
	 * Adds an empty-username check after the same mobile and password checks used by login.
	 */
	public void onRegister(String mobile, String password, String userName, boolean isShow, int code)
	{
		if (StringUtil.isEmpty(mobile)){
			UIHelper.makeToast(mContext, "手机号不能为空");
		}else if(!DataValidation.checkMobile(mobile)){
			UIHelper.makeToast(mContext, "手机号格式不对");
		}else if(StringUtil.isEmpty(password)){
			UIHelper.makeToast(mContext, "密码不能为空");
		}else if(StringUtil.isEmpty(userName)){
			UIHelper.makeToast(mContext, "用户名不能为空");
		}else{
			ArrayList<HttpRequestParamEntity> params = new ArrayList<HttpRequestParamEntity>();
			HttpRequestParamEntity paramMobile = new HttpRequestParamEntity("Mobile", mobile);
			params.add(paramMobile);
			HttpRequestParamEntity paramPwd = new HttpRequestParamEntity("Password", password);
			params.add(paramPwd);
			// The invite code is always sent empty, and ConfirmationPwd below is the same
			// password, so the two always match.
			HttpRequestParamEntity paramInvitecode = new HttpRequestParamEntity("Invitecode", "");
			params.add(paramInvitecode);
			HttpRequestParamEntity paramUserName = new HttpRequestParamEntity("userName", userName);
			params.add(paramUserName);
			HttpRequestParamEntity paramConfirmationPwd = new HttpRequestParamEntity("ConfirmationPwd", password);
			params.add(paramConfirmationPwd);
			
			String requestUrl = "Member.asmx/User_register";
			sendRequestAddParams(HttpRequest.HttpMethod.POST, requestUrl, params, code, isShow);
			
		}
	}
	
	/**
	 * The new password is checked last against confirmationPwd with password.equals. A null
	 * confirmationPwd fails that check, so a toast is shown and nothing is sent.
	 */
	public void onChangePsw(String mobile , String password, String oldPassword, String confirmationPwd, boolean isShow)
	{
		if (StringUtil.isEmpty(mobile)){
			UIHelper.makeToast(mContext, "手机号不能为空");
		}else if(!DataValidation.checkMobile(mobile)){
			UIHelper.makeToast(mContext, "手机号格式不对");
		}else if (StringUtil.isEmpty(oldPassword)){
			UIHelper.makeToast(mContext, "原密码不能为空");
		}else if(StringUtil.isEmpty(password)){
			UIHelper.makeToast(mContext, "新密码不能为空");
		}else if(!password.equals(confirmationPwd)){
			UIHelper.makeToast(mContext, "两次输入新密码不一致");
		}else{
			ArrayList<HttpRequestParamEntity> params = new ArrayList<HttpRequestParamEntity>();
			HttpRequestParamEntity paramMobile = new HttpRequestParamEntity("Mobile", mobile);
			params.add(paramMobile);
			
			HttpRequestParamEntity paramPwd = new HttpRequestParamEntity("Password", password);
			params.add(paramPwd);
			
			HttpRequestParamEntity paramOldPassword = new HttpRequestParamEntity("OldPassword", oldPassword);
			params.add(paramOldPassword);
			
			HttpRequestParamEntity paramConfirmationPwd = new HttpRequestParamEntity("ConfirmationPwd", confirmationPwd);
			params.add(paramConfirmationPwd);
			
			String requestUrl = "Member.asmx/User_UpdatePwd";
			// Uses request code 0, unlike login and register, which take the caller's code.
			sendRequestAddParams(HttpRequest.HttpMethod.POST, requestUrl, params, 0, isShow);
			
		}
	}
	
	/**
	 * This overload sends no password. It asks for the user info of userId, and the base class
	 * keeps this LoginUserID instead of the stored one.
	 */
	public void onLogin(String userId, boolean isShow, int code)
	{
		ArrayList<HttpRequestParamEntity> params = new ArrayList<HttpRequestParamEntity>();
		HttpRequestParamEntity paramUserName = new HttpRequestParamEntity("LoginUserID", userId);
        params.add(paramUserName);
		String requestUrl = "Member.asmx/QueryUserInfo";
		
		sendRequestAddParams(HttpRequest.HttpMethod.POST, requestUrl, params, code, isShow);
	}
	
	/**获取APP最新信息
	 */
	public void onAppInfo()
	{
		// Starts from an empty list, so the request carries only the fields the base class adds.
		// It passes code 0 and isShow false, so no wait indicator is asked for.
		ArrayList<HttpRequestParamEntity> params = new ArrayList<HttpRequestParamEntity>();
		String requestUrl = "AppVer.asmx/GetAppInfo";
		sendRequestAddParams(HttpRequest.HttpMethod.POST, requestUrl, params, 0, false);
		
	}

}
