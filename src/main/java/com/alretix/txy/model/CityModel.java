/*
 * Requests province and city lists from the server through _BaseModel, and groups a flat city list
 * into provinces on the client, with each city placed under the province named in its own record.
 */
package com.alretix.txy.model;

import android.content.Context;

import com.alretix.txy.bean.CityBean;
import com.alretix.txy.bean.ProvinceBean;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CityModel extends _BaseModel {
	public CityModel(Context context) {
		super(context);
	}

	// 获取省份城市列表json
	public void getProvinceJson(int requestCode, Boolean showdialog) {
		sendRequestAddParams(HttpRequest.HttpMethod.POST, "Province.asmx/GetSysSupportArea", null, requestCode, showdialog);
	}


	// 获取所有城市列表json
	public void getAllCity(int requestCode, Boolean showdialog) {
		sendRequestAddParams(HttpRequest.HttpMethod.POST, "Province.asmx/GetALLSysCitys", null, requestCode, showdialog);
	}

	/**
	 * Returns null for null input and an empty list for an empty one. Provinces keep the order in
	 * which they first appear, and ProvinceType comes from the first city seen for each. Example:
	 * cities A/x, B/y, A/z become A with x and z, then B with y. Each city is matched by a linear
	 * scan over the provinces built so far.
	 */
	public static List<ProvinceBean> changeToProvinceBeanList(List<CityBean> cityBeanList){
		List<ProvinceBean> provinceBeans = null;
		if(cityBeanList == null){
			LogUtils.e("cityBeanList==null");
		}else{
			provinceBeans = new ArrayList<ProvinceBean>();
			for(CityBean cityBean : cityBeanList){
				ProvinceBean provinceBean = null;
				boolean isExist = false;
				for(int i=0;i<provinceBeans.size();i++){
					ProvinceBean provinceBeanTemp = provinceBeans.get(i);
					if(provinceBeanTemp.ProvinceName.equals(cityBean.ProvinceName)){
						isExist = true;
						provinceBean = provinceBeanTemp;
						break;
					}
				}
				if(!isExist){
					//不存在添加
					provinceBean = new ProvinceBean();
					provinceBean.ProvinceType = cityBean.ProvinceType;
					provinceBean.ProvinceName = cityBean.ProvinceName;
					provinceBean.cities = new ArrayList<String>();
					provinceBean.cities.add(cityBean.CityName);
					provinceBeans.add(provinceBean);
				}else if(provinceBean != null){
					//存在添加
					if(provinceBean.cities == null){
						provinceBean.cities = new ArrayList<String>();
					}
					provinceBean.cities.add(cityBean.CityName);
				}

			}
		}
		return provinceBeans;
	}
}
