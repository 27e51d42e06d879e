/*
 * Sends the footprint requests for the logged-in user to the server: list them, add one for a
 * contact, delete one by its ID, or clear them all. Each method builds its own parameter list and
 * passes it to sendRequestAddParams with request code 0. That method then adds the location and
 * region fields and sends the request. No method returns a result.
 */
package com.alretix.txy.model;

import android.content.Context;

import com.lorralia.framework.HttpRequestParamEntity;
import com.alretix.txy.pref.PrefFactory;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

/**
 * @ClassName: FootprintModel
 * 历史足迹model
 */
public class FootprintModel extends _BaseModel
{
	public FootprintModel(Context context)
	{
		super(context);
	}
	
	/**
	 * 获取历史足迹
	 *
	 * @param isShow	是否显示等待提示
	 */
	public void getFootprints(boolean isShow)
	{
		ArrayList<HttpRequestParamEntity> params = new ArrayList<HttpRequestParamEntity>();
		
		// The base class looks up LoginUserID by name, finds this entry and keeps it, so no second
		// LoginUserID is added.
		HttpRequestParamEntity loginUserIdParam = new HttpRequestParamEntity("LoginUserID", PrefFactory.getUserPref().getUserId());
		params.add(loginUserIdParam);
		
		String requestUrl = "UserFootprint.asmx/GetUserUserFootprint";
		
		// All four footprint calls pass request code 0, so the code by itself does not show which
		// of them a response belongs to.
		this.sendRequestAddParams(HttpRequest.HttpMethod.POST, requestUrl, params, 0, isShow);
	}
	
	/**
	 * 添加历史足迹
	 *
	 * @param contactId
	 * @param isShow
	 */
	public void getAddFootprints(String contactId, boolean isShow)
	{
		ArrayList<HttpRequestParamEntity> params = new ArrayList<HttpRequestParamEntity>();
		
		HttpRequestParamEntity loginUserIdParam = new HttpRequestParamEntity("LoginUserID", PrefFactory.getUserPref().getUserId());
		params.add(loginUserIdParam);
		
		// The contact's ID goes out under the name UCToUserID, while LoginUserID carries the user
		// who viewed it.
		HttpRequestParamEntity contactIdParam = new HttpRequestParamEntity("UCToUserID", contactId);
		params.add(contactIdParam);
		
		String requestUrl = "UserFootprint.asmx/AddUserUserFootprint";
		
		this.sendRequestAddParams(HttpRequest.HttpMethod.POST, requestUrl, params, 0, isShow);
	}
	
	/**
	 * 删除足迹
	 *
	 * @param uid
	 * @param isShow
	 */
	public void deleteFootprintById(String uid, boolean isShow)
	{
		ArrayList<HttpRequestParamEntity> params = new ArrayList<HttpRequestParamEntity>();
		
		// Appending "" makes a null uid into the text "null" instead of a null value.
		HttpRequestParamEntity footprintIdParam = new HttpRequestParamEntity("UFID", uid + "");
		params.add(footprintIdParam);
		
		String requestUrl = "UserFootprint.asmx/DeleteUserUserFootprintUFID";
		
		this.sendRequestAddParams(HttpRequest.HttpMethod.POST, requestUrl, params, 0, isShow);
	}
	
	
	/**
	 * 清空登录用户的历史足迹
	 *
	 * @param isShow
	 */
	public void deleteAllFootprints(boolean isShow)
	{
		ArrayList<HttpRequestParamEntity> params = new ArrayList<HttpRequestParamEntity>();
		
		// Only the user ID is sent, so the server decides which records to clear; there is no
		// per-record list.
		HttpRequestParamEntity loginUserIdParam = new HttpRequestParamEntity("LoginUserID", PrefFactory.getUserPref().getUserId());
		params.add(loginUserIdParam);
		
		String requestUrl = "UserFootprint.asmx/DeleteUserUserFootprint";
		
		this.sendRequestAddParams(HttpRequest.HttpMethod.POST, requestUrl, params, 0, isShow);
	}
	
}
