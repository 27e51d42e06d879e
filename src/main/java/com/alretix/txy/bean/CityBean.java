/*
 * Plain city record from the API, flattened later into province groups.
 */
package com.alretix.txy.bean;

/**
 * 接口返回的城市，带所属省份
 */
public class CityBean {
	public String ProvinceName;
	public String ProvinceType;
	public String CityName;
}
