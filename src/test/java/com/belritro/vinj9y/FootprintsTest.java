/*
 * Checks that goods pages opened by a logged-in member become footprints, both on the server and
 * in the member centre's list. A visitor's view comes first and must not count. The member then
 * views one goods twice with another in between, so three views must give two footprints, with the
 * re-viewed goods as the second server row. The member centre's step count and the footprints list
 * then show two entries, newest first. Tapping one starts the goods screen with that goods' Guid,
 * isreal and shopId extras.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FootprintsTest {
	@Test
	public void viewedGoodsAreRecordedOnceEachNewestFirst() throws Exception {
		MainActivity1 home = App.home();
		// a visitor's views are not anyone's footprints
		view(Browsing.goods(home, "长城", "长城干白"), "长城干白");
		home = App.login(home, "13800000000", "123456");
		view(Browsing.goods(home, "拉菲", "拉菲传奇干红"), "拉菲传奇干红");
		view(Browsing.goods(home, "课", "品酒师进阶课"), "品酒师进阶课");
		view(Browsing.goods(home, "拉菲", "拉菲传奇干红"), "拉菲传奇干红");
		// The condition holds only once the re-viewed goods is the member's second footprint row,
		// so all three views must have reached the server before the count is asserted.
		Host.until(() -> latest().equals("a1000000-0000-4000-8000-000000000001"));
		assertEquals(2, ShopServer.table("footprints").length());

		MallActivity mall = (MallActivity) Host.start(App.click(home, R.id.linear5, MallActivity.class));
		Host.until(() -> ((TextView) mall.findViewById(R.id.steps)).getText().toString().equals("2"));
		MyfootstepsActivity steps = (MyfootstepsActivity) Host.start(App.click(mall, R.id.relativeLayout5, MyfootstepsActivity.class));
		assertTrue(Host.text(steps).contains("我的足迹"));
		ListView list = Browsing.rows((ListView) steps.findViewById(R.id.listview), 2);
		assertTrue(Browsing.row(list, 0).contains("拉菲传奇干红") && Browsing.row(list, 1).contains("品酒师进阶课"));
		// Row 1 is the course viewed between the two visits to the other goods, so it sorts below
		// it; its Guid, isreal of 0 and shopId must come back in the started intent.
		Browsing.tap(list, 1);
		Intent opened = Browsing.started(GoodsActivity.class);
		assertEquals("b1000000-0000-4000-8000-000000000007", opened.getStringExtra("Guid"));
		assertEquals("0", opened.getStringExtra("isreal"));
		assertEquals("shop2", opened.getStringExtra("shopId"));
	}

	/** Waits until the goods page has loaded its goods. */
	private static void view(GoodsActivity goods, String name) {
		Host.until(() -> ((TextView) goods.findViewById(R.id.goods_content)).getText().toString().equals(name));
	}

	/** The goods the member viewed last, once the three views have reached the server as two footprints. */
	private static String latest() {
		try {
			List<JSONObject> steps = ShopServer.where("footprints", "MemLoginID", "13800000000");
			// Returns "" while the member has any number of rows other than two, so the until
			// condition keeps failing instead of reading a row that is not there yet; JSON errors
			// become AssertionError because the condition cannot throw checked exceptions.
			return steps.size() == 2 ? steps.get(1).getString("ProductGuid") : "";
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
