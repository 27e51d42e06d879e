/*
 * Routes the app at launch: a user id stored by an earlier login opens MainActivity, and otherwise
 * LoginActivity opens.
 */
package com.alretix.txy.activtiy;

import android.content.Intent;
import android.os.Bundle;

import com.lorralia.utils.StringUtil;
import com.alretix.txy.pref.PrefFactory;
import com.alretix.txy.service.ClbService;

public class StartActivity extends _Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No layout is set here; the screen only decides which page to open.
		super.onCreate(savedInstanceState);
		if (!StringUtil.isEmpty(PrefFactory.getUserPref().getUserId())) {//上次登陆成功后保存过userId就进入主界面
			jumpToPage(MainActivity.class, true);
		} else {
			jumpToPage(LoginActivity.class, true);
		}
	}
	private void startService(){
		Intent serviceIntent = new Intent(this,ClbService.class);
		startService(serviceIntent);
	}

}
