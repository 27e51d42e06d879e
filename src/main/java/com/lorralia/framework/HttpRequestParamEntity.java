/*
 * Name-value pair for one form body parameter, serializable and ordered by name.
 */
package com.lorralia.framework;

import java.io.Serializable;

public class HttpRequestParamEntity implements Serializable, Comparable<HttpRequestParamEntity> {
	public HttpRequestParamEntity() {
	}

	public HttpRequestParamEntity(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String name;
	public String value;

	@Override
	public int compareTo(HttpRequestParamEntity another) {
		if (another == null) {
			return 1;
		} else {
			return name.compareTo(another.name);
		}
	}

}
