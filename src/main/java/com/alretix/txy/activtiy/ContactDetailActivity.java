/*
 * Screen showing one contact's profile. It takes a ContactBean passed as the Contact extra and
 * shows it at once, then asks ContactModel for the contact's photo album and full details. It also
 * records a footprint visit and lets the user favorite or call the contact. All three models
 * report back through OnMessageResponse, which picks the action by request url and refreshes the
 * text fields, the image grid or the favorite icon. mContact is the working copy shared by these
 * steps and is replaced by the server's detail when it arrives. Listeners are added in onCreate
 * and removed in onDestroy.
 */
package com.alretix.txy.activtiy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorralia.framework.BusinessResponse;
import com.lorralia.framework.CallBackMessage;
import com.lorralia.utils.StringUtil;
import com.lorralia.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alretix.txy.R;
import com.alretix.txy.adapter.ImageAdapter;
import com.alretix.txy.bean.CarImageBean;
import com.alretix.txy.bean.ContactBean;
import com.alretix.txy.eventbus.ClbEvent;
import com.alretix.txy.model.ContactModel;
import com.alretix.txy.model.FavorityModel;
import com.alretix.txy.model.FootprintModel;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactDetailActivity extends _Activity implements
		BusinessResponse {

	/**
	 * Null when no Contact extra was passed; then no request is sent and the favorite and call
	 * handlers do nothing.
	 */
	private ContactBean mContact;

	@ViewInject(R.id.tv_compnay)
	private TextView tv_compnay;

	@ViewInject(R.id.tv_address)
	private TextView tv_address;

	@ViewInject(R.id.tv_moblie)
	private TextView tv_moblie;

	@ViewInject(R.id.tv_compnay_desc)
	private TextView tv_compnay_desc;

	@ViewInject(R.id.tv_my_sign)
	private TextView tv_my_sign;

	@ViewInject(R.id.tv_have_resource)
	private TextView tv_have_resource;

	@ViewInject(R.id.tv_lack_resource)
	private TextView tv_lack_resource;

	@ViewInject(R.id.img_my_photo)
	private ImageView img_my_photo;

	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	@ViewInject(R.id.pull_refresh_grid)
	private GridView pull_refresh_grid;
	private ImageAdapter imageAdapter;
	/**
	 * Backing list for the grid; the same list is handed to ShowImageActivity on item click.
	 */
	private List<CarImageBean> imageList = new ArrayList<CarImageBean>();

	private ContactModel contactModel;
	private ContactBean contactDetail;
	private FavorityModel favorityModel;// 收藏model

	private FootprintModel footprintModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the injected views such as
		// pull_refresh_grid are used right after it without being assigned in this class.
		setContentView(R.layout.activity_contact_detail);
		super.onCreate(savedInstanceState);
		pull_refresh_grid.setFocusable(false);
		if (getIntent() != null && getIntent().getExtras() != null) {
			mContact = (ContactBean) getIntent().getExtras().getSerializable(
					"Contact");
		}
		contactModel = new ContactModel(mContext);
		footprintModel = new FootprintModel(mContext);
		favorityModel = new FavorityModel(mContext);
		favorityModel.addResponseListener(this);
		contactModel.addResponseListener(this);
		footprintModel.addResponseListener(this);
		imageAdapter = new ImageAdapter(mContext);
		pull_refresh_grid.setAdapter(imageAdapter);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).cacheInMemory(true).cacheOnDisc(true)
				.build();
		// The passed bean is shown first so the page has content while the detail request is
		// pending.
		initView(mContact);
		loadData();
		// 记录足迹
		if (mContact != null) {
			footprintModel.getAddFootprints(mContact.UserID, false);
		}
	}

	/**
	 * Title bar views come from the base class and may be absent, hence the null checks; only the
	 * favorite image is shown on the right.
	 */
	@Override
	protected void initWidgetProperty() {
		super.initWidgetProperty();
		if (btn_right_func != null) {
			btn_right_func.setVisibility(View.GONE);
		}
		if (img_right != null) {
			img_right.setVisibility(View.VISIBLE);
		}
		if (r_tilte_right_2 != null) {
			r_tilte_right_2.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills every field from the bean, using a placeholder text when a value is empty. Unlike
	 * updateView, it also sets the title and loads the photo, and it does nothing for a null bean.
	 */
	private void initView(ContactBean contact) {
		if (contact != null) {
			if (tv_service_title != null) {
				tv_service_title.setText(contact.UserName);
			}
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
			if (!StringUtil.isEmpty(contact.Phone)) {
				// For UserName A and Phone 100 the line reads A: 100.
				tv_moblie.setText(contact.UserName + ": " + contact.Phone);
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

			if (!StringUtil.isEmpty(contact.WebImgUrl)) {
				imageLoader.displayImage(contact.WebImgUrl,img_my_photo, options);
			} 
			// IsCollection 1 means already favorited and picks the pressed icon; any other value
			// shows the normal one.
			if(contact.IsCollection==1){
				img_right.setImageResource(R.drawable.ic_favory_pressed2);
			}else{
				img_right.setImageResource(R.drawable.ic_favory_normal2);
			}
		}
	}
	
	/**
	 * Refreshes the same fields from the server's detail, leaving the title and photo as initView
	 * set them.
	 */
	private void updateView(ContactBean contact) {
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
		if (!StringUtil.isEmpty(contact.Phone)) {
			tv_moblie.setText(contact.UserName + ": " + contact.Phone);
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

		if(contact.IsCollection==1){
			img_right.setImageResource(R.drawable.ic_favory_pressed2);
		}else{
			img_right.setImageResource(R.drawable.ic_favory_normal2);
		}
	}

	/**
	 * Sends two requests, one for the album and one for the detail; each reply is handled
	 * separately by its url.
	 */
	private void loadData() {
		if (mContact != null) {
			contactModel.getUserPics(mContact.UserID);
			contactModel.getContactDetail(mContact.UserID);
		}
	}

	// 收藏
	@OnClick(R.id.img_right)
	private void onFavority(View v) {
		if (mContact != null) {
			// Blocks a second favorite request once IsCollection is 1, whether the value came from
			// the bean or from a successful add.
			if(mContact.IsCollection==1){
				UIHelper.makeToast(mContext, "已经收藏了");
				return;
			}
			favorityModel.addFavority(mContact.UserID, true);
		}
	}

	// 拨打电话
	@OnClick(R.id.img_demand)
	private void onCall(View v) {
		if (mContact != null) {
			if (StringUtil.isEmpty(mContact.Phone)) {
				UIHelper.makeToast(mContext, "电话号码为空");
			} else {
				// ACTION_CALL starts the call directly instead of opening the dialer, which
				// Android permits only when the app holds the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mContact.Phone));
				startActivity(intent);
			}
		}
	}

	@OnItemClick(R.id.pull_refresh_grid)
	private void onGridItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Bundle data = new Bundle();
		// imageList is an ArrayList, so the cast to Serializable holds; the clicked grid position
		// is sent along under position.
		data.putSerializable("List", (Serializable)imageList);
		data.putInt("position", position);
		jumpToPage(ShowImageActivity.class, data);
	}

	/**
	 * backCode 0 means a reply arrived. Its body must be JSON with status and msg, and status 1
	 * selects the url-specific handling below. A status other than 1 shows the server's msg. A
	 * non-zero backCode or any exception, including missing keys or bad JSON, shows a generic
	 * network failure toast. A status-1 reply for any other url has no effect.
	 */
	@Override
	public void OnMessageResponse(String url, CallBackMessage message,
			int requstCode) {
		ResponseInfo<String> responseInfo = message.responseInfo;
		if (message.backCode == 0) {
			try {
				JSONObject obj = new JSONObject(responseInfo.result);
				int status = obj.getInt("status");
				String msg = obj.getString("msg");
				if (status == 1) {
					if ("Member.asmx/QueryUsers_albumsInfo".equals(url)) {// 获取联系人图片列表
						String dataStr = obj.getString("DataList");
						List<CarImageBean> imageBeans = new Gson().fromJson(
								dataStr, new TypeToken<List<CarImageBean>>() {
								}.getType());
						// The album reply replaces the whole list rather than appending to it.
						imageList.clear();
						imageList.addAll(imageBeans);
						imageAdapter.setList(imageList);
					} else if ("Member.asmx/QueryUserBuessInfo".equals(url)) {// 获取联系人详情成功
						String dataStr = obj.getString("DataList");
						Log.e("contactdetail", dataStr);
						contactDetail = new Gson().fromJson(dataStr,
								ContactBean.class);
						// The detail becomes the working contact, so later favorite and call
						// clicks use the server's IsCollection and Phone.
						mContact = contactDetail;
						updateView(contactDetail);
					} else if ("UserCollection.asmx/AddUserUserCollection".equals(url)) {// 收藏成功
						img_right.setImageResource(R.drawable.ic_favory_pressed2);
						// Marks the contact as favorited locally so onFavority rejects a repeat.
						mContact.IsCollection=1;
						UIHelper.makeToast(mContext, "收藏成功");
						// Posts a ClbEvent with code 5 on the default EventBus for subscribers
						// elsewhere.
						EventBus.getDefault().post(new ClbEvent(5));
					} 
				} else {
					UIHelper.makeToast(mContext, msg);
				}
			} catch (Exception e) {
				UIHelper.makeToast(mContext, "网络请求失败");
			}
		} else {
			UIHelper.makeToast(mContext, "网络请求失败");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching stops the models from calling back into this finished activity.
		contactModel.removeResponseListener(this);
		favorityModel.removeResponseListener(this);
		footprintModel.removeResponseListener(this);
	}
}
