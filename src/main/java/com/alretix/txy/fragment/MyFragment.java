/*
 * Shows the logged-in user's own profile page. onViewCreated builds a minimal ContactBean from the
 * stored user preferences and renders it at once. onInit then asks ContactModel for the user's
 * album pictures and full business details. Both replies come back through OnMessageResponse and
 * are matched by request path: album JSON refills imageList for the grid, and detail JSON is
 * parsed into contactDetail and rendered again by initView. EventBus events keep the city button
 * and the new-message badge in step with other screens, and all registrations made in onCreate are
 * removed in onDestroy.
 */
package com.alretix.txy.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorralia.framework.BusinessResponse;
import com.lorralia.framework.CallBackMessage;
import com.lorralia.utils.StringUtil;
import com.lorralia.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alretix.txy.ClbApplication;
import com.alretix.txy.R;
import com.alretix.txy.activtiy.MessageActivity;
import com.alretix.txy.activtiy.SearchContactsActivity;
import com.alretix.txy.activtiy.SelectCityActivity;
import com.alretix.txy.activtiy.ShowImageActivity;
import com.alretix.txy.adapter.ImageAdapter;
import com.alretix.txy.bean.CarImageBean;
import com.alretix.txy.bean.ContactBean;
import com.alretix.txy.eventbus.ClbEvent;
import com.alretix.txy.model.ContactModel;
import com.alretix.txy.model.FavorityModel;
import com.alretix.txy.pref.PrefFactory;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class MyFragment extends _Fragment implements BusinessResponse {

	@ViewInject(R.id.tv_title_bar_title)
	private TextView tv_service_title;
	@ViewInject(R.id.tv_moblie)
	private TextView tv_moblie;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_compnay)
	private TextView tv_compnay;
	@ViewInject(R.id.tv_my_sign)
	private TextView tv_my_sign;
	@ViewInject(R.id.tv_have_resource)
	private TextView tv_have_resource;
	@ViewInject(R.id.tv_compnay_desc)
	private TextView tv_compnay_desc;
	@ViewInject(R.id.tv_lack_resource)
	private TextView tv_lack_resource;
	@ViewInject(R.id.img_my_photo)
	private ImageView img_my_photo;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.btn_left_func)
	private Button btn_left_func;
	@ViewInject(R.id.pull_refresh_grid)
	private GridView pull_refresh_grid;
	@ViewInject(R.id.img_new_message)
	private ImageView img_new_message;
	@ViewInject(R.id.btn_right_2_func)
	private Button btn_right_2_func;
	@ViewInject(R.id.img_right)
	private ImageView img_right;
	/**
	 * Both models report back to this fragment through OnMessageResponse, registered in onCreate.
	 */
	private ContactModel contactModel;
	private FavorityModel favorityModel;

	protected ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageAdapter imageAdapter;
	/**
	 * One list instance is shared by the grid adapter and the image viewer, so replies refill it
	 * in place rather than replacing it.
	 */
	private List<CarImageBean> imageList = new ArrayList<CarImageBean>();
	/**
	 * Built only from stored preferences; it supplies the user ID for requests and the phone
	 * number for onCall.
	 */
	private ContactBean mContact;

	/**
	 * Holds the server's full profile once the detail request succeeds; initView renders it over
	 * the preference-only view.
	 */
	private ContactBean contactDetail;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);

		pull_refresh_grid.setFocusable(false);

		mContact = new ContactBean();
		mContact.UserID = PrefFactory.getUserPref().getUserId();
		mContact.UserName = PrefFactory.getUserPref().getUserName();
		mContact.Phone = PrefFactory.getUserPref().getUserPhone();
		mContact.WebImgUrl = PrefFactory.getUserPref().getUserPhoto();

		imageLoader = ImageLoader.getInstance();
		imageAdapter = new ImageAdapter(mContext);
		pull_refresh_grid.setAdapter(imageAdapter);

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).cacheInMemory(true).cacheOnDisc(true)
				.build();

		// Renders before any request returns, so the page shows the stored name, phone and photo
		// right away; fields the bean has empty show the placeholder texts.
		initView(mContact);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactModel = new ContactModel(mContext);
		favorityModel = new FavorityModel(mContext);
		contactModel.addResponseListener(this);
		favorityModel.addResponseListener(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onInit() {
		// The guard keeps requests from being sent again on later inits, and _loadData's null
		// check skips them if onViewCreated has not yet built mContact.
		if (!isInited()) {
			_loadData();
		}
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_my;
	}

	@Override
	public int getContainerViewId() {
		return R.id.container_tab3;
	}

	@Override
	public String getFragmentTag() {
		return "tab3";
	}

	/**
	 * The city button prefers the saved city name and falls back to the application's city; if
	 * both are empty it keeps its current text.
	 */
	private void initView(ContactBean contact) {
		if (!StringUtil.isEmpty(PrefFactory.getDefaultPref().getCityName())) {
			btn_left_func.setText(PrefFactory.getDefaultPref().getCityName());
		} else if (!StringUtil.isEmpty(ClbApplication.getInstance().City)) {
			btn_left_func.setText(ClbApplication.getInstance().City);
		}

		if (contact != null) {
			if (!StringUtil.isEmpty(contact.CompanyName)) {
				tv_compnay.setText(contact.CompanyName);
			} else {
				tv_compnay.setText("暂无公司信息");
			}

			if (!StringUtil.isEmpty(contact.Address)) {
				tv_address.setText(contact.Address);
			} else {
				tv_address.setText("暂无地址信息");
			}

			// The phone line reads as name, a colon, then phone, and falls back to a placeholder
			// only when the phone is empty, whatever the name.
			if (!StringUtil.isEmpty(contact.Phone)) {
				tv_moblie.setText(contact.UserName + " : " + contact.Phone);
			} else {
				tv_moblie.setText("暂无电话信息");
			}

			if (!StringUtil.isEmpty(contact.BusinessDesc)) {
				tv_compnay_desc.setText(contact.BusinessDesc);
			} else {
				tv_compnay_desc.setText("暂无公司业务信息");
			}

			if (!StringUtil.isEmpty(contact.Promise)) {
				tv_my_sign.setText(contact.Promise);
			} else {
				tv_my_sign.setText("暂无介绍");
			}

			if (!StringUtil.isEmpty(contact.HaveResource)) {
				tv_have_resource.setText(contact.HaveResource);
			} else {
				tv_have_resource.setText("暂无有的资源");
			}

			if (!StringUtil.isEmpty(contact.LackResource)) {
				tv_lack_resource.setText(contact.LackResource);
			} else {
				tv_lack_resource.setText("暂无缺的资源");
			}

			// With no photo URL the image view keeps whatever it already shows.
			if (!StringUtil.isEmpty(contact.WebImgUrl)) {
				this.imageLoader.displayImage(contact.WebImgUrl, img_my_photo,
						options);
			}
		}

		// The badge follows the stored message flag even when contact is null.
		if (PrefFactory.getUserPref().hasMessage()) {
			img_new_message.setVisibility(View.VISIBLE);
		} else {
			img_new_message.setVisibility(View.GONE);
		}
	}

	private void _loadData() {

		if (mContact != null) {
			contactModel.getUserPics(mContact.UserID);
			contactModel.getContactDetail(mContact.UserID);
		}
	}

	@OnClick(R.id.btn_right_func)
	private void go2SearchCar(View view) {
		startActivity(SearchContactsActivity.class);
	}

	@OnClick(R.id.btn_left_func)
	private void go2SelectCity(View view) {
		startActivity(SelectCityActivity.class);
	}

	@OnClick(R.id.img_message)
	private void go2Message(View view) {
		// The flag is cleared before posting event 4, which makes onEvent hide the badge, so a
		// later initView will not show it again.
		PrefFactory.getUserPref().setMessage(false);
		EventBus.getDefault().post(new ClbEvent(4));
		startActivity(MessageActivity.class);
	}

	@OnClick(R.id.btn_tel)
	private void onCall(View view) {
		if (mContact != null) {
			if (StringUtil.isEmpty(mContact.Phone)) {
				UIHelper.makeToast(mContext, "电话号码为空");
			} else {
				// ACTION_CALL dials at once without a confirmation screen; it uses the phone from
				// preferences, not from contactDetail.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mContact.Phone));
				startActivity(intent);
			}
		}
	}

	@OnItemClick(R.id.pull_refresh_grid)
	private void onGridItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		Bundle bundle = new Bundle();
		// The whole album list travels with the tapped index, so the viewer can page through every
		// image starting at the one clicked.
		bundle.putSerializable("List", (Serializable) imageList);
		bundle.putInt("position", position);
		jumpToPage(ShowImageActivity.class, bundle);
	}

	@Override
	public void OnMessageResponse(String url, CallBackMessage message,
			int requstCode) {
		ResponseInfo<String> responseInfo = message.responseInfo;
		// A non-zero backCode means the request itself failed; only code 0 carries a body worth
		// parsing.
		if (message.backCode == 0) {
			try {
				JSONObject obj = new JSONObject(responseInfo.result);
				int status = obj.getInt("status");
				// msg is read before status is checked, so a reply without msg goes to the catch
				// even when status is 1.
				String msg = obj.getString("msg");
				if (status == 1) {
					if ("Member.asmx/QueryUsers_albumsInfo".equals(url)) {
						String dataStr = obj.getString("DataList");
						Gson gson = new Gson();
						// DataList arrives as a JSON array string; a null parse result would throw
						// in addAll and end in the failure toast.
						List<CarImageBean> list = gson
								.fromJson(
										dataStr,
										new TypeToken<List<CarImageBean>>() {
										}.getType());
						imageList.clear();
						imageList.addAll(list);
						imageAdapter.setList(imageList);
					} else if ("Member.asmx/QueryUserBuessInfo".equals(url)) {
						String dataStr = obj.getString("DataList");
						Gson gson = new Gson();
						contactDetail = gson.fromJson(dataStr,
								ContactBean.class);
						initView(contactDetail);
					} else if ("UserCollection.asmx/AddUserUserCollection"
							.equals(url)) {
						img_right.setImageResource(R.drawable.ic_favory_pressed);
						// Marks the shown user as collected in memory only; nothing is saved to
						// preferences.
						mContact.IsCollection = 1;
						UIHelper.makeToast(mContext, "收藏成功");
					}
				} else {
					UIHelper.makeToast(mContext, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				UIHelper.makeToast(mContext, "网络请求失败");
			}
		} else {
			UIHelper.makeToast(mContext, "网络请求失败");
		}
	}

	// 处理城市切换与新消息提示事件
	public void onEvent(ClbEvent event) {
		switch (event.mOption) {
		// Event 2 signals a city change: the button takes the saved city name, and the push tags
		// are replaced by a set holding that one city.
		case 2:
			btn_left_func.setText(PrefFactory.getDefaultPref().getCityName());
			Set<String> tagSet = new HashSet<String>();
			if (!StringUtil.isEmpty(PrefFactory.getDefaultPref().getCityName())) {
				tagSet.add(PrefFactory.getDefaultPref().getCityName());
			} else {
				// Falls back to the application's city so the push tag set is never empty of a
				// city value.
				tagSet.add(ClbApplication.getInstance().City);
			}
			// The push alias is the user's phone, and the tag set replaces any earlier tags, so
			// only the current city stays subscribed.
			JPushInterface.setAliasAndTags(mContext,
					PrefFactory.getUserPref().getUserPhone(), tagSet);
			break;
		case 3:
			img_new_message.setVisibility(View.VISIBLE);
			break;
		case 4:
			img_new_message.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registrations in onCreate, so models and EventBus stop
		// calling back after the fragment is gone.
		contactModel.removeResponseListener(this);
		favorityModel.removeResponseListener(this);
		EventBus.getDefault().unregister(this);
	}
}
