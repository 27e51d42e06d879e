/*
 * Base class for these models; it fills in shared request fields, then calls the inherited
 * sendRequest. sendRequestAddParams adds LoginUserID only if the caller has not set it. It always
 * swaps in fresh Latitude, Longitude, Province and City entries at the end of the list. The
 * caller's list is changed in place. For example, a list holding just UFID goes out as UFID,
 * LoginUserID, Latitude, Longitude, Province, City.
 */
package com.alretix.txy.model;

import android.content.Context;

import com.lorralia.framework.BaseModel;
import com.lorralia.framework.HttpRequestParamEntity;
import com.lorralia.utils.StringUtil;
import com.alretix.txy.ClbApplication;
import com.alretix.txy.pref.PrefFactory;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: _BaseModel
 * model基类
 */
public class _BaseModel extends BaseModel {

	public _BaseModel(Context context) {
		super(context);
	}
	//必须传userId和经纬度，所以加这个函数把userid和经纬度的参数添加到body
	public void sendRequestAddParams(HttpRequest.HttpMethod method, String url,
			List<HttpRequestParamEntity> requestparams, int requestCode,boolean isShow) {
		// A null list becomes a new empty list, so callers such as onAppInfo can pass none.
		if (requestparams == null) {
			requestparams = new ArrayList<HttpRequestParamEntity>();
		}
		//userid
		HttpRequestParamEntity paramUserId = new HttpRequestParamEntity(
				"LoginUserID", PrefFactory.getUserPref().getUserId());
		int paramUserIdIndex = addOrUpdateParams(requestparams, paramUserId);
		// An existing LoginUserID from the caller wins; the stored user ID is only a fallback.
		if (paramUserIdIndex == -1) {
			requestparams.add(paramUserId);
		} 
		//经纬度
		HttpRequestParamEntity paramLatitudeId = new HttpRequestParamEntity(
				"Latitude", ClbApplication.getInstance().Latitude + "");
		int index = addOrUpdateParams(requestparams, paramLatitudeId);
		// Any Latitude already in the list is removed before the current one is appended, so the
		// location always comes from app state.
		if(index != -1){
			requestparams.remove(index);
		}
		requestparams.add(paramLatitudeId);
		HttpRequestParamEntity paramLongitudeId = new HttpRequestParamEntity(
				"Longitude", ClbApplication.getInstance().Longitude + "");
		index = addOrUpdateParams(requestparams, paramLongitudeId);
		if(index != -1){
			requestparams.remove(index);
		}
		requestparams.add(paramLongitudeId);
		
		
		//省市 优先用设置项，未设置时用定位结果
		HttpRequestParamEntity paramProvinceId;
		
		// A saved province name wins; if the preference is empty, the located Province from the
		// application is used.
		if(!StringUtil.isEmpty(PrefFactory.getDefaultPref().getProvinceName())){
				paramProvinceId = new HttpRequestParamEntity(
						"Province", PrefFactory.getDefaultPref().getProvinceName());
		}else{
				paramProvinceId = new HttpRequestParamEntity(
						"Province", ClbApplication.getInstance().Province);
		}
		index = addOrUpdateParams(requestparams, paramProvinceId);
		if(index != -1){
			requestparams.remove(index);
		}
		requestparams.add(paramProvinceId);
		
		HttpRequestParamEntity paramCityId;
		// City follows the same rule: a non-empty saved city wins over the located one.
		if(!StringUtil.isEmpty(PrefFactory.getDefaultPref().getCityName())){
			paramCityId = new HttpRequestParamEntity(
					"City", PrefFactory.getDefaultPref().getCityName());
		}else{
			paramCityId = new HttpRequestParamEntity(
					"City", ClbApplication.getInstance().City);
		}
		
		index = addOrUpdateParams(requestparams, paramCityId);
		if(index != -1){
			requestparams.remove(index);
		}
		requestparams.add(paramCityId);
		sendRequest(method, url, requestparams, requestCode, isShow);
	}
	
	/**
	 * 判断请求Url参数列表里是否添加或更新了某个参数
	 *
	 * @param requestparams
	 * @param param
	 * @return	-1为没有添加，0，1，2...为在requestparams列表里的索引值
	 */
	private int addOrUpdateParams(List<HttpRequestParamEntity> requestparams,  HttpRequestParamEntity param)
	{
		// Only searches. It returns the index of the first entry whose name matches, or -1, and
		// changes nothing.
		for (int i = 0; i < requestparams.size(); i++) {
			HttpRequestParamEntity rp = requestparams.get(i);
			if (rp.name.equals(param.name)) 
				return i;
		}
		return -1;
	}
	

}
