/*
 * Builds POST requests for member data: users by area, one user's business details, a user's
 * album, keyword search, nearby users and home-page images. Replies are delivered by _BaseModel to
 * registered response listeners. Most of these calls hand in request code 0, so a listener tells
 * their replies apart by request path, as MyFragment does. A static helper also gives each contact
 * an uppercase pinyin Prefix for alphabetical listing.
 */
package com.alretix.txy.model;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lorralia.framework.HttpRequestParamEntity;
import com.lorralia.utils.StringUtil;
import com.alretix.txy.ClbApplication;
import com.alretix.txy.bean.ContactBean;
import com.alretix.txy.pref.PrefFactory;
import com.alretix.txy.util.PingYinUtil;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class ContactModel extends _BaseModel {
	public ContactModel(Context context) {
		super(context);
		// pageSize is set to 10 here and sent with every paged query, so each pageIndex step moves
		// through results ten at a time.
		this.pageSize = 10;
	}

	private final int pageSize;

	public void getContacts(int pageIndex, int requestCode, boolean showDialog) {
		ArrayList<HttpRequestParamEntity> list = new ArrayList<HttpRequestParamEntity>();
		list.add(new HttpRequestParamEntity("pageSize", String
				.valueOf(this.pageSize)));
		list.add(new HttpRequestParamEntity("pageIndex", pageIndex + ""));
		list.add(new HttpRequestParamEntity("LoginUserID", PrefFactory
				.getUserPref().getUserId()));
		// The area comes only from the saved province and city preferences, with no fallback to
		// the application's located values, unlike getHomePageImage.
		list.add(new HttpRequestParamEntity("Province", PrefFactory.getDefaultPref().getProvinceName()));
		list.add(new HttpRequestParamEntity("City", PrefFactory.getDefaultPref().getCityName()));

		String URL = "Member.asmx/QueryUserInfoByAear";

		sendRequestAddParams(HttpRequest.HttpMethod.POST, URL, list, requestCode,
				showDialog);
	}

	/**
	 * Always sends request code 0 and shows the progress dialog. The viewing user's ID goes as
	 * LoginUserID next to the requested UserID.
	 */
	public void getContactDetail(String uid) {
		ArrayList<HttpRequestParamEntity> list = new ArrayList<HttpRequestParamEntity>();
		list.add(new HttpRequestParamEntity("UserID", uid));
		list.add(new HttpRequestParamEntity("LoginUserID", PrefFactory
				.getUserPref().getUserId()));

		list.add(new HttpRequestParamEntity("Province", PrefFactory
				.getDefaultPref().getProvinceName()));

		String URL = "Member.asmx/QueryUserBuessInfo";

		sendRequestAddParams(HttpRequest.HttpMethod.POST, URL, list,
				0, true);
	}

	/**
	 * The given uid is sent under the LoginUserID key, with request code 0 and no dialog.
	 */
	public void getUserPics(String uid) {
		ArrayList<HttpRequestParamEntity> list = new ArrayList<HttpRequestParamEntity>();
		list.add(new HttpRequestParamEntity("LoginUserID", uid));

		String URL = "Member.asmx/QueryUsers_albumsInfo";

		sendRequestAddParams(HttpRequest.HttpMethod.POST, URL, list,
				0, false);
	}

	/**
	 * Only the search text and paging go out; no user or area parameters are added.
	 */
	public void searchContacts(String content, int pageIndex, int requestCode,
			boolean showDialog) {
		ArrayList<HttpRequestParamEntity> list = new ArrayList<HttpRequestParamEntity>();
		list.add(new HttpRequestParamEntity("searchContent", content));
		list.add(new HttpRequestParamEntity("pageSize", String
				.valueOf(this.pageSize)));
		list.add(new HttpRequestParamEntity("pageIndex", pageIndex + ""));

		String URL = "Member.asmx/QueryUserInfoBySearContent";

		sendRequestAddParams(HttpRequest.HttpMethod.POST, URL, list, requestCode,
				showDialog);
	}

	public void seachNearByContacts(int pageIndex, int requestCode,
			boolean showDialog) {
		ArrayList<HttpRequestParamEntity> list = new ArrayList<HttpRequestParamEntity>();
		// Coordinates are read from the application object at call time and turned into text by
		// string concatenation.
		list.add(new HttpRequestParamEntity("Longitude",
				ClbApplication.getInstance().Longitude + ""));
		list.add(new HttpRequestParamEntity("Latitude",
				ClbApplication.getInstance().Latitude + ""));
		list.add(new HttpRequestParamEntity("pageSize", String
				.valueOf(this.pageSize)));
		list.add(new HttpRequestParamEntity("pageIndex", pageIndex + ""));

		String URL = "Member.asmx/QueryUserInfoNearby";

		sendRequestAddParams(HttpRequest.HttpMethod.POST, URL, list, requestCode,
				showDialog);
	}
	
	/**
	 * Changes each bean in place and returns the same list. Prefix becomes the pinyin of UserName;
	 * if PingYinUtil.check rejects it, a hash sign is put in front, and the result is uppercased,
	 * so a pinyin of zhang becomes ZHANG. Any exception, such as a null Prefix reaching
	 * toUpperCase, sets Prefix to a lone hash sign.
	 */
	public static List<ContactBean> getPrefixContastList(List<ContactBean> contactBeans) {
			if (contactBeans == null) {
				return null;
			}
			for(int i=0;i<contactBeans.size();i++){
				ContactBean contactBean = contactBeans.get(i);
				contactBean.Prefix = PingYinUtil.getPingYin(contactBean.UserName);
				try{
					if(!PingYinUtil.check(contactBean.Prefix)){
						contactBean.Prefix = "#" + contactBean.Prefix;
					}
					contactBean.Prefix = contactBean.Prefix.toUpperCase();
				}catch(Exception e){
					contactBean.Prefix = "#";
					e.printStackTrace();
				}
			}
			return contactBeans;
	}
	
	public void getHomePageImage(){
		ArrayList<HttpRequestParamEntity> list = new ArrayList<HttpRequestParamEntity>();
		HttpRequestParamEntity provinceParam;
		HttpRequestParamEntity cityPararm;
		// Province and city each fall back on their own to the application's values when the saved
		// preference is empty, so a saved city can pair with a located province.
		if (!StringUtil.isEmpty(PrefFactory.getDefaultPref().getProvinceName())) {
			provinceParam = new HttpRequestParamEntity("Province", PrefFactory
					.getDefaultPref().getProvinceName());
		} else {
			provinceParam = new HttpRequestParamEntity("Province", ClbApplication
					.getInstance().Province);
		}
		if (!StringUtil.isEmpty(PrefFactory.getDefaultPref().getCityName())) {
			cityPararm =  new HttpRequestParamEntity("City", PrefFactory
					.getDefaultPref().getCityName());
		} else {
			cityPararm =  new HttpRequestParamEntity("City", ClbApplication
					.getInstance().City);
		}
		// City is added before province; the order only changes how the parameters are listed in
		// the request.
		list.add(cityPararm);
		list.add(provinceParam);
		String URL = "HomePageInfo.asmx/GetHomePageImgUrl";

		sendRequestAddParams(HttpRequest.HttpMethod.POST, URL, list, 0, false);

	}
}
