/*
 * Displays the search layout with no search logic of its own; the only event it handles is the
 * back arrow, which calls goBack.
 */
package com.alretix.txy.activtiy;

import android.os.Bundle;
import android.view.View;

import com.alretix.txy.R;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SearchCarActivity extends _Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
		
	}
	
	@OnClick(R.id.img_search_left_back)
	private void onGoBack(View view){
		goBack();
	}

}
