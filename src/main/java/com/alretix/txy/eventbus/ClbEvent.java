/*
 * Event-bus message that carries one integer option code for subscribers to switch on.
 */
package com.alretix.txy.eventbus;

import com.lorralia.framework.BaseEventBus;

public class ClbEvent extends BaseEventBus {

	public ClbEvent(int optionCode){
		super(optionCode);
	}

}
