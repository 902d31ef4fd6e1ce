/*
 * Replaces the member's orders on the server with six crafted ones. It then checks the member
 * centre's profile line and its five order badges. Each badge must be either hidden or show the
 * count expected from those orders' payment, order, shipment and refund states.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {
	@Test
	public void showsTheMemberAndBadgesCountedFromItsOrders() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		// the member's orders: two unpaid, one cancelled, one shipped, two received and not reviewed, one of them in refund
		JSONArray orders = ShopServer.table("orders");
		// Walks backwards so that removing a row does not shift the rows still to be checked.
		for (int i = orders.length() - 1; i >= 0; i--) {
			if (orders.getJSONObject(i).optString("MemLoginID").equals("13800000000")) {
				orders.remove(i);
			}
		}
		int[][] states = { { 0, 0, 0, -1 }, { 0, 0, 0, -1 }, { 0, 6, 0, -1 }, { 1, 2, 1, -1 }, { 1, 3, 2, -1 }, { 1, 3, 2, 0 } };
		for (int[] s : states) {
			orders.put(new JSONObject().put("MemLoginID", "13800000000").put("PaymentStatus", s[0]).put("OderStatus", s[1])
					.put("ShipmentStatus", s[2]).put("VRefundStatus", s[3]).put("IsBuyComment", 0).put("FeeType", "1"));
		}
		MallActivity mall = AccountFlow.mall(home);
		assertTrue(Host.text(mall).contains("张三\n悦分:100\n悦币:500.00"));
		// With the six orders above the counts come to 2 unpaid, 1 shipped, 2 received and not
		// reviewed, and 1 in refund; num2 must be hidden and the cancelled order counts nowhere.
		String[] badges = { "2", null, "1", "2", "1" };
		int[] ids = { R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5 };
		for (int i = 0; i < ids.length; i++) {
			TextView badge = (TextView) mall.findViewById(ids[i]);
			// A null entry means the badge must be GONE; only visible badges have their text
			// compared.
			assertEquals(badges[i] == null ? View.GONE : View.VISIBLE, badge.getVisibility());
			if (badges[i] != null) {
				assertEquals(badges[i], badge.getText().toString());
			}
		}
	}
}
