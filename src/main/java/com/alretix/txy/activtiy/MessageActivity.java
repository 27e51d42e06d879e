/*
 * Shows the user's push messages as a paged list, with pull-up loading the next page, a per-row
 * delete from the adapter and a delete-all button in the title bar. Every request goes through
 * JPushMessageModel, and each result returns to OnMessageResponse, which branches on the URL. The
 * request code Top or Bottom decides whether a page replaces mList or is appended to it. pageIndex
 * holds the next page to ask for, and deletePostion remembers which row a pending single delete
 * refers to.
 */
package com.alretix.txy.activtiy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorralia.framework.BusinessResponse;
import com.lorralia.framework.CallBackMessage;
import com.lorralia.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alretix.txy.R;
import com.alretix.txy.adapter.MessageAdapter;
import com.alretix.txy.bean.MessageBean;
import com.alretix.txy.listener.OnItemOptionListener;
import com.alretix.txy.model.JPushMessageModel;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageActivity extends _Activity implements PullToRefreshBase.OnRefreshListener2, BusinessResponse {

	@ViewInject(R.id.list_message)
	private PullToRefreshListView list_message;
	private MessageAdapter mAdapter;
	/**
	 * These are passed as the request code and come back as requstCode, where Top clears the list
	 * first and Bottom appends.
	 */
	private final int Top = 1, Bottom = 2;
	private List<MessageBean> mList = new ArrayList<MessageBean>();
	/**
	 * Advanced only when a page returns at least one row.
	 */
	private int pageIndex = 1;
	private JPushMessageModel mJPushMessageModel;
	/**
	 * -1 means no single delete is pending.
	 */
	private int deletePostion = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message);
		super.onCreate(savedInstanceState);
		mAdapter = new MessageAdapter(mContext);
		mJPushMessageModel = new JPushMessageModel(mContext);
		mJPushMessageModel.addResponseListener(this);
		initView();
		list_message.setOnRefreshListener(this);
		loadData();
	}

	@Override
	protected void initWidgetProperty() {
		super.initWidgetProperty();
		if (tv_service_title != null) {
			tv_service_title.setText("消息");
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
		// Only the pull-from-end gesture is enabled, so paging goes through onPullUpToRefresh.
		list_message.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list_message.setAdapter(mAdapter);
		mAdapter.setOnItemOptionListener(mOnItemOptionListener);
	}

	private void loadData() {
		// The first load uses Top with page 1.
		mJPushMessageModel.getMessage(pageIndex, Top, false);

	}

	/**
	 * 全部删除
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_right_func)
	private void onDeleteAll(View view) {
		mJPushMessageModel.deleteAllMessage(true);
	}

	@OnItemClick(R.id.list_message)
	private void onHistoryItemClick(AdapterView<?> parent, View view, int position, long id) {

		// List positions are one ahead of mList here, so the first message arrives as position 1
		// and maps to index 0.
		MessageBean item = mList.get(position - 1);
		Bundle data = new Bundle();
		data.putSerializable("MessageBean", item);
		jumpToPage(MessageDetailActivity.class, data);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resets to page 1 with Top, so the reply replaces the list. For example, after two pages
		// pageIndex is 3, and a refresh loads page 1 again and leaves it at 2.
		pageIndex = 1;
		mJPushMessageModel.getMessage(pageIndex, Top, false);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Asks for the current pageIndex with Bottom, so the rows are appended.
		mJPushMessageModel.getMessage(pageIndex, Bottom, false);
	}

	@Override
	public void OnMessageResponse(String url, CallBackMessage message, int requstCode) {
		// The refresh indicator is stopped for every reply, including deletes and failures.
		list_message.onRefreshComplete();
		ResponseInfo<String> responseInfo = message.responseInfo;
		if (message.backCode == 0) {
			try {
				JSONObject obj = new JSONObject(responseInfo.result);
				int status = obj.getInt("status");
				String msg = obj.getString("msg");
				if (status == 1) {
					if ("PushMessageInfo.asmx/PushUserMessage".equals(url)) {
						String dataStr = obj.getString("DataList");
						List<MessageBean> list = new Gson().fromJson(dataStr, new TypeToken<List<MessageBean>>() {
						}.getType());
						// An empty page leaves pageIndex alone, so the next pull asks for the same
						// page again.
						if (list != null && list.size() > 0) {
							pageIndex++;
						}
						if (requstCode == Top) {
							mList.clear();
						}
						if (list != null) {
							mList.addAll(list);
						}
						mAdapter.setList(mList);
					} else if ("PushMessageInfo.asmx/DeleteUserPush_HistoryMessage".equals(url)) {
						// A successful delete-all clears the local list without fetching again.
						mList.clear();
						mAdapter.setList(mList);
					} else if ("PushMessageInfo.asmx/DeletePush_HistoryMessageByUCID".equals(url)) {
						// Removes the row recorded when the delete was started in onItemoption.
						if (deletePostion != -1) {
							mList.remove(deletePostion);
							mAdapter.setList(mList);
						}
					}
				} else {
					if ("PushMessageInfo.asmx/DeletePush_HistoryMessageByUCID".equals(url)) {
						// A refused single delete clears the pending position.
						deletePostion = -1;
					}
					UIHelper.makeToast(mContext, msg);
				}

			} catch (Exception e) {
				// Malformed JSON or missing keys end here with a generic toast.
				UIHelper.makeToast(mContext, "网络请求失败");
			}

		} else {
			if ("PushMessageInfo.asmx/DeletePush_HistoryMessageByUCID".equals(url)) {
				deletePostion = -1;
			}
			UIHelper.makeToast(mContext, "网络请求失败");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mJPushMessageModel.removeResponseListener(this);
	}

	/**
	 * The adapter passes the index into mList directly, with no header offset, unlike the item
	 * click. The row is removed only when the server confirms.
	 */
	private OnItemOptionListener mOnItemOptionListener = new OnItemOptionListener() {

		@Override
		public void onItemoption(int postion) {
			MessageBean item = mList.get(postion);
			mJPushMessageModel.deleteMessageById(item.PHMID, true);
			deletePostion = postion;
		}
	};
}
