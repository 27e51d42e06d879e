/*
 * Shows the user's favorites list and lets the user open a favorite as a contact or delete every
 * favorite at once. onCreate builds a FavorityModel, registers the activity as its response
 * listener and asks it for the list. Each server reply comes back through OnMessageResponse, which
 * tells the requests apart by URL. A successful fetch replaces mList and hands it to the adapter.
 * A successful delete-all empties both and posts a ClbEvent with option 6 on the default EventBus.
 */
package com.alretix.txy.activtiy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorralia.framework.BusinessResponse;
import com.lorralia.framework.CallBackMessage;
import com.lorralia.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alretix.txy.R;
import com.alretix.txy.adapter.FavorityAdapter;
import com.alretix.txy.bean.ContactBean;
import com.alretix.txy.bean.FavorityBean;
import com.alretix.txy.eventbus.ClbEvent;
import com.alretix.txy.model.FavorityModel;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FavorityActivity extends _Activity implements BusinessResponse {
	private FavorityAdapter mFavorityAdapter;
	@ViewInject(R.id.list_favority)
	private ListView list_favority;
	private FavorityModel mFavorityModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_favority);
		super.onCreate(savedInstanceState);
		mFavorityModel = new FavorityModel(mContext);
		// The listener is added before loadData runs, so the reply to the first fetch reaches
		// OnMessageResponse.
		mFavorityModel.addResponseListener(this);
		mFavorityAdapter = new FavorityAdapter(mContext);
		initView();
		loadData();
	}

	@Override
	protected void initWidgetProperty() {
		super.initWidgetProperty();
		if (tv_service_title != null) {
			tv_service_title.setText("收藏");
		}
		if (btn_right_func != null) {
			btn_right_func.setVisibility(View.VISIBLE);
			btn_right_func.setText("全部删除");
		}
		if (img_right != null) {
			img_right.setVisibility(View.GONE);
		}
		if (r_tilte_right_2 != null) {
			r_tilte_right_2.setVisibility(View.GONE);
		}

	}

	private void initView() {
		list_favority.setAdapter(mFavorityAdapter);

	}

	/**
	 * Holds the list from the last successful fetch; item clicks index into it by position, so it
	 * has to be the same list the adapter was given.
	 */
	private List<FavorityBean> mList = new ArrayList<FavorityBean>();

	private void loadData() {
		mFavorityModel.getFavorities(true);
	}

	@OnClick(R.id.btn_right_func)
	private void onDeleteAllFavority(View view) {
		mFavorityModel.deleteAllFavority(true);
	}

	@OnItemClick(R.id.list_favority)
	private void onContactItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		ContactBean contactBean = new ContactBean();
		// Copies four fields of the clicked favorite into a new ContactBean, which is passed to
		// ContactDetailActivity under the key "Contact".
		FavorityBean item = mList.get(position);
		contactBean.UserID = item.UserID;
		contactBean.UserName = item.UserName;
		contactBean.Phone = item.Phone;
		contactBean.WebImgUrl = item.WebImgUrl;
		Bundle data = new Bundle();
		data.putSerializable("Contact", contactBean);
		jumpToPage(ContactDetailActivity.class, data);
	}

	@Override
	public void OnMessageResponse(String url, CallBackMessage message,
			int requstCode) {
		ResponseInfo<String> responseInfo = message.responseInfo;
		// backCode 0 means the request itself completed. The body is then read as JSON with an
		// integer "status" and a string "msg", and only status 1 counts as success. A missing key
		// or malformed body throws, lands in the catch and shows the generic network-failure
		// toast.
		if (message.backCode == 0) {
			try {
				JSONObject obj = new JSONObject(responseInfo.result);
				int status = obj.getInt("status");
				String msg = obj.getString("msg");
				if (status == 1) {
					if ("UserCollection.asmx/GetUserUserCollection".equals(url)) {
						String dataStr = obj.getString("DataList");
						Gson gson = new Gson();
						List<FavorityBean> list = gson.fromJson(dataStr,
								new TypeToken<List<FavorityBean>>() {
								}.getType());
						// Clearing before adding makes each fetch replace the list rather than
						// append to it.
						mList.clear();
						mList.addAll(list);
						mFavorityAdapter.setList(mList);
					} else if ("UserCollection.asmx/DeleteUserUserCollection"
							.equals(url)) {
						mList.clear();
						mFavorityAdapter.setList(mList);
						// Option 6 goes to other subscribers; this class does not subscribe
						// itself.
						EventBus.getDefault()
								.post(new ClbEvent(6));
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
		// After removal, later replies from the model are no longer delivered to this activity.
		mFavorityModel.removeResponseListener(this);
	}

}
