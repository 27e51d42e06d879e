/*
 * Tests for push messaging and the message screens: the JPush alias and tags set from the city,
 * new-message badges on tabs two and three, the paged message list and its detail, deleting
 * messages, the news detail screen and the car search screen. Messages are seeded on the test
 * server per mobile with server.pushMessage. List contents are read from the MessageAdapter
 * unwrapped from the pull-to-refresh list's header adapter, so every index below is a data index
 * with no header offset.
 */
package com.alretix.txy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alretix.txy.activtiy.ImageDetailActivity;
import com.alretix.txy.activtiy.MainActivity;
import com.alretix.txy.activtiy.MessageActivity;
import com.alretix.txy.activtiy.MessageDetailActivity;
import com.alretix.txy.activtiy.SearchCarActivity;
import com.alretix.txy.adapter.MessageAdapter;
import com.alretix.txy.bean.MessageBean;
import com.alretix.txy.eventbus.ClbEvent;
import com.alretix.txy.pref.PrefFactory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorralia.fragment.FManager;
import com.lorralia.framework.AppConts;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import de.greenrobot.event.EventBus;

public class MessageTest extends AppTestBase {

	private static PullToRefreshListView list(MessageActivity activity) {
		return (PullToRefreshListView) activity.findViewById(R.id.list_message);
	}

	private static MessageAdapter adapter(MessageActivity activity) {
		// The ListView wraps the adapter together with its header views; unwrapping it gives
		// indexes that match the data.
		return (MessageAdapter) ((HeaderViewListAdapter) list(activity).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static List<String> titles(MessageActivity activity) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < adapter(activity).getCount(); i++) {
			titles.add(adapter(activity).getItem(i).title);
		}
		return titles;
	}

	/** Taps the delete control of the row showing data index i. */
	private static void deleteRow(MessageActivity activity, int i) {
		// Builds a fresh row view for data index i and clicks its delete control, so the row need
		// not be on screen.
		adapter(activity).getView(i, null, list(activity).getRefreshableView()).findViewById(R.id.l_mesage_delete).performClick();
	}

	private static MessageActivity messagesOf(String userId, String mobile, int count) {
		storeMember(userId, mobile, 1);
		MessageActivity activity = launch(MessageActivity.class);
		// Waits until the first load holds exactly the expected count.
		await(() -> adapter(activity).getCount() == count);
		return activity;
	}

	private static View badge(int tab) {
		return FManager.getTopFragment(tab).getView().findViewById(R.id.img_new_message);
	}

	private static void push(String action) {
		// Broadcasts a push action limited to the app's own package and carrying the app's
		// category, then idles the main looper so the receiver runs before the caller asserts.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).addCategory("com.alretix.txy")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void paidMain(String userId, String mobile) {
		storeMember(userId, mobile, 1);
		server.setPaid(mobile);
		launch(MainActivity.class);
		// Waits until the profile reply has stored a non-empty name.
		await(() -> !PrefFactory.getUserPref().getUserName().isEmpty());
	}

	@Test
	public void paidMemberRegistersPushAndCityChangeRetags() {
		// Clears the log so that only JPush calls made by this test are checked.
		ShadowLog.clear();
		PrefFactory.getDefaultPref().setCityName("广州市");
		paidMain("1001", "13800000001");
		// The alias is the member's mobile and the only tag is the city from prefs.
		assertTrue(ShadowLog.getLogsForTag("JPush").stream()
				.anyMatch(l -> l.msg.equals("setAliasAndTags alias=13800000001 tags=[广州市]")));

		ShadowLog.clear();
		PrefFactory.getDefaultPref().setCityName("深圳市");
		// Posting ClbEvent 2 after a city change makes both the contacts tab and the my tab
		// re-tag, so the same call is logged twice.
		EventBus.getDefault().post(new ClbEvent(2));
		String retag = "setAliasAndTags alias=13800000001 tags=[深圳市]";
		assertEquals("the contacts and my tabs re-tag", List.of(retag, retag),
				ShadowLog.getLogsForTag("JPush").stream().map(l -> l.msg).collect(Collectors.toList()));
	}

	@Test
	public void pushShowsBadgeOnBothTabsUntilMessagesAreOpened() {
		paidMain("1002", "13800000002");
		// A received message sets the flag in the user prefs and shows the badge on both tabs.
		assertEquals(View.GONE, badge(1).getVisibility());
		push("cn.jpush.android.intent.MESSAGE_RECEIVED");
		assertTrue(PrefFactory.getUserPref().hasMessage());
		assertEquals(View.VISIBLE, badge(1).getVisibility());
		assertEquals(View.VISIBLE, badge(2).getVisibility());
		// A new MainActivity reads the flag from prefs, so the badge is still shown.
		MainActivity again = launch(MainActivity.class);
		assertEquals(View.VISIBLE, badge(1).getVisibility());

		((RadioButton) again.findViewById(R.id.tab2)).setChecked(true);
		// Opening messages from the contacts tab clears the flag and hides both badges.
		FManager.getTopFragment(1).getView().findViewById(R.id.btn_right_2_func).performClick();
		assertEquals(MessageActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(PrefFactory.getUserPref().hasMessage());
		assertEquals(View.GONE, badge(1).getVisibility());
		assertEquals(View.GONE, badge(2).getVisibility());

		// A received notification also raises the badge.
		push("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
		assertEquals(View.VISIBLE, badge(2).getVisibility());
		((RadioButton) again.findViewById(R.id.tab3)).setChecked(true);
		FManager.getTopFragment(2).getView().findViewById(R.id.img_message).performClick();
		assertEquals(MessageActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(PrefFactory.getUserPref().hasMessage());
		assertEquals(View.GONE, badge(2).getVisibility());
	}

	@Test
	public void messagesListNewestFirstPageByPageAndOpenTheirDetail() {
		// 21 messages for one mobile; pages of 20 leave one message for the second page, and only
		// the last message is seeded with a different third argument.
		for (int i = 1; i <= 21; i++) {
			server.pushMessage("13800000003", "m" + i, i == 21 ? "2" : "1");
		}
		MessageActivity activity = messagesOf("1003", "13800000003", 20);
		// Newest first: m21 heads page one and m2 ends it.
		assertEquals("m21", titles(activity).get(0));
		assertEquals("m2", titles(activity).get(19));
		pullUp(activity, list(activity));
		await(() -> adapter(activity).getCount() == 21);
		assertEquals("m1", titles(activity).get(20));
		// A further pull-up with nothing left to load keeps the count at 21.
		pullUp(activity, list(activity));
		awaitReplies();
		assertEquals(21, adapter(activity).getCount());

		// Twenty newer messages arrive after page two was loaded; the next pull-up asks for the
		// third page, which now holds one message, so only one row is added, 22 in all.
		for (int i = 1; i <= 20; i++) {
			server.pushMessage("13800000003", "n" + i, "1");
		}
		pullUp(activity, list(activity));
		await(() -> adapter(activity).getCount() == 22);

		ListView rows = list(activity).getRefreshableView();
		// Position 1 is the first data row after the header, and the detail intent carries that
		// row's MessageBean.
		rows.performItemClick(rows, 1, 0);
		Intent open = nextStarted();
		assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
		MessageBean item = (MessageBean) open.getSerializableExtra("MessageBean");
		assertEquals("m21", item.title);
		MessageDetailActivity detail = launch(MessageDetailActivity.class, open);
		WebView web = (WebView) detail.findViewById(R.id.web_content);
		// The detail screen loads the message's HTML into the WebView and its icon bitmap, which
		// is 320 pixels wide.
		await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<p>新规实施后"));
		ImageView icon = (ImageView) detail.findViewById(R.id.img_message_icon);
		await(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 320);
	}

	@Test
	public void deleteRemovesOnlyThatRowOnSuccessAndDeleteAllClears() {
		for (int i = 1; i <= 3; i++) {
			server.pushMessage("13800000004", "d" + i, "1");
		}
		MessageActivity activity = messagesOf("1004", "13800000004", 3);
		// Deleting data index 1 of d3, d2, d1 removes only d2, once the server confirms.
		deleteRow(activity, 1);
		await(() -> adapter(activity).getCount() == 2);
		assertEquals(List.of("d3", "d1"), titles(activity));

		// A second screen for the same member deletes d3 on the server, which leaves the first
		// screen's d3 row stale.
		MessageActivity other = messagesOf("1004", "13800000004", 2);
		deleteRow(other, 0);
		await(() -> adapter(other).getCount() == 1);
		// Deleting that stale row gets an error reply: a toast, and no row is removed.
		assertEquals("该消息不存在", toastAfter(() -> deleteRow(activity, 0)));
		assertEquals(List.of("d3", "d1"), titles(activity));
		// A network failure likewise shows a toast and keeps every row.
		AppConts.SERVER_BASE_URL = "http://127.0.0.1:9/Services/";
		assertEquals("网络请求失败", toastAfter(() -> deleteRow(activity, 1)));
		AppConts.SERVER_BASE_URL = server.baseUrl();
		assertEquals(List.of("d3", "d1"), titles(activity));

		// The delete-all button clears the list, and a fresh launch then loads zero messages.
		click(activity, R.id.btn_right_func);
		await(() -> adapter(activity).getCount() == 0);
		messagesOf("1004", "13800000004", 0);
	}

	@Test
	public void newsDetailShowsTheItemAndErrorRepliesToast() {
		// ImageId 1 exists on the server; for 99 the server's error message is shown as a toast.
		ImageDetailActivity news = launch(ImageDetailActivity.class, new Intent().putExtra("ImageId", "1"));
		WebView web = (WebView) news.findViewById(R.id.web_content);
		await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<p>近日"));
		assertEquals("该资讯不存在", toastAfter(() -> launch(ImageDetailActivity.class, new Intent().putExtra("ImageId", "99"))));
		// A member with id 9999 opening messages gets a login prompt.
		storeMember("9999", "13900000000", 1);
		assertEquals("请先登录", toastAfter(() -> launch(MessageActivity.class)));
		AppConts.SERVER_BASE_URL = "http://127.0.0.1:9/Services/";
		assertEquals("网络请求失败", toastAfter(() -> launch(ImageDetailActivity.class, new Intent().putExtra("ImageId", "1"))));
		AppConts.SERVER_BASE_URL = server.baseUrl();
	}

	@Test
	public void searchCarOpensOnSearchLayoutAndBackCloses() {
		SearchCarActivity search = launch(SearchCarActivity.class);
		// it opens as SearchContactsActivity does: the history, not the no-result pane
		assertEquals(null, findText(search.getWindow().getDecorView(), "没有找到相关联系人"));
		assertTrue(findText(search.getWindow().getDecorView(), "清除搜索记录") != null);
		// The back button in the search bar finishes the screen.
		click(search, R.id.img_search_left_back);
		assertTrue(search.isFinishing());
	}
}
