/*
 * A province's type and name together with the names of its cities.
 */
package com.alretix.txy.bean;

import java.util.List;

/**
 * 省份及其城市，由CityModel.changeToProvinceBeanList生成
 */
public class ProvinceBean {
	public String ProvinceType;
	public String ProvinceName;
	public List<String> cities;
}
