/*
 * Lists contacts near the user, fetched page by page from ContactModel, with pull-up loading more
 * and a tap opening ContactDetailActivity. Each QueryUserInfoNearby reply either replaces (Top) or
 * extends (Bottom) mList. The new rows pass through ContactModel.getPrefixContastList, and then
 * the whole list is sorted again. pageIndex holds the next page to ask for.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alretix.txy.R;
import com.alretix.txy.adapter.ContactAdapter2;
import com.alretix.txy.bean.ContactBean;
import com.alretix.txy.model.ContactModel;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 附近联系人
 * 
 */
public class NearContactActivity extends _Activity implements BusinessResponse,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.list_contacts)
	private PullToRefreshListView list_contacts;
	private ContactAdapter2 mContactAdapter;
	/**
	 * These are sent as the request code, and Top clears the list on reply.
	 */
	private final int Top = 1, Bottom = 2;
	private List<ContactBean> mList = new ArrayList<ContactBean>();
	private ContactModel contactModel;
	/**
	 * Advanced only when a reply has rows.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_near_contact);
		super.onCreate(savedInstanceState);
		mContactAdapter = new ContactAdapter2(mContext);
		contactModel = new ContactModel(mContext);
		contactModel.addResponseListener(this);
		initView();
		loadData();
	}

	@Override
	protected void initWidgetProperty() {
		super.initWidgetProperty();
		if (tv_service_title != null) {
			tv_service_title.setText("附近联系人");
		}
		if (r_title_right != null) {
			r_title_right.setVisibility(View.GONE);
		}
		if (r_tilte_right_2 != null) {
			r_tilte_right_2.setVisibility(View.GONE);
		}
	}

	private void initView() {
		// Only pull-up is enabled, which is why onPullDownToRefresh can stay empty.
		list_contacts.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		list_contacts.setOnRefreshListener(this);
		list_contacts.setAdapter(mContactAdapter);
	}

	public void loadData() {
		// The first load is page 1 with Top.
		contactModel.seachNearByContacts(pageIndex, Top, true);

	}

	@OnItemClick(R.id.list_contacts)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Positions are one ahead of mList, so position 1 is the first contact. The row is passed
		// under the key "Contact".
		ContactBean item = mList.get(position - 1);
		Bundle data = new Bundle();
		data.putSerializable("Contact", item);
		jumpToPage(ContactDetailActivity.class, data);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the current pageIndex with Bottom, so the reply is appended.
		contactModel.seachNearByContacts(pageIndex, Bottom, false);
	}

	@Override
	public void OnMessageResponse(String url, CallBackMessage message, int requstCode) {
		// The refresh indicator is stopped for every reply, success or not.
		list_contacts.onRefreshComplete();
		ResponseInfo<String> responseInfo = message.responseInfo;
		if (message.backCode == 0) {
			try {
				JSONObject obj = new JSONObject(responseInfo.result);
				int status = obj.getInt("status");
				String msg = obj.getString("msg");
				if (status == 1) {
					if ("Member.asmx/QueryUserInfoNearby".equals(url)) {
						String dataStr = obj.getString("DataList");
						List<ContactBean> list = new Gson().fromJson(dataStr, new TypeToken<List<ContactBean>>() {
						}.getType());
						// An empty page leaves pageIndex unchanged, so the next pull repeats it.
						if (list != null && list.size() > 0) {
							pageIndex++;
						}
						if (requstCode == Top) {
							mList.clear();
						}
						// Only the new page goes through getPrefixContastList before it is merged.
						list = ContactModel.getPrefixContastList(list);
						mList.addAll(list);
						// The whole list is sorted again after each merge, so the rows of a later
						// page mix in with earlier ones by ContactBean's ordering instead of going
						// to the end.
						Collections.sort(mList);
						mContactAdapter.setList(mList);
					}
				} else {
					UIHelper.makeToast(mContext, msg);
				}

			} catch (Exception e) {
				// Parse errors are printed and shown as a generic network toast.
				e.printStackTrace();
				UIHelper.makeToast(mContext, "网络请求失败");
			}

		} else {
			UIHelper.makeToast(mContext, "网络请求失败");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed so that the model no longer calls back into this finished
		// activity.
		contactModel.removeResponseListener(this);
	}
}
