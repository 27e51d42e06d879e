/*
 * Robolectric tests for the contacts tab, the city picker, contact search, the nearby list and the
 * my tab, run against the shared test server through helpers from AppTestBase. Each test first
 * seeds state: extra members registered over HTTP with register, the logged-in member with
 * storeMember, payment with server.setPaid, and the province and city in the default prefs. It
 * then launches MainActivity or a single screen and waits for replies with awaitReplies or await
 * before asserting. A Geocoder shadow resolves every location to one province and city, so code
 * driven by location lands in the city the seeded members use. Started screens are read back
 * through nextStarted, and opened reduces a detail launch to its class and contact id.
 */
package com.alretix.txy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alretix.txy.activtiy.ContactDetailActivity;
import com.alretix.txy.activtiy.FavorityActivity;
import com.alretix.txy.activtiy.FooterPrintActivity;
import com.alretix.txy.activtiy.MainActivity;
import com.alretix.txy.activtiy.MessageActivity;
import com.alretix.txy.activtiy.NearContactActivity;
import com.alretix.txy.activtiy.SearchContactsActivity;
import com.alretix.txy.activtiy.SelectCityActivity;
import com.alretix.txy.activtiy.ShowImageActivity;
import com.alretix.txy.bean.ContactBean;
import com.alretix.txy.bean.ProvinceBean;
import com.alretix.txy.pref.PrefFactory;
import com.alretix.txy.service.ClbService;
import com.alretix.txy.widget.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorralia.fragment.FManager;
import com.lorralia.framework.AppConts;
import com.lorralia.framework.HttpHelperUtil;
import com.lorralia.framework.HttpRequestParamEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Installs GeocoderShadow for every test in this class, so Geocoder.getFromLocation returns the
 * fixed address below instead of doing a real lookup.
 */
@Config(shadows = ContactsTest.GeocoderShadow.class)
public class ContactsTest extends AppTestBase {

	/** The host's geocoder: every place lies in 广州市. */
	@Implements(Geocoder.class)
	public static class GeocoderShadow {
		/**
		 * Ignores the coordinates and the max count and returns a one-element list, so any
		 * location resolves to the same province and city; the nearby test relies on this to get
		 * its city from the faked GPS fix.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("广东省");
			address.setLocality("广州市");
			return Arrays.asList(address);
		}
	}

	/** Registers a member straight at the server, placed where the request says. */
	private static void register(String mobile, String name, String city, double latitude, double longitude) {
		// A one-element array, so the anonymous callback can set the flag that the await below
		// polls; a plain local boolean cannot be assigned from an inner class.
		boolean[] done = new boolean[1];
		// Posts straight to the register endpoint without going through any screen; coordinates go
		// as strings by concatenation, so 23.1 is sent as "23.1".
		HttpHelperUtil.requestHttp(HttpRequest.HttpMethod.POST, server.baseUrl() + "Member.asmx/User_register",
				Arrays.asList(new HttpRequestParamEntity("Mobile", mobile), new HttpRequestParamEntity("Password", "p"),
						new HttpRequestParamEntity("ConfirmationPwd", "p"), new HttpRequestParamEntity("userName", name),
						new HttpRequestParamEntity("Province", "广东省"), new HttpRequestParamEntity("City", city),
						new HttpRequestParamEntity("Latitude", latitude + ""),
						new HttpRequestParamEntity("Longitude", longitude + "")),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						done[0] = true;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
		// Returns only after onSuccess has run; onFailure does nothing, so a failed registration
		// never sets the flag.
		await(() -> done[0]);
	}

	/**
	 * Stores member 1001 with pay flag 1, sets the cached user name and marks the mobile as paid
	 * on the server before launching, because MainActivity refuses tabs two and three to unpaid
	 * members, as MainTest shows.
	 */
	private static MainActivity paidMain() {
		storeMember("1001", "13800000001", 1);
		PrefFactory.getUserPref().setUserName("陈志强");
		server.setPaid("13800000001");
		return launch(MainActivity.class);
	}

	/**
	 * Checks the tab's radio button, waits for the requests the tab sends, and returns the root
	 * view of the top fragment on FManager stack index; callers pair tab2 with 1 and tab3 with 2.
	 */
	private static View tab(MainActivity main, int tab, int index) {
		((RadioButton) main.findViewById(tab)).setChecked(true);
		awaitReplies();
		return FManager.getTopFragment(index).getView();
	}

	/**
	 * Collects UserName from ContactBean items only, in adapter order, and skips items of any
	 * other type.
	 */
	private static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof ContactBean) {
				names.add(((ContactBean) item).UserName);
			}
		}
		return names;
	}

	/**
	 * Consumes the next started intent and renders it as short class name, a colon and the UserID
	 * of its serialized Contact extra, e.g. ".activtiy.ContactDetailActivity:1001"; it throws if
	 * the intent has no component or no Contact extra.
	 */
	private static String opened() {
		Intent next = nextStarted();
		return next.getComponent().getShortClassName() + ":" + ((ContactBean) next.getSerializableExtra("Contact")).UserID;
	}

	/** Taps row i of a pull-to-refresh list, counting its header row as the list itself does. */
	private static Object tapRow(PullToRefreshAdapterViewBase<? extends AbsListView> list, int i) {
		AbsListView view = list.getRefreshableView();
		// Only a ListView has header views and a grid adds no offset, so on a list with one
		// header, i = 0 clicks position 1.
		int position = (view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0) + i;
		// Passes the position as the id as well, then returns the item at that same position,
		// which is the one the click handler receives.
		view.performItemClick(null, position, position);
		return view.getItemAtPosition(position);
	}

	@Test
	public void contactsTabListsTheCityByLetterJumpsAndMergesTheNextPage() {
		// Eight extra members in the same city; the assertions below show the city then holds 13
		// in all: ten on the first page and three on the second.
		for (int i = 0; i < 8; i++) {
			register("1771000000" + i, "何" + "一二三四五六七八".charAt(i), "广州市", 23.1, 113.3);
		}
		// The contacts tab reads the province and city from the default prefs, and its left title
		// button shows the city.
		PrefFactory.getDefaultPref().setProvinceName("广东省");
		PrefFactory.getDefaultPref().setCityName("广州市");
		View contacts = tab(paidMain(), R.id.tab2, 1);
		LoadMoreListView list = (LoadMoreListView) contacts.findViewById(R.id.list_contacts);
		assertEquals("广州市", ((TextView) contacts.findViewById(R.id.btn_left_func)).getText().toString());
		assertEquals(10, list.getCount());
		List<String> firstPage = names(list);
		// Rows are ordered by the name's initial letter, so the first row holds the name that
		// sorts first.
		assertEquals("安琪", firstPage.get(0));

		// Selecting the last row and then reporting SCROLL_STATE_IDLE by hand is what makes
		// LoadMoreListView request the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		awaitReplies();
		List<String> merged = names(list);
		// 10 + 3 = 13: the second page is merged into the letter order instead of being appended,
		// and the name that starts with a digit ends up last, at index 12.
		assertEquals(13, merged.size());
		assertEquals(Arrays.asList("安琪", "陈志强"), merged.subList(0, 2));
		assertEquals("8号车行", merged.get(12));
		// each letter heads its first row only
		View row = list.getAdapter().getView(2, null, list);
		View next = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.r_item_aleph).getVisibility());
		assertEquals("H", ((TextView) row.findViewById(R.id.tv_item_aleph)).getText().toString());
		assertEquals(View.GONE, next.findViewById(R.id.r_item_aleph).getVisibility());

		// an empty third page changes nothing
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		awaitReplies();
		assertEquals(merged, names(list));

		View sideBar = contacts.findViewById(R.id.sidrbar);
		long now = SystemClock.uptimeMillis();
		// The test treats the side bar as 27 equal slots, A to Z and then #; W is slot 'W' - 'A' =
		// 22, so y = height * 22.5 / 27 touches the middle of that slot.
		float y = sideBar.getHeight() * (("W".charAt(0) - 'A') + 0.5f) / 27;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
		// Touching a letter selects the first row of that letter's group.
		assertEquals(merged.indexOf("王丽华"), list.getSelectedItemPosition());
	}

	@Test
	public void contactsSideBarHashReachesADigitNameAndMovesTheList() {
		PrefFactory.getDefaultPref().setCityName("广州市");
		View contacts = tab(paidMain(), R.id.tab2, 1);
		ListView list = (ListView) contacts.findViewById(R.id.list_contacts);
		View sideBar = contacts.findViewById(R.id.sidrbar);
		long now = SystemClock.uptimeMillis();
		// 26.5 / 27 of the height is the middle of the last slot, the hash entry, which jumps to
		// the name that starts with a digit.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, sideBar.getHeight() * 26.5f / 27, 0));
		assertEquals(names(list).indexOf("8号车行"), list.getSelectedItemPosition());
	}

	@Test
	public void contactsTabBannerOpensItsMemberAndButtonsOpenTheirScreens() {
		PrefFactory.getDefaultPref().setCityName("广州市");
		View contacts = tab(paidMain(), R.id.tab2, 1);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) contacts.findViewById(R.id.view_pager);
		// The city has two banner pages.
		assertEquals(2, pager.getAdapter().getCount());
		// After three seconds of looper time, the pager has moved one page forward on its own.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals("auto-scrolled", 1, pager.getCurrentItem());
		// Returns to page 0 without animation and idles, so the page view is laid out before it is
		// clicked.
		pager.setCurrentItem(0, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Clicking the first banner page opens the detail screen of member 1001.
		pager.getChildAt(0).performClick();
		assertEquals(".activtiy.ContactDetailActivity:1001", opened());

		// ids and screens are paired by index: clicking each control must start the screen at the
		// same index.
		int[] ids = { R.id.btn_left_func, R.id.btn_right_func, R.id.btn_right_2_func, R.id.tv_favority, R.id.tv_footprint,
				R.id.tv_nearcontact };
		Class<?>[] screens = { SelectCityActivity.class, SearchContactsActivity.class, MessageActivity.class,
				FavorityActivity.class, FooterPrintActivity.class, NearContactActivity.class };
		for (int i = 0; i < ids.length; i++) {
			contacts.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void selectCityPicksAProvinceThenACityAndTheContactsTabFollows() {
		// Keeps the contacts tab so the test can later check that it follows the newly picked
		// city.
		View contacts = tab(paidMain(), R.id.tab2, 1);
		SelectCityActivity select = launch(SelectCityActivity.class);
		awaitReplies();
		PullToRefreshBase<?> provinces = (PullToRefreshBase<?>) select.findViewById(R.id.gridview_province);
		PullToRefreshBase<?> cities = (PullToRefreshBase<?>) select.findViewById(R.id.gridview_city);
		// Tapping the first province returns its bean and swaps the grids, showing the cities and
		// hiding the provinces.
		assertEquals("广东省", ((ProvinceBean) tapRow((PullToRefreshAdapterViewBase<?>) provinces, 0)).ProvinceName);
		assertEquals(View.VISIBLE, cities.getVisibility());
		assertEquals(View.GONE, provinces.getVisibility());
		// Back from the city grid returns to the provinces instead of finishing the picker.
		click(select, R.id.img_title_bar_back);
		assertEquals(View.VISIBLE, provinces.getVisibility());
		assertFalse(select.isFinishing());

		tapRow((PullToRefreshAdapterViewBase<?>) provinces, 0);
		// Tapping the second city finishes the picker and saves both the province and the city to
		// the default prefs.
		assertEquals("深圳市", tapRow((PullToRefreshAdapterViewBase<?>) cities, 1));
		assertTrue(select.isFinishing());
		assertEquals("广东省", PrefFactory.getDefaultPref().getProvinceName());
		assertEquals("深圳市", PrefFactory.getDefaultPref().getCityName());
		// The contacts tab reloads for the new city once the replies arrive, and its title shows
		// that city.
		awaitReplies();
		assertEquals("深圳市", ((TextView) contacts.findViewById(R.id.btn_left_func)).getText().toString());
		// the member is placed in the city his requests name
		assertEquals(Arrays.asList("陈志强", "黄晓明", "李建国"), names((AdapterView<?>) contacts.findViewById(R.id.list_contacts)));
		// The new city has a single banner entry.
		assertEquals(1, ((android.support.v4.view.ViewPager) contacts.findViewById(R.id.view_pager)).getAdapter().getCount());

		// Points the base URL at a local address where requests fail; even then the picker lists
		// five provinces.
		AppConts.SERVER_BASE_URL = "http://127.0.0.1:9/Services/";
		SelectCityActivity again = launch(SelectCityActivity.class);
		assertEquals(5, ((AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) again.findViewById(R.id.gridview_province))
				.getRefreshableView()).getCount());
	}

	@Test
	public void searchKeepsFilteredHistoryShowsResultsOrNoneAndPagesUp() {
		// Three more mobiles share the prefix 1380000, so that query matches eleven members: ten
		// on the first page and one more after pulling up.
		for (int i = 0; i < 3; i++) {
			register("1380000900" + i, "新" + i, "广州市", 23.1, 113.3);
		}
		storeMember("1001", "13800000001", 1);
		SearchContactsActivity search = launch(SearchContactsActivity.class);
		PullToRefreshAdapterViewBase<ListView> results = (PullToRefreshAdapterViewBase<ListView>) search.findViewById(R.id.list_result);
		ListView history = (ListView) search.findViewById(R.id.list_history);
		// An empty query only shows a prompt toast.
		assertEquals("请输入查询内容", toastAfter(() -> click(search, R.id.img_search)));
		type(search, R.id.et_title_bar_title, "1380000");
		click(search, R.id.img_search);
		awaitReplies();
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(10, names(results.getRefreshableView()).size());
		pullUp(search, results);
		awaitReplies();
		List<String> all = names(results.getRefreshableView());
		assertEquals(11, all.size());
		// The first data row, after the list's header, opens the detail of its own member.
		ContactBean tapped = (ContactBean) tapRow(results, 0);
		assertEquals(".activtiy.ContactDetailActivity:" + tapped.UserID, opened());

		// A query with no match hides the results and shows the no-result pane.
		type(search, R.id.et_title_bar_title, "无此人");
		click(search, R.id.img_search);
		awaitReplies();
		assertEquals(View.VISIBLE, search.findViewById(R.id.r_no_result).getVisibility());
		assertEquals(View.GONE, results.getVisibility());
		// Both queries are saved to history as a JSON array in the order they were entered.
		assertEquals("[\"1380000\",\"无此人\"]", PrefFactory.getDefaultPref().getSearchJson());

		// Typing filters the history to the entries that match the typed text, leaving one;
		// tapping it runs that search again.
		type(search, R.id.et_title_bar_title, "无");
		assertEquals(1, history.getCount());
		history.performItemClick(null, 0, 0);
		awaitReplies();
		assertEquals(View.VISIBLE, search.findViewById(R.id.r_no_result).getVisibility());

		// The clear button empties the query field; deleting the history empties both the list and
		// the saved JSON, which becomes an empty string rather than "[]".
		click(search, R.id.img_search_delete);
		assertEquals("", ((TextView) search.findViewById(R.id.et_title_bar_title)).getText().toString());
		click(search, R.id.deletehistory);
		assertEquals(0, history.getCount());
		assertEquals("", PrefFactory.getDefaultPref().getSearchJson());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void nearbySendsTheServiceLocationAndOpensTheTappedMember() throws Exception {
		// Five members placed one degree of latitude apart, from 23.1 to 27.1, so 近0 sits exactly
		// at the faked device position and 近4 is the farthest.
		for (int i = 0; i < 5; i++) {
			register("1772000000" + i, "近" + i, "广州市", 23.1 + i, 113.3);
		}
		storeMember("1001", "13800000001", 1);
		// Enables the GPS provider and gives it a fresh last-known fix at 23.1, 113.3.
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.1);
		here.setLongitude(113.3);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The app has already started ClbService; the test builds the service from that same
		// intent and delivers a start command, so it reads the faked fix.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ClbService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(ClbService.class, started).create().startCommand(0, 1);
		// The service resolves the city through the Geocoder shadow and stores the city and
		// coordinates on the application instance.
		await(() -> "广州市".equals(ClbApplication.getInstance().City));
		assertEquals(23.1, ClbApplication.getInstance().Latitude, 0);

		NearContactActivity near = launch(NearContactActivity.class);
		awaitReplies();
		PullToRefreshAdapterViewBase<ListView> list = (PullToRefreshAdapterViewBase<ListView>) near.findViewById(R.id.list_contacts);
		List<String> firstPage = names(list.getRefreshableView());
		assertEquals(10, firstPage.size());
		// The first page is ordered by distance: the member at the device's position is on it and
		// the farthest one is not.
		assertTrue("nearest ten, not the farthest", firstPage.contains("近0") && !firstPage.contains("近4"));
		pullUp(near, list);
		awaitReplies();
		// Pulling up adds the remaining two rows, for 12 in all.
		assertEquals(12, names(list.getRefreshableView()).size());
		// Index 11 is the last data row.
		ContactBean last = (ContactBean) tapRow(list, 11);
		assertEquals(".activtiy.ContactDetailActivity:" + last.UserID, opened());
	}

	@Test
	public void myTabShowsTheStoredProfileThenTheServersAndItsControlsWork() {
		MainActivity main = paidMain();
		// The my-tab fragment already exists before its tab is selected, and at first it shows the
		// name and mobile from prefs and a placeholder company.
		View my = FManager.getTopFragment(2).getView();
		TextView company = (TextView) my.findViewById(R.id.tv_compnay);
		assertEquals("陈志强 : 13800000001", ((TextView) my.findViewById(R.id.tv_moblie)).getText().toString());
		assertEquals("暂无公司信息", company.getText().toString());
		// Selecting the tab fetches the profile from the server, which replaces the placeholder.
		tab(main, R.id.tab3, 2);
		assertFalse("暂无公司信息".equals(company.getText().toString()));
		AdapterView<?> album = (AdapterView<?>) my.findViewById(R.id.pull_refresh_grid);
		assertTrue(album.getCount() > 1);
		// Tapping album item 1 opens the image viewer and passes that position on.
		album.performItemClick(null, 1, 1);
		Intent viewer = nextStarted();
		assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("position", -1));

		// The tel button dials the member's own mobile.
		my.findViewById(R.id.btn_tel).performClick();
		assertEquals("tel:13800000001", nextStarted().getDataString());
		int[] ids = { R.id.btn_left_func, R.id.btn_right_func, R.id.img_message };
		Class<?>[] screens = { SelectCityActivity.class, SearchContactsActivity.class, MessageActivity.class };
		for (int i = 0; i < ids.length; i++) {
			my.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}
}
