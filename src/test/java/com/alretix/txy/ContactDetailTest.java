/*
 * Checks the contact detail screen, the favorites and footprints lists, the image viewer and the
 * two list adapters against the test server. Members are logged in by writing the preferences and
 * marking the number paid on the server. List helpers wait until the adapter has the expected row
 * count, and rows are built fresh through the adapter rather than read from the screen. Bus events
 * are caught by an Events subscriber; tearDown discards the default bus, and the subscriber with
 * it.
 */
package com.alretix.txy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alretix.txy.activtiy.ContactDetailActivity;
import com.alretix.txy.activtiy.FavorityActivity;
import com.alretix.txy.activtiy.FooterPrintActivity;
import com.alretix.txy.activtiy.ShowImageActivity;
import com.alretix.txy.adapter.FavorityAdapter;
import com.alretix.txy.adapter.FootprintAdapter;
import com.alretix.txy.bean.CarImageBean;
import com.alretix.txy.bean.ContactBean;
import com.alretix.txy.bean.FavorityBean;
import com.alretix.txy.bean.FootprintBean;
import com.alretix.txy.eventbus.ClbEvent;
import com.lorralia.framework.AppConts;
import com.lorralia.ui.widget.viewpagerindicator.CirclePageIndicator;
import com.lorralia.ui.widget.viewpagerindicator.DecoratorViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Contact detail, favorites, footprints and the image viewer. The detail and viewer tests log in
 * members of their own (1004, 1003), so the seeded favorites and footprints of 1001 that the list
 * tests read and delete do not depend on the order the tests run in.
 */
public class ContactDetailTest extends AppTestBase {

	/** Collects the option codes of the ClbEvents posted on the default bus. */
	public static class Events {
		/**
		 * Option codes in the order they were posted.
		 */
		public final List<Integer> codes = new ArrayList<>();

		/**
		 * Called by the bus for each ClbEvent posted after registration.
		 */
		public void onEvent(ClbEvent event) {
			codes.add(event.mOption);
		}
	}

	private static Events events() {
		Events events = new Events();
		EventBus.getDefault().register(events);
		return events;
	}

	private static void logIn(String userId, String mobile) {
		// Marks the member as paid both in the preferences and on the server.
		storeMember(userId, mobile, 1);
		server.setPaid(mobile);
	}

	private static ContactDetailActivity openContact(String userId, String name, String phone) {
		ContactBean contact = new ContactBean();
		contact.UserID = userId;
		contact.UserName = name;
		contact.Phone = phone;
		return launch(ContactDetailActivity.class, new Intent().putExtra("Contact", contact));
	}

	private static ListView list(Activity activity, int id, int rows) {
		ListView list = (ListView) activity.findViewById(id);
		// Fails after the await timeout if the count never reaches the expected number.
		await(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	private static View row(AdapterView<?> list, int i) {
		// A null convertView makes the adapter build a new view, so its texts and listeners match
		// position i.
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(AdapterView<?> list, int i) {
		list.performItemClick(row(list, i), i, i);
	}

	private static ContactBean openedContact() {
		Intent next = nextStarted();
		assertEquals(ContactDetailActivity.class.getName(), next.getComponent().getClassName());
		// Consumes the next started intent, so each call matches one tap.
		return (ContactBean) next.getSerializableExtra("Contact");
	}

	@Test
	public void detailShowsTheMemberRecordsTheVisitFavoritesOnceAndDials() {
		logIn("1004", "13800000004");
		Events events = events();
		ContactDetailActivity detail = openContact("1005", "安琪", "13800000005");
		GridView album = (GridView) detail.findViewById(R.id.pull_refresh_grid);
		TextView company = (TextView) detail.findViewById(R.id.tv_compnay);
		// Waits until both the album and the company text have been filled in from the server.
		await(() -> album.getAdapter().getCount() == 2 && "广州安信保险代理有限公司".equals(company.getText().toString()));
		assertEquals("安琪", ((TextView) detail.findViewById(R.id.tv_title_bar_title)).getText().toString());
		assertEquals("安琪: 13800000005", ((TextView) detail.findViewById(R.id.tv_moblie)).getText().toString());

		// The visit is recorded by a request of its own; waiting for every reply lets the
		// footprints list below include it.
		awaitReplies();
		assertEquals("安琪", text(row(list(launch(FooterPrintActivity.class), R.id.list_footprint, 1), 0), R.id.tv_user_name));

		assertEquals("收藏成功", toastAfter(() -> click(detail, R.id.img_right)));
		// Favoriting posts one ClbEvent with option 5.
		assertEquals(Arrays.asList(5), events.codes);
		// A second tap gets the already-favorited toast.
		assertEquals("已经收藏了", toastAfter(() -> click(detail, R.id.img_right)));
		assertEquals("安琪", text(row(list(launch(FavorityActivity.class), R.id.list_favority, 1), 0), R.id.tv_user_name));

		click(detail, R.id.img_demand);
		Intent call = nextStarted();
		// Dialing starts an ACTION_CALL intent with a tel: URI of the contact's phone.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000005", call.getDataString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void albumTapOpensTheFullScreenViewerAtThatImageWithADotPerPage() {
		logIn("1003", "13800000003");
		// Member 1003 views the album of member 1001, which holds three images.
		ContactDetailActivity detail = openContact("1001", "陈志强", "13800000001");
		GridView album = (GridView) detail.findViewById(R.id.pull_refresh_grid);
		await(() -> album.getAdapter().getCount() == 3);
		tap(album, 1);
		Intent next = nextStarted();
		assertEquals(ShowImageActivity.class.getName(), next.getComponent().getClassName());
		List<CarImageBean> images = (List<CarImageBean>) next.getSerializableExtra("List");
		// Image URLs are built from the server base, with /Services/ replaced by the image path.
		assertEquals(server.baseUrl().replace("/Services/", "/img/album-1b.png"), images.get(1).WebImgUrl);
		assertEquals(1, next.getIntExtra("position", -1));

		ShowImageActivity viewer = launch(ShowImageActivity.class, next);
		assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		DecoratorViewPager pager = (DecoratorViewPager) viewer.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		CirclePageIndicator dots = (CirclePageIndicator) viewer.findViewById(R.id.indicator);
		// Page 1 of 3 is open, so only the middle dot is filled; after the move to page 2, only
		// the last dot is.
		assertEquals(Arrays.asList(false, true, false), filledDots(dots));
		pager.setCurrentItem(2);
		assertEquals(Arrays.asList(false, false, true), filledDots(dots));
	}

	/** Draws the indicator and tells, per dot left to right, whether it is filled. */
	private static List<Boolean> filledDots(View indicator) {
		List<Float> outlines = new ArrayList<>(), filled = new ArrayList<>();
		// A Canvas that only records the x of each circle, split by whether it is drawn as an
		// outline or filled.
		indicator.draw(new Canvas() {
			@Override
			public void drawCircle(float x, float y, float radius, Paint paint) {
				(paint.getStyle() == Paint.Style.STROKE ? outlines : filled).add(x);
			}
		});
		List<Boolean> dots = new ArrayList<>();
		for (Float x : outlines) {
			// A dot counts as filled when a filled circle has the same x as its outline; outlines
			// at 10, 30 and 50 with a fill at 30 give false, true, false.
			dots.add(filled.contains(x));
		}
		return dots;
	}

	@Test
	public void favoritesAreGroupedByPeriodOpenTheMemberAndAllDelete() {
		logIn("1001", "13800000001");
		Events events = events();
		FavorityActivity favorites = launch(FavorityActivity.class);
		ListView list = list(favorites, R.id.list_favority, 3);
		// The seeded favorites come back one per period, so every row shows its period header.
		String[] names = {"王丽华", "李建国", "张敏"}, periods = {"最近1个月收藏", "最近2个月收藏", "超过2月收藏"};
		for (int i = 0; i < 3; i++) {
			View row = row(list, i);
			assertEquals(names[i], text(row, R.id.tv_user_name));
			assertEquals(periods[i], text(row, R.id.tv_item_date));
			assertEquals(View.VISIBLE, row.findViewById(R.id.r_item_aleph).getVisibility());
		}
		tap(list, 1);
		ContactBean opened = openedContact();
		assertEquals(Arrays.asList("1006", "李建国", "13800000006"), Arrays.asList(opened.UserID, opened.UserName, opened.Phone));

		click(favorites, R.id.btn_right_func);
		list(favorites, R.id.list_favority, 0);
		// Deleting all favorites posts one ClbEvent with option 6.
		assertEquals(Arrays.asList(6), events.codes);
		// An empty list is also what the screen shows before any reply, so the reopened screen is
		// checked only after its requests finish.
		ListView reopened = (ListView) launch(FavorityActivity.class).findViewById(R.id.list_favority);
		awaitReplies();
		assertEquals(0, reopened.getAdapter().getCount());
	}

	@Test
	public void footprintsNewestFirstDeleteOneRefusalsKeepTheRowAndAllDelete() {
		logIn("1001", "13800000001");
		FooterPrintActivity footprints = launch(FooterPrintActivity.class);
		// Three seeded footprints, newest first.
		ListView list = list(footprints, R.id.list_footprint, 3);
		assertEquals("周磊", text(row(list, 0), R.id.tv_user_name));
		assertEquals("黄晓明", text(row(list, 1), R.id.tv_user_name));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.r_item_aleph).getVisibility());
		tap(list, 1);
		ContactBean opened = openedContact();
		assertEquals(Arrays.asList("1007", "黄晓明", "13800000007"), Arrays.asList(opened.UserID, opened.UserName, opened.Phone));

		// A second screen loaded before the delete keeps the old three rows, so it can send
		// deletes that the server will refuse.
		ListView stale = list(launch(FooterPrintActivity.class), R.id.list_footprint, 3);
		// Deleting through a row built by the adapter removes that footprint, and the list drops
		// to two rows.
		row(list, 1).findViewById(R.id.img_delete).performClick();
		list(footprints, R.id.list_footprint, 2);
		assertEquals("周磊", text(row(list, 0), R.id.tv_user_name));
		assertEquals("李建国", text(row(list, 1), R.id.tv_user_name));
		// This deletes the same footprint again, and the server says it does not exist.
		assertEquals("该足迹不存在", toastAfter(() -> row(stale, 1).findViewById(R.id.img_delete).performClick()));
		AppConts.SERVER_BASE_URL = "http://127.0.0.1:9/Services/";
		// A failed request gets the network-failure toast.
		assertEquals("网络请求失败", toastAfter(() -> row(stale, 0).findViewById(R.id.img_delete).performClick()));
		// Restored so that the delete-all below reaches the server.
		AppConts.SERVER_BASE_URL = server.baseUrl();
		// Neither the refusal nor the failure removed a row from the stale list.
		assertEquals(3, stale.getAdapter().getCount());

		click(footprints, R.id.btn_right_func);
		list(footprints, R.id.list_footprint, 0);
		ListView reopened = (ListView) launch(FooterPrintActivity.class).findViewById(R.id.list_footprint);
		awaitReplies();
		assertEquals(0, reopened.getAdapter().getCount());
	}

	@Test
	public void headersShowOnlyWhereThePeriodOrTheDayChanges() {
		// Drives the adapters directly, with no screen and no server.
		Context context = RuntimeEnvironment.getApplication();
		FavorityAdapter favorites = new FavorityAdapter(context);
		List<FavorityBean> collected = new ArrayList<>();
		// Category runs of 1,1 then 2 then 3,3 give headers on rows 0, 2 and 3 only.
		for (int cate : new int[] {1, 1, 2, 3, 3}) {
			FavorityBean bean = new FavorityBean();
			bean.CollectionCate = cate;
			collected.add(bean);
		}
		favorites.setList(collected);
		assertEquals(Arrays.asList("最近1个月收藏", null, "最近2个月收藏", "超过2月收藏", null), headers(favorites));

		FootprintAdapter footprints = new FootprintAdapter(context);
		List<FootprintBean> visits = new ArrayList<>();
		// Two visits on one day and then one on the day before give headers on rows 0 and 2,
		// labelled with month and day.
		for (String at : new String[] {"2024-11-15T18:00:00", "2024-11-15T09:30:00", "2024-11-14T23:59:59"}) {
			FootprintBean bean = new FootprintBean();
			bean.RegDate = at;
			visits.add(bean);
		}
		footprints.setList(visits);
		List<Integer> deleted = new ArrayList<>();
		footprints.setOnItemOptionListener(deleted::add);
		assertEquals(Arrays.asList("11月15日", null, "11月14日"), headers(footprints));
		// Each delete tap reports the row's position, even through the recycled view.
		assertEquals(Arrays.asList(0, 1, 2), deleted);
	}

	/**
	 * Binds every row into the one recycled view, as a scrolling list does, taps its delete
	 * control, and gives the shown header text per row, null where the header is hidden.
	 */
	private static List<String> headers(android.widget.BaseAdapter adapter) {
		List<String> headers = new ArrayList<>();
		View row = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing the previous row back as convertView checks that the adapter resets the
			// header visibility and the delete listener when it rebinds a row.
			row = adapter.getView(i, row, new ListView(RuntimeEnvironment.getApplication()));
			row.findViewById(R.id.img_delete).performClick();
			boolean shown = row.findViewById(R.id.r_item_aleph).getVisibility() == View.VISIBLE;
			headers.add(shown ? text(row, R.id.tv_item_date) : null);
		}
		return headers;
	}
}
