/*
 * Runs the main screen: a TabHost with three content containers, switched by a radio group, where
 * each tab's fragments are kept by FManager under the tab index. onCreate registers for EventBus
 * events and user-model responses, sets push alias and tags for paying users, builds the tabs,
 * adds fragments, checks the first tab and asks the model to log in. Checking tab2 or tab3 is
 * refused while the stored pay flag is 0. The back key first steps back inside the current tab.
 * The user-info response stores the returned profile, including the pay flag, in the user prefs.
 */
package com.alretix.txy.activtiy;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

import com.lorralia.fragment.BaseFragment;
import com.lorralia.fragment.FManager;
import com.lorralia.framework.BusinessResponse;
import com.lorralia.framework.CallBackMessage;
import com.lorralia.utils.StringUtil;
import com.lorralia.utils.UIHelper;
import com.google.gson.Gson;
import com.alretix.txy.ClbApplication;
import com.alretix.txy.R;
import com.alretix.txy.bean.UserBean;
import com.alretix.txy.eventbus.ClbEvent;
import com.alretix.txy.fragment.ContactFragment;
import com.alretix.txy.fragment.HomeFragment;
import com.alretix.txy.fragment.MyFragment;
import com.alretix.txy.model.UserModel;
import com.alretix.txy.pref.PrefFactory;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class MainActivity extends _Activity implements BusinessResponse {

	@ViewInject(R.id.tabHost)
	private TabHost tabHost;
	@ViewInject(R.id.radio_group)
	private RadioGroup radio_group;
	private UserModel mUserModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the injected views tabHost and radio_group
		// are used later in this method, so the layout has to exist by then.
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		 // Registration lets onEvent receive ClbEvent posts; onDestroy undoes it.
		 EventBus.getDefault().register(this);
		mUserModel=new UserModel(mContext);
		// Responses from this model come back to OnMessageResponse until onDestroy removes the
		// listener.
		mUserModel.addResponseListener(this);

		// Push is set up only when the stored pay flag is non-zero, as read at this moment before
		// the login response below can update it.
		if (PrefFactory.getUserPref().getUserPay() != 0) {
			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);
			Set<String> tagSet = new HashSet<String>();
			// The city tag comes from the default prefs, and from the application's City field
			// when that name is empty.
			if (!StringUtil.isEmpty(PrefFactory.getDefaultPref().getCityName())) {
				tagSet.add(PrefFactory.getDefaultPref().getCityName());
			}else {
				tagSet.add(ClbApplication.getInstance().City);
			}
			// The stored phone number is the alias, and the tags are the one-element city set.
			JPushInterface.setAliasAndTags(mContext, PrefFactory.getUserPref().getUserPhone(), tagSet);
		}

		// Tabs must exist before the first tab is checked, because checking runs tabGroupChanged,
		// which calls tabHost.setCurrentTab.
		setupTabs();
		FManager.registerActivity(this);
		// Indices 0 to 3 are added; only 0 to 2 have a tab, and getFragment(3) falls to the
		// default case, giving a HomeFragment.
		for (int i = 0; i < 4; i++) {
			BaseFragment fragment = getFragment(i);
			FManager.add(i, fragment);
		}
		((RadioButton) findViewById(R.id.tab1)).setChecked(true);
		// The reply reaches OnMessageResponse, since this activity is the model's listener.
		mUserModel.onLogin(PrefFactory.getUserPref().getUserId(), false, 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops the current tab's fragment stack, then lets the top fragment take the
		// press, and only then falls to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int index = tabHost.getCurrentTab();
			if (FManager.canGoBack(index)) {
				FManager.goBack(index);
				return true;
			} else {
				if (FManager.getTopFragment(index).onBackPressed()) {
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The listener also fires when a button is unchecked, which is why only isChecked calls act.
	 */
	@OnCompoundButtonCheckedChange({ R.id.tab1, R.id.tab2, R.id.tab3 })
	void tabGroupChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			// Tabs two and three are gated on the pay flag; tab1 is always allowed.
			if ((button.getId() == R.id.tab2 || button.getId() == R.id.tab3)
					&& PrefFactory.getUserPref().getUserPay() == 0) {
				UIHelper.makeToast(mContext, "你还没有付费,没有权限使用其他功能");
				// The group takes this check only after the listener returns, so the shown tab's
				// button is checked again after that, and the bar keeps matching the content.
				final RadioButton shown = (RadioButton) radio_group.getChildAt(tabHost.getCurrentTab());
				radio_group.post(new Runnable() {
					@Override
					public void run() {
						shown.setChecked(true);
					}
				});
			} else {
				// The button's tag holds the tab index as a string, so a tag of "1" shows
				// container_tab2 and, if nothing is added there yet, adds a new ContactFragment.
				int index = Integer.parseInt((String) button.getTag());
				if (FManager.hasAdded(index)) {
					tabHost.setCurrentTab(index);
					// An existing tab is not rebuilt, but its top fragment is re-initialised on
					// every switch.
					FManager.getTopFragment(index).onInit();
				} else {
					BaseFragment fragment = getFragment(index);
					FManager.add(index, fragment);
					tabHost.setCurrentTab(index);
					fragment.onInit();
				}
			}
		}
	}

	@Override
	public int getFragmentIndex() {
		// Falls back to 0 while tabHost is still null.
		return tabHost != null ? tabHost.getCurrentTab() : 0;
	}

	/**
	 * The order of addTab sets the indices 0, 1 and 2, which must match the cases in getFragment
	 * and the button tags.
	 */
	private void setupTabs() {
		tabHost.setup();
		tabHost.addTab(getNewTabSpec("tab1", R.id.container_tab1));
		tabHost.addTab(getNewTabSpec("tab2", R.id.container_tab2));
		tabHost.addTab(getNewTabSpec("tab3", R.id.container_tab3));
	}

	private TabHost.TabSpec getNewTabSpec(String tag, int tabContentId) {
		TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(tag);
		tabSpec.setIndicator(tag);
		tabSpec.setContent(tabContentId);
		return tabSpec;
	}

	/**
	 * Each call builds a new fragment instance, and any index outside 0 to 2 yields a
	 * HomeFragment.
	 */
	private BaseFragment getFragment(int index) {
		BaseFragment fragment = null;
		switch (index) {
		case 0:
			fragment = new HomeFragment();
			break;

		case 1:
			fragment = new ContactFragment();
			break;
		case 2:
			fragment = new MyFragment();
			break;
		default:
			fragment = new HomeFragment();
			break;
		}
		return fragment;
	}

	/**
	 * 使用EventBus跳转页面
	 * 
	 * @param event
	 */
	public void onEvent(ClbEvent event) {
		// Option 7 checks tab2 through the button, so the pay check in tabGroupChanged still
		// applies.
		switch (event.mOption) {
		case 7:
			CompoundButton tab2 = (CompoundButton) findViewById(R.id.tab2);
			tab2.setChecked(true);
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, CallBackMessage message, int requstCode) {
		// Only the user-info URL is handled. backCode 0 and status 1 must both hold before
		// anything is stored.
		if ("Member.asmx/QueryUserInfo".equals(url)) {
			if (message.backCode == 0) {
				ResponseInfo<String> responseInfo = message.responseInfo;
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					int status = obj.getInt("status");
					String msg = obj.getString("msg");
					if (status == 1) {
						String userInfo = obj.getString("UserInfo");
						// A null result from Gson leaves every stored pref unchanged.
						UserBean user = new Gson().fromJson(userInfo, UserBean.class);
						if (user != null) {
							PrefFactory.getUserPref().setUserPhone(user.Mobile);
							PrefFactory.getUserPref().setUserId(user.UserID);
							PrefFactory.getUserPref().setUserName(user.userName);
							// This stored flag is the one that the tab gating reads.
							PrefFactory.getUserPref().setUserPay(user.Ispay);
							PrefFactory.getUserPref().setUserPhoto(user.WebImgUrl);
						}
					}
				} catch (Exception e) {
					// A parse failure only prints the trace and leaves the prefs as they were.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Both registrations from onCreate are undone before the base teardown.
		EventBus.getDefault().unregister(this);
		mUserModel.removeResponseListener(this);
		super.onDestroy();
	}

}
