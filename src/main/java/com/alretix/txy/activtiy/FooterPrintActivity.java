/*
 * Shows the user's browsing footprints, sorted, and lets the user open one as a contact, delete
 * one row, or delete all rows. The adapter reports a row's delete action through
 * mOnItemOptionListener. That listener sends a delete-by-UFID request and remembers the row index
 * in deletePostion. OnMessageResponse tells the replies apart by URL: a fetch replaces and sorts
 * mlist, a delete-all empties it, and a successful delete-by-UFID removes the remembered row. A
 * failed delete-by-UFID resets the index to -1.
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
import com.alretix.txy.adapter.FootprintAdapter;
import com.alretix.txy.bean.ContactBean;
import com.alretix.txy.bean.FootprintBean;
import com.alretix.txy.listener.OnItemOptionListener;
import com.alretix.txy.model.FootprintModel;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FooterPrintActivity extends _Activity implements BusinessResponse {

	@ViewInject(R.id.list_footprint)
	private ListView list_footprint;
	private FootprintAdapter mAdapter;

	private List<FootprintBean> mlist = new ArrayList<FootprintBean>();

	/**
	 * Starts at 1 and goes up by one after each fetch that returns at least one item, so it reads
	 * 2 after the first non-empty page.
	 */
	private int pageIndex = 1;// 分页
	private FootprintModel mFootprintModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_footprint);
		super.onCreate(savedInstanceState);
		mAdapter = new FootprintAdapter(mContext);
		// The option listener is set before the adapter is attached to the list, so every row the
		// adapter creates can report deletions.
		mAdapter.setOnItemOptionListener(mOnItemOptionListener);
		mFootprintModel = new FootprintModel(mContext);
		mFootprintModel.addResponseListener(this);
		initview();
		loadData();
	}

	@Override
	protected void initWidgetProperty() {
		super.initWidgetProperty();
		if (tv_service_title != null) {
			tv_service_title.setText("足迹");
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

	private void initview() {
		list_footprint.setAdapter(mAdapter);
	}

	private void loadData() {
		mFootprintModel.getFootprints(true);
	}

	@OnClick(R.id.btn_right_func)
	private void onDaleteAll(View view) {
		mFootprintModel.deleteAllFootprints(true);

	}

	@OnItemClick(R.id.list_footprint)
	private void onContactItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		ContactBean contactBean = new ContactBean();
		FootprintBean item = mlist.get(position);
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
		if (message.backCode == 0) {
			try {
				JSONObject obj = new JSONObject(responseInfo.result);
				int status = obj.getInt("status");
				String msg = obj.getString("msg");
				if (status == 1) {
					if ("UserFootprint.asmx/GetUserUserFootprint".equals(url)) {
						String dataStr = obj.getString("DataList");
						Gson gson = new Gson();
						List<FootprintBean> list = gson.fromJson(dataStr,
								new TypeToken<List<FootprintBean>>() {
								}.getType());
						// Gson yields null when DataList is JSON null. In that case pageIndex is
						// left alone, and the check below keeps addAll from throwing, so the list
						// simply ends up empty.
						if (null != list && list.size() > 0)
							pageIndex++;
						
						mlist.clear();
						if (null != list)
							mlist.addAll(list);
						// Sorting mlist in place uses FootprintBean's natural order. The positions
						// used by onContactItemClick and by the delete listener then refer to this
						// same sorted order handed to the adapter.
						Collections.sort(mlist);
						mAdapter.setList(mlist);
					} else if ("UserFootprint.asmx/DeleteUserUserFootprint"
							.equals(url)) {
						mlist.clear();
						mAdapter.setList(mlist);
					} else if ("UserFootprint.asmx/DeleteUserUserFootprintUFID"
							.equals(url)) {
						// -1 means no delete-by-id request is pending. For example, with
						// deletePostion 2 the third row of mlist is removed.
						if (deletePostion != -1) {
							mlist.remove(deletePostion);
							mAdapter.setList(mlist);
						}
					}
				} else {
					// A rejected delete-by-id clears the pending index, so no row is removed for
					// it.
					if ("UserFootprint.asmx/DeleteUserUserFootprintUFID".equals(url)) {
						deletePostion = -1;
					}
					UIHelper.makeToast(mContext, msg);
				}
			} catch (Exception e) {
				UIHelper.makeToast(mContext, "网络请求失败");
			}
		} else {
			// The same reset applies when the request itself fails, before the failure toast.
			if ("UserFootprint.asmx/DeleteUserUserFootprintUFID".equals(url)) {
				deletePostion = -1;
			}
			UIHelper.makeToast(mContext, "网络请求失败");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFootprintModel.removeResponseListener(this);
	}

	/**
	 * Index of the row whose delete-by-id request was sent last, or -1. Only one index is kept, so
	 * a second delete sent before the first reply replaces it.
	 */
	private int deletePostion = -1;

	private OnItemOptionListener mOnItemOptionListener = new OnItemOptionListener() {

		@Override
		public void onItemoption(int postion) {
			// The row is read before sending because the request needs its UFID. The position is
			// recorded so the success reply knows which row to drop.
			FootprintBean item = mlist.get(postion);
			mFootprintModel.deleteFootprintById(item.UFID, true);
			deletePostion = postion;
		}
	};

}
