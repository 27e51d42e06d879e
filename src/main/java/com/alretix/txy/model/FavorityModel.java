/*
 * Sends the logged-in user's collection requests: list, add one, delete one and delete all. Every
 * call uses request code 0, so response listeners tell the replies apart by request path.
 * MyFragment does this for the add reply.
 */
package com.alretix.txy.model;

import android.content.Context;

import com.lorralia.framework.HttpRequestParamEntity;
import com.alretix.txy.pref.PrefFactory;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class FavorityModel extends _BaseModel {
	public FavorityModel(Context context) {
		super(context);
	}

	public void getFavorities(boolean showDialog) {
		ArrayList<HttpRequestParamEntity> list = new ArrayList<HttpRequestParamEntity>();
		list.add(new HttpRequestParamEntity("LoginUserID", PrefFactory
				.getUserPref().getUserId()));

		String URL = "UserCollection.asmx/GetUserUserCollection";

		sendRequestAddParams(HttpRequest.HttpMethod.POST, URL, list, 0,
				showDialog);
	}

	/**
	 * Concatenating with an empty string turns a null uid into the text null instead of leaving
	 * the parameter null.
	 */
	public void addFavority(String uid, boolean showDialog) {
		ArrayList<HttpRequestParamEntity> list = new ArrayList<HttpRequestParamEntity>();
		list.add(new HttpRequestParamEntity("UCToUserID", uid + ""));
		list.add(new HttpRequestParamEntity("LoginUserID", PrefFactory
				.getUserPref().getUserId()));

		String URL = "UserCollection.asmx/AddUserUserCollection";

		sendRequestAddParams(HttpRequest.HttpMethod.POST, URL, list, 0,
				showDialog);
	}

	/**
	 * The given value goes out as UCID, the key of a collection record, and no LoginUserID is
	 * added.
	 */
	public void deleteFavorityByUid(String uid, boolean showDialog) {
		ArrayList<HttpRequestParamEntity> list = new ArrayList<HttpRequestParamEntity>();
		list.add(new HttpRequestParamEntity("UCID", uid));
		
		String URL = "UserCollection.asmx/DeleteUserUserCollectionUCID";

		sendRequestAddParams(HttpRequest.HttpMethod.POST, URL, list, 0,
				showDialog);
	}
	
	/**
	 * Only LoginUserID is sent, so the server decides which records count as all of this user's.
	 */
	public void deleteAllFavority(boolean showDialog) {
		ArrayList<HttpRequestParamEntity> list = new ArrayList<HttpRequestParamEntity>();
		list.add(new HttpRequestParamEntity("LoginUserID", PrefFactory
				.getUserPref().getUserId()));
		
		String URL = "UserCollection.asmx/DeleteUserUserCollection";

		sendRequestAddParams(HttpRequest.HttpMethod.POST, URL, list, 0,
				showDialog);
	}
}
