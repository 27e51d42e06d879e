/*
 * Handles every broadcast it is registered for, without reading the intent. It first stores the
 * new-message flag and then posts the event, so subscribers that read the preference already see
 * true.
 */
package com.alretix.txy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alretix.txy.eventbus.ClbEvent;
import com.alretix.txy.pref.PrefFactory;

import de.greenrobot.event.EventBus;

/**
 * 推送的自定义消息和通知广播：记下有新消息，并发出ClbEvent(3)让页面显示新消息提示。
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Setting the flag before posting matters, because EventBus may deliver on this thread
		// straight away.
		PrefFactory.getUserPref().setMessage(true);
		EventBus.getDefault().post(new ClbEvent(3));
	}
}
