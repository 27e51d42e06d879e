/*
 * Builds the push-message requests: a paged message list, a message's details, deleting one
 * message, and clearing all messages for the logged-in user. Each method fills a parameter list
 * and passes it to sendRequestAddParams, which adds the location and region fields before sending.
 * getMessage is the only method that passes on the caller's request code. Every other method here
 * uses 0.
 */
package com.alretix.txy.model;

import android.content.Context;

import com.lorralia.framework.HttpRequestParamEntity;
import com.alretix.txy.pref.PrefFactory;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class JPushMessageModel extends _BaseModel
{
	/**
	 * Fixed page size sent with every list request; the caller only picks which page.
	 */
	private final int PageSize = 20;
	public JPushMessageModel(Context context)
	{
		super(context);
	}
	
	/**
	 * For example, pageIndex 3 is sent as pageSize "20" and pageIndex "3". The given code lets the
	 * caller tell paged responses apart.
	 */
	public void getMessage(int pageIndex, int code, boolean isShow)
	{
		ArrayList<HttpRequestParamEntity> params = new ArrayList<HttpRequestParamEntity>();
		
		HttpRequestParamEntity pageSizeParam = new HttpRequestParamEntity("pageSize", PageSize + "");
		params.add(pageSizeParam);
		
		HttpRequestParamEntity pageIndexParam = new HttpRequestParamEntity("pageIndex", pageIndex + "");
		params.add(pageIndexParam);
		
		HttpRequestParamEntity loginUserIdParam = new HttpRequestParamEntity("LoginUserID", PrefFactory.getUserPref().getUserId());
		params.add(loginUserIdParam);
		
		String requestUrl = "PushMessageInfo.asmx/PushUserMessage";
		
		this.sendRequestAddParams(HttpRequest.HttpMethod.POST, requestUrl, params, code, isShow);
	}
	/**
	 * 删除推送
	 * @param uid
	 * @param isShow
	 */
	public void deleteMessageById(String uid, boolean isShow)
	{
		ArrayList<HttpRequestParamEntity> params = new ArrayList<HttpRequestParamEntity>();
		// The ID goes out as PHMID, and appending "" makes a null uid into the text "null".
		HttpRequestParamEntity messageIdParam = new HttpRequestParamEntity("PHMID", uid + "");
		params.add(messageIdParam);
		String requestUrl = "PushMessageInfo.asmx/DeletePush_HistoryMessageByUCID";
		this.sendRequestAddParams(HttpRequest.HttpMethod.POST, requestUrl, params, 0, isShow);
	}
	
	/**
	 * 清空推送
	 * @param isShow
	 */
	public void deleteAllMessage(boolean isShow)
	{
		ArrayList<HttpRequestParamEntity> params = new ArrayList<HttpRequestParamEntity>();
		
		// Only the user ID is sent, so clearing covers whatever the server holds for that user.
		HttpRequestParamEntity loginUserIdParam = new HttpRequestParamEntity("LoginUserID", PrefFactory.getUserPref().getUserId());
		params.add(loginUserIdParam);
		
		String requestUrl = "PushMessageInfo.asmx/DeleteUserPush_HistoryMessage";
		
		this.sendRequestAddParams(HttpRequest.HttpMethod.POST, requestUrl, params, 0, isShow);
	}
	
	
	/**
	 * 获取消息详情
	 * @param uid
	 * @param isShow
	 */
	public void getMessageDetail(String uid, boolean isShow)
	{
		ArrayList<HttpRequestParamEntity> params = new ArrayList<HttpRequestParamEntity>();
		// Unlike deleteMessageById, the uid is passed as-is under the name "id", so null is not
		// turned into text.
		HttpRequestParamEntity id = new HttpRequestParamEntity("id", uid);
		params.add(id);
		
		String requestUrl = "PushMessageInfo.asmx/GetIndustryNewsByID";
		
		this.sendRequestAddParams(HttpRequest.HttpMethod.POST, requestUrl, params, 0, isShow);
	}
}
