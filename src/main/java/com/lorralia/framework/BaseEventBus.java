/*
 * Event object that carries an integer option code and a free-form map of named values.
 */
package com.lorralia.framework;

import java.util.HashMap;

public class BaseEventBus {
	public HashMap<String, Object> valueMap = new HashMap<String, Object>();
	public int mOption; // 事件信息标示

	public BaseEventBus(int option) {
		mOption = option;
	}

}
