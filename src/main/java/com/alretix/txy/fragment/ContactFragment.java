/*
 * Shows a contact list that is loaded from the server one page at a time, with an alphabet side
 * bar for jumping through it and a banner image pager above it. onCreate creates the model and
 * registers this fragment for both model responses and event-bus events, and onDestroy removes
 * both registrations. onViewCreated injects the views and builds the adapters, and onInit starts
 * the first load once. Results come back through OnMessageResponse, keyed by URL path: a request
 * coded Top replaces the list, and one coded Bottom appends to it. ClbEvent codes either reset
 * paging and reload, or show or hide the new-message badge.
 */
package com.alretix.txy.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lorralia.framework.BusinessResponse;
import com.lorralia.framework.CallBackMessage;
import com.lorralia.ui.widget.viewpagerindicator.CirclePageIndicator;
import com.lorralia.ui.widget.viewpagerindicator.DecoratorViewPager;
import com.lorralia.utils.StringUtil;
import com.lorralia.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alretix.txy.ClbApplication;
import com.alretix.txy.R;
import com.alretix.txy.activtiy.ContactDetailActivity;
import com.alretix.txy.activtiy.FavorityActivity;
import com.alretix.txy.activtiy.FooterPrintActivity;
import com.alretix.txy.activtiy.MessageActivity;
import com.alretix.txy.activtiy.NearContactActivity;
import com.alretix.txy.activtiy.SearchContactsActivity;
import com.alretix.txy.activtiy.SelectCityActivity;
import com.alretix.txy.adapter.ContactAdapter;
import com.alretix.txy.adapter.ImagePagerAdapter3;
import com.alretix.txy.bean.ContactBean;
import com.alretix.txy.config.FusionField;
import com.alretix.txy.eventbus.ClbEvent;
import com.alretix.txy.model.ContactModel;
import com.alretix.txy.pref.PrefFactory;
import com.alretix.txy.util.ViewPagerUtil;
import com.alretix.txy.widget.LoadMoreListView;
import com.alretix.txy.widget.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ContactFragment extends _Fragment implements BusinessResponse,
		LoadMoreListView.OnLoadMore {

	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;
	@ViewInject(R.id.list_contacts)
	private LoadMoreListView list_contacts;
	@ViewInject(R.id.dialog)
	private TextView dialog;
	@ViewInject(R.id.view_pager)
	private DecoratorViewPager view_pager;
	@ViewInject(R.id.r_view_pager)
	private RelativeLayout r_view_pager;
	/**
	 * Created in onViewCreated before initView runs, because initView attaches it to the list and
	 * the side-bar listener uses it.
	 */
	private ContactAdapter mAdapter;
	private ContactModel contactModel;
	/**
	 * Accumulated, sorted contacts; the adapter is given this list after each sort, and item
	 * clicks index it by row position.
	 */
	private List<ContactBean> mList = new ArrayList<ContactBean>();
	/**
	 * Banner entries, empty until the banner response replaces the whole list; the banner click
	 * listener reads it by page position.
	 */
	private List<ContactBean> imgUrls = new ArrayList<ContactBean>();
	private ImagePagerAdapter3 mPagerAdapter;
	@ViewInject(R.id.indicator)
	private CirclePageIndicator indicator;
	private ViewPagerUtil pagerUtil;
	/**
	 * Next page to request, starting at 1. It advances only after a non-empty page and resets to 1
	 * on events 2, 5 and 6. Example: page 1 returns 10 rows, so pageIndex becomes 2 and the next
	 * loadMore asks for page 2. If that page is empty, the index stays at 2 and the next loadMore
	 * asks for it again.
	 */
	private int pageIndex = 1;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.btn_left_func)
	private Button btn_left_func;
	@ViewInject(R.id.btn_right_2_func)
	private Button btn_right_2_func;
	@ViewInject(R.id.img_new_message)
	private ImageView img_new_message;
	/**
	 * Passed to getContacts as the request code; the response handler treats Bottom as an append
	 * and any other code as a refresh.
	 */
	private final int Top = 0x01;
	private final int Bottom = 0x02;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before initView, because every @ViewInject field is null until injection.
		ViewUtils.inject(this, view);
		mAdapter = new ContactAdapter(mContext);
		initView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactModel = new ContactModel(mContext);
		contactModel.addResponseListener(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onInit() {
		// The inited flag makes the first load run only once per fragment instance, even if onInit
		// is called again.
		if (!isInited()) {
			_loadData();
			setInited(true);
		}
	}

	private void initView() {
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// A letter with no matching section gives -1, and the list is then left where it
				// is.
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					list_contacts.setSelection(position);
				}
			}
		});

		list_contacts.setAdapter(mAdapter);

		view_pager.setNestedParent((ViewGroup) view_pager.getParent());
		pagerUtil = new ViewPagerUtil(view_pager);
		// Built on the still-empty imgUrls; the banner response later swaps in a new list and a
		// new adapter.
		mPagerAdapter = new ImagePagerAdapter3(getActivity(), imgUrls);
		mPagerAdapter.setImageOnClick(mOnImageOnClickListener);
		view_pager.setAdapter(mPagerAdapter);
		indicator.setViewPager(view_pager);
		pagerUtil.start();

		list_contacts.setLoadMoreListen(this);

		// Sets the city label from the saved city name if there is one, otherwise from the
		// application's City; if both are empty, the label keeps its layout text.
		if (!StringUtil.isEmpty(PrefFactory.getDefaultPref().getCityName())) {
			btn_left_func.setText(PrefFactory.getDefaultPref().getCityName());
		} else {
			if (!StringUtil.isEmpty(ClbApplication.getInstance().City)) {
				btn_left_func.setText(ClbApplication.getInstance().City);
			}
		}
         
		LogUtils.e("hasMessage "+PrefFactory.getUserPref().hasMessage());
		if(PrefFactory.getUserPref().hasMessage()){
			img_new_message.setVisibility(View.VISIBLE);
		}else{
			img_new_message.setVisibility(View.GONE);
		}
		
		// The banner is full device width, and its height is width / 2.64; for example, a width of
		// 1080 gives 409.09, truncated to 409 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				FusionField.devicePixelsWidth, (int) (FusionField.devicePixelsWidth * 1 / 2.64));
		r_view_pager.setLayoutParams(params);
	}

	private void _loadData() {
		// Loads the first contact page as a refresh, then requests the banner images separately.
		contactModel.getContacts(pageIndex, Top, false);
		contactModel.getHomePageImage();
	}

	@OnClick(R.id.btn_left_func)
	private void go2SelectCity(View v) {
		startActivity(SelectCityActivity.class);
	}

	@OnClick(R.id.btn_right_func)
	private void go2SearchCar(View v) {
		startActivity(SearchContactsActivity.class);
	}

	@OnClick(R.id.btn_right_2_func)
	private void go2Message(View v) {
		// Clears the pending-message flag, then posts event 4, which this fragment's own onEvent
		// handles by hiding the badge.
		PrefFactory.getUserPref().setMessage(false);
		EventBus.getDefault().post(new ClbEvent(4));
		startActivity(MessageActivity.class);
	}

	@OnClick(R.id.tv_favority)
	private void go2Favority(View v) {
		startActivity(FavorityActivity.class);
	}

	@OnClick(R.id.tv_footprint)
	private void go2footprint(View v) {
		startActivity(FooterPrintActivity.class);
	}

	@OnClick(R.id.tv_nearcontact)
	private void go2NearContact(View v) {
		startActivity(NearContactActivity.class);
	}

	@OnItemClick(R.id.list_contacts)
	private void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ContactBean item = mList.get(position);
		Bundle data = new Bundle();
		// "Contact" is the bundle key for the detail page; banner clicks use the same key.
		data.putSerializable("Contact", item);
		jumpToPage(ContactDetailActivity.class, data, false, 0);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_contacts;
	}

	@Override
	public int getContainerViewId() {
		return R.id.container_tab2;
	}

	@Override
	public String getFragmentTag() {
		return "tab2";
	}

	@Override
	public void loadMore() {
		// Requests the current pageIndex with Bottom so the rows are appended, not replaced.
		contactModel.getContacts(pageIndex, Bottom, false);

	}

	@Override
	public void OnMessageResponse(String url, CallBackMessage message,
			int requstCode) {
		if ("Member.asmx/QueryUserInfoByAear".equals(url)) {
			// Runs for every contact response, success or failure, so the list's load-more state
			// is always reset.
			list_contacts.onLoadComplete();
			if (message.backCode == 0) {
				ResponseInfo<String> responseInfo = message.responseInfo;
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					int status = obj.getInt("status");
					String msg = obj.getString("msg");
					// Status 1 means success; otherwise the server's msg is shown as a toast. JSON
					// errors are printed and leave mList unchanged.
					if (status == 1) {
						String dataStr = obj.getString("DataList");
						List<ContactBean> list = new Gson().fromJson(dataStr, new TypeToken<List<ContactBean>>() {
								}.getType());
						if (list != null && list.size() > 0) {
							pageIndex++;
						}
						list = ContactModel.getPrefixContastList(list);
						// A refresh drops the old rows only once the new page has parsed, so a
						// failed reload keeps the current list on screen.
						if (requstCode != Bottom)
							mList.clear();
						mList.addAll(list);
						// Re-sorts the whole merged list by ContactBean's natural ordering, so
						// rows from a later page can land among earlier ones.
						Collections.sort(mList);
						mAdapter.setList(mList);
					} else {
						UIHelper.makeToast(mContext, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				UIHelper.makeToast(mContext, "网络请求失败");
			}
		} else if ("HomePageInfo.asmx/GetHomePageImgUrl"
				.equals(url)) {
			// A failed banner request or a status other than 1 is ignored, and the current banners
			// stay.
			if (message.backCode == 0) {
				ResponseInfo<String> responseInfo = message.responseInfo;
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					int status = obj.getInt("status");
					obj.getString("msg");
					if (status == 1) {
						String dataStr = obj.getString("DataList");
						List<ContactBean> list = new Gson().fromJson(dataStr, new TypeToken<List<ContactBean>>() {
								}.getType());
						// Reassigned so the click listener indexes the same list that the new
						// adapter displays.
						imgUrls = list;
						mPagerAdapter = new ImagePagerAdapter3(getActivity(),list);
						mPagerAdapter.setImageOnClick(mOnImageOnClickListener);
						view_pager.setAdapter(mPagerAdapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies only ID, UserID and Title into a fresh bean. It opens the detail page only when
	 * UserID is non-empty and not "0"; for example, a banner with UserID "0" does nothing when
	 * tapped.
	 */
	private ImagePagerAdapter3.OnImageOnClickListener mOnImageOnClickListener = new ImagePagerAdapter3.OnImageOnClickListener() {

		@Override
		public void Onclick(int position) {
			ContactBean banner = imgUrls.get(position);
			ContactBean item = new ContactBean();
			item.ID = banner.ID;
			item.UserID = banner.UserID;
			item.Title = banner.Title;
			if (item != null && !"0".equals(item.UserID) && !StringUtil.isEmpty(item.UserID)) {
				Bundle data = new Bundle();
				data.putSerializable("Contact", item);
				jumpToPage(ContactDetailActivity.class, data);
			}
		}
	};

	/**
	 * Called by EventBus for each posted ClbEvent. Code 2 updates the city label, sets the push
	 * alias to the user's phone with the city as a tag, and reloads page 1 and the banners. Codes
	 * 5 and 6 reload page 1 only. Codes 3 and 4 show and hide the badge, and other codes are
	 * ignored.
	 */
	public void onEvent(ClbEvent event) {
		switch (event.mOption) {
		case 2:
			// 定位成功
			btn_left_func.setText(PrefFactory.getDefaultPref().getCityName());
			// The tag is the saved city name if set, otherwise the application's City.
			Set<String> tagSet = new HashSet<String>();
			if (!StringUtil.isEmpty(PrefFactory.getDefaultPref().getCityName())) {
				tagSet.add(PrefFactory.getDefaultPref().getCityName());
			} else {
				tagSet.add(ClbApplication.getInstance().City);
			}
			JPushInterface.setAliasAndTags(mContext, PrefFactory.getUserPref()
					.getUserPhone(), tagSet);
			pageIndex = 1;
			contactModel.getContacts(pageIndex, Top, false);
			contactModel.getHomePageImage();
			break;
		case 5:
			pageIndex = 1;
			contactModel.getContacts(pageIndex, Top, false);
			break;
		case 6:
			pageIndex = 1;
			contactModel.getContacts(pageIndex, Top, false);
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
		// Mirrors the registrations in onCreate, so neither the model nor the bus keeps calling
		// this fragment.
		contactModel.removeResponseListener(this);
		EventBus.getDefault().unregister(this);
	}
}
