/*
 * Searches contacts by keyword and keeps a search history. Past keywords are stored as a JSON
 * string array in the default preferences, loaded in initView and filtered case-insensitively as
 * the user types. A search from the button or a history row asks ContactModel for page 1 with the
 * Top request code. A pull-up on the result list asks for the current pageIndex with Bottom.
 * OnMessageResponse replaces the results for Top but appends them for Bottom, and the screen
 * switches among the history, result and no-result panels by setting their visibility together.
 */
package com.alretix.txy.activtiy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lorralia.framework.BusinessResponse;
import com.lorralia.framework.CallBackMessage;
import com.lorralia.utils.StringUtil;
import com.lorralia.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alretix.txy.R;
import com.alretix.txy.adapter.ContactAdapter2;
import com.alretix.txy.adapter.SearchHistoryAdapter;
import com.alretix.txy.bean.ContactBean;
import com.alretix.txy.model.ContactModel;
import com.alretix.txy.pref.PrefFactory;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SearchContactsActivity extends _Activity implements
		BusinessResponse, PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.list_history)
	private ListView list_history;

	@ViewInject(R.id.et_title_bar_title)
	private EditText et_title_bar_title;

	@ViewInject(R.id.r_no_result)
	private RelativeLayout r_no_result;

	@ViewInject(R.id.list_result)
	private PullToRefreshListView list_result;

	@ViewInject(R.id.l_search_history)
	private ScrollView l_search_history;

	@ViewInject(R.id.img_search_delete)
	private ImageView img_search_delete;

	@ViewInject(R.id.img_search_left_back)
	private ImageView img_search_left_back;

	private SearchHistoryAdapter searchHistoryAdapter;
	private ContactModel mContactModel; // 获取联系人列表的模型
	private ContactAdapter2 mContactAdapter;
	/**
	 * Request codes passed to searchContacts; a response whose code is Bottom is appended to the
	 * current results, and any other code replaces them.
	 */
	private final int Top = 1;
	private final int Bottom = 2;

	/**
	 * 搜索记录
	 */
	private List<String> historyList = new ArrayList<String>();
	/**
	 * 查询结果
	 */
	private List<ContactBean> mContactBeanList = new ArrayList<ContactBean>();
	/**
	 * Next page to request: it is reset to 1 for a new search and incremented only when a page
	 * comes back non-empty, so after a non-empty first page a pull-up asks for page 2.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
		mContactModel = new ContactModel(mContext);
		mContactModel.addResponseListener(this);
		searchHistoryAdapter = new SearchHistoryAdapter(mContext);
		mContactAdapter = new ContactAdapter2(mContext);
		initView();
	}

	private void initView() {
		r_no_result.setVisibility(View.GONE);
		list_result.setVisibility(View.GONE);
		l_search_history.setVisibility(View.VISIBLE);
		list_history.setAdapter(searchHistoryAdapter);
		// 获取搜索历史
		String json = PrefFactory.getDefaultPref().getSearchJson();
		// With no saved JSON, the empty list from the field initializer is kept.
		if (!StringUtil.isEmpty(json)) {
			historyList = new Gson().fromJson(json,
					new TypeToken<List<String>>() {
					}.getType());
		}
		// Only pull-up is enabled, which is why onPullDownToRefresh does nothing.
		list_result.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		list_result.setOnRefreshListener(this);
		searchHistoryAdapter.setList(historyList);
		list_history.setAdapter(searchHistoryAdapter);
		list_result.setAdapter(mContactAdapter);
		et_title_bar_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Any edit first brings back the history panel, and afterTextChanged then settles
				// the final state.
				r_no_result.setVisibility(View.GONE);
				list_result.setVisibility(View.GONE);
				l_search_history.setVisibility(View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The input and each entry are uppercased before contains, so "ab" matches "ABC"
				// and "abc".
				String keyword = et_title_bar_title.getText().toString()
						.toUpperCase(Locale.getDefault());
				// For a keyword, the matching history entries are shown; with no match the result
				// list is shown instead. Example: with history ["Zhang", "li"] and input "l", the
				// keyword is "L" and only "li" matches, as "LI".
				if (!StringUtil.isEmpty(keyword)) {
					r_no_result.setVisibility(View.GONE);
					list_result.setVisibility(View.GONE);
					l_search_history.setVisibility(View.VISIBLE);
					img_search_delete.setVisibility(View.VISIBLE);
					List<String> list = new ArrayList<String>();
					// Filtering always runs over the full historyList, not the adapter's current
					// list, so deleting characters widens the matches again.
					for (String str : historyList) {
						if (str.toUpperCase(Locale.getDefault()).contains(keyword)) {
							list.add(str);
						}
					}
					if (list.size() > 0) {
						r_no_result.setVisibility(View.GONE);
						list_result.setVisibility(View.GONE);
						l_search_history.setVisibility(View.VISIBLE);
						searchHistoryAdapter.setList(list);
						list_history.setAdapter(searchHistoryAdapter);
					} else {
						l_search_history.setVisibility(View.GONE);
						list_result.setVisibility(View.VISIBLE);
						r_no_result.setVisibility(View.GONE);
					}
				} else {
					l_search_history.setVisibility(View.GONE);
					list_result.setVisibility(View.VISIBLE);
					r_no_result.setVisibility(View.GONE);
					img_search_delete.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 返回
	 */
	@OnClick(R.id.img_search_left_back)
	private void onGoBack(View view) {
		goBack();
	}

	/**
	 * 搜索
	 * 
	 * @param view
	 */
	@OnClick(R.id.img_search)
	private void onSearch(View view) {
		// A blank box only shows a prompt: no request is made and the history is unchanged.
		if (StringUtil.isEmpty(et_title_bar_title.getText().toString())) {
			UIHelper.makeToast(mContext, "请输入查询内容");
		} else {
			pageIndex = 1;
			// The history check is an exact, case-sensitive match, so "Li" and "li" are stored as
			// separate entries; the whole list is rewritten to preferences after each addition.
			if (!historyList.contains(et_title_bar_title.getText().toString())) {
				historyList.add(et_title_bar_title.getText().toString());
				String jsonarrayStr = new Gson().toJson(historyList,
						new TypeToken<List<String>>() {
						}.getType());
				PrefFactory.getDefaultPref().setSearchJson(jsonarrayStr);
			}
			mContactModel.searchContacts(et_title_bar_title.getText()
					.toString(), pageIndex, Top, true);
		}
	}

	/**
	 * 删除历史
	 * 
	 * @param view
	 */
	@OnClick(R.id.deletehistory)
	private void onDeleteHistory(View view) {
		historyList.clear();
		// An empty string is what initView treats as no saved history.
		PrefFactory.getDefaultPref().setSearchJson("");
		searchHistoryAdapter.setList(historyList);
	}

	/**
	 * 删除当前搜索内容
	 * 
	 * @param view
	 */
	@OnClick(R.id.img_search_delete)
	private void onDeleteSearch(View view) {
		l_search_history.setVisibility(View.GONE);
		list_result.setVisibility(View.VISIBLE);
		r_no_result.setVisibility(View.GONE);
		img_search_delete.setVisibility(View.GONE);
		// Clearing the text also triggers afterTextChanged with an empty keyword, which sets the
		// same panel state.
		et_title_bar_title.setText("");
	}

	@OnItemClick(R.id.list_history)
	private void onHistoryItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is read from the adapter, which may hold the filtered history.
		String key = (String) parent.getItemAtPosition(position);
		pageIndex = 1;
		// A history row searches at once without changing the text box, so a later pull-up uses
		// whatever the box holds.
		mContactModel.searchContacts(key, pageIndex, Top, true);
	}

	@OnItemClick(R.id.list_result)
	private void onContactItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is reduced by one to index mContactBeanList, consistent with the
		// pull-to-refresh list placing its header row at position 0.
		ContactBean cb = mContactBeanList.get(position - 1);
		Bundle data = new Bundle();
		data.putSerializable("Contact", cb);
		jumpToPage(ContactDetailActivity.class, data);
	}

	@Override
	public void OnMessageResponse(String url, CallBackMessage message,
			int requstCode) {
		// The refresh indicator is stopped first, so it ends on every reply, including errors.
		list_result.onRefreshComplete();
		ResponseInfo<String> responseInfo = message.responseInfo;
		if (message.backCode == 0) {
			try {
				JSONObject obj = new JSONObject(responseInfo.result);
				int status = obj.getInt("status");
				String msg = obj.getString("msg");
				if (status == 1) {
					if ("Member.asmx/QueryUserInfoBySearContent".equals(url)) {
						String dataStr = obj.getString("DataList");
						List<ContactBean> contactList = new Gson().fromJson(
								dataStr, new TypeToken<List<ContactBean>>() {
								}.getType());
						// pageIndex advances only on a non-empty page, so an empty pull-up reply
						// leaves it pointing at the same page.
						if (contactList != null && contactList.size() > 0)
							pageIndex++;
						// 排序
						contactList = ContactModel
								.getPrefixContastList(contactList);
						// Top replies clear the old results and choose between the result list and
						// the no-result panel; Bottom replies skip this and keep the panels as
						// they are.
						if (requstCode != Bottom) {
							mContactBeanList.clear();
							if (contactList != null && contactList.size() != 0) {
								l_search_history.setVisibility(View.GONE);
								list_result.setVisibility(View.VISIBLE);
								r_no_result.setVisibility(View.GONE);
								img_search_delete.setVisibility(View.GONE);
							} else {
								l_search_history.setVisibility(View.GONE);
								list_result.setVisibility(View.GONE);
								r_no_result.setVisibility(View.VISIBLE);
								img_search_delete.setVisibility(View.GONE);
							}
						}
						mContactBeanList.addAll(contactList);
						Collections.sort(contactList);
						mContactAdapter.setList(mContactBeanList);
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
		mContactModel.removeResponseListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page is fetched for the current text with the Bottom code and false as the last
		// argument, where fresh searches pass true.
		if (StringUtil.isEmpty(et_title_bar_title.getText().toString())) {
			UIHelper.makeToast(mContext, "请输入查询内容");
		} else {
			mContactModel.searchContacts(
					et_title_bar_title.getText().toString(), pageIndex, Bottom,
					false);
		}
	}
}
