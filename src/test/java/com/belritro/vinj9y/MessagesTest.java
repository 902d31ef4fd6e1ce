/*
 * Checks the member's inbox: the unread badge in the member centre, and the list of two messages,
 * newest first. One message is opened to its detail screen and deleted there, which must toast,
 * close the screen and remove its server row. The detail is started for a result, so the test
 * hands the result back itself and expects the list to reload with one message left.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	@Test
	public void listReadAndDeleteAMessage() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		MallActivity mall = AccountFlow.mall(home);
		// one of the two is unread
		TextView badge = (TextView) mall.findViewById(R.id.circle);
		Host.until(() -> badge.isShown() && badge.getText().toString().equals("1"));
		MyMessageOne inbox = (MyMessageOne) Host.start(App.click(mall, R.id.relativeLayout8, MyMessageOne.class));
		ListView list = (ListView) inbox.findViewById(R.id.listView1);
		Host.until(() -> list.getAdapter().getCount() == 2);
		// Robolectric does not lay out list rows by itself; populateItems creates them, so the
		// screen text includes each row.
		shadowOf(list).populateItems();
		assertTrue(Host.text(inbox).contains("订单已发货\n2026/01/08 15:30:00\n欢迎加入悦淘\n2026/01/05 09:00:00"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		// The detail is started for a result, so its intent is taken from the inbox's
		// started-for-result record, not the application's.
		Intent opened = shadowOf(inbox).getNextStartedActivityForResult().intent;
		MyMessageDetail detail = (MyMessageDetail) Host.start(opened);
		assertTrue(Host.text(detail).contains("订单已发货\n2026/01/08 15:30:00\n您购买的拉菲传奇干红已发货。"));
		detail.findViewById(R.id.more).performClick();
		AccountFlow.toast("删除成功");
		assertTrue(detail.isFinishing());
		assertNull(AccountFlow.row("messages", "Guid", "3e550000-0000-4000-8000-000000000002"));

		// Returns result code 0 with no data to the inbox, after which its list must drop to the
		// one remaining message.
		shadowOf(inbox).receiveResult(opened, 0, null);
		Host.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("欢迎加入悦淘", ((Map<?, ?>) list.getAdapter().getItem(0)).get("Title"));
	}
}
