/*
 * Exercises the storefront screen DianMianActivity2. A visitor's board message is refused first. A
 * logged-in member then sees the shop details, goods grid, ads and board; favours goods; posts a
 * message; dials the shop; opens its introduction; and switches to the city's other shop.
 * ShopServer rows are read and changed directly, both to set up data and to check what the screen
 * sent. favour resets the toast record before each heart tap, so the success toast it waits for is
 * that tap's own.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.mall.R;
import com.mining.app.zxing.view.MyGridView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	@Test
	public void theStorefrontShowsTheShopItsGoodsAndBoardTakesMessagesAndLeadsToTheOtherShops() throws Exception {
		MainActivity1 home = App.home();
		DianMianActivity2 shop = (DianMianActivity2) Host.start(App.click(home, R.id.main_shopname, DianMianActivity2.class));
		((EditText) shop.findViewById(R.id.pinglun_content)).setText("请问有停车位吗？");
		shop.findViewById(R.id.fasongpinglun).performClick();
		// A visitor's message is refused with a toast, and the login hub is started.
		assertEquals("亲，登录之后才能评论！！！", ShadowToast.getTextOfLatestToast());
		Browsing.started(UserLogin1.class);

		home = App.login(home, "13800000000", "123456");
		// The goods name is changed on the server before the storefront opens, so both the grid
		// and the stored favourite carry the name with "&" in it.
		ShopServer.first("products", "Name", "定制婚宴红酒").put("Name", "定制婚宴红酒 & 礼盒");
		DianMianActivity2 store = (DianMianActivity2) Host.start(App.click(home, R.id.main_shopname, DianMianActivity2.class));
		Browsing.shows(store, "掌柜:李店长", "北京市海淀区中关村中关村大街2号", "营业时间 10:00-22:00", "本市还有1家店");
		// the platform's goods and courses it has, then its own
		MyGridView goods = (MyGridView) store.findViewById(R.id.dianmian_shangpinggridview);
		Browsing.rows(goods, 6);
		String all = "";
		for (int i = 0; i < 6; i++) {
			all += Browsing.row(goods, i);
		}
		// startsWith pins the platform's wine as the first of the six rows, ahead of the shop's
		// own goods.
		assertTrue(all.startsWith("拉菲传奇干红") && all.contains("定制婚宴红酒") && all.contains("品酒师进阶课"));
		// a heart favours its own row's goods, also in a row view shown again for another goods, which then opens that goods
		View row = Lists.row(goods, 0);
		favour(row);
		// getView is given the first row's view as convertView, so the same view now shows another
		// goods. The second heart tap must favour that goods, not the first one.
		row = goods.getAdapter().getView(Lists.find(goods, "定制婚宴红酒"), row, goods);
		favour(row);
		// The collects row for that goods keeps the changed goods name in its shopname field.
		assertEquals("定制婚宴红酒 & 礼盒", ShopServer.first("collects", "ProductGuid", "b1000000-0000-4000-8000-000000000005").getString("shopname"));
		row.findViewById(R.id.waterfull_item_img).performClick();
		assertEquals("b1000000-0000-4000-8000-000000000005", Browsing.started(GoodsActivity.class).getStringExtra("Guid"));
		ListView ads = Browsing.rows((ListView) store.findViewById(R.id.dianmian_guanggaolist), 1);
		Browsing.tap(ads, 0);
		assertEquals("中关村店周年庆", Browsing.started(WebActivity1.class).getStringExtra("ThemeTitle"));

		ListView board = Browsing.rows((ListView) store.findViewById(R.id.dianmian_pinglunlist), 1);
		assertTrue(Browsing.row(board, 0).contains("周末照常营业"));
		((EditText) store.findViewById(R.id.pinglun_content)).setText("请问有停车位吗？");
		store.findViewById(R.id.fasongpinglun).performClick();
		// After posting, the board reloads to two messages, with the new one at the top.
		Host.until(() -> board.getAdapter().getCount() == 2);
		assertTrue(Browsing.row(board, 0).contains("请问有停车位吗？"));
		// The stored message names the shop's owner in ReplyUser.
		JSONObject message = ShopServer.where("boards", "MemLoginID", "13800000000").get(0);
		assertEquals("shopowner2", message.getString("ReplyUser"));

		store.findViewById(R.id.dianmian_phone).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());
		store.findViewById(R.id.dianmian1_togotuwen).performClick();
		assertEquals("<p>中关村店</p>", Browsing.started(DianMianTuWenActivvity.class).getStringExtra("CompanyIntroduce"));

		// the other shops of the city; the chosen one is shown
		Intent other = App.click(store, R.id.dianmian2_relative, OtherDianActivty.class);
		OtherDianActivty others = (OtherDianActivty) Host.start(other);
		ListView list = Browsing.rows((ListView) others.findViewById(R.id.otherDian), 1);
		assertTrue(Host.text(others).contains("本市其他1家店铺"));
		Browsing.tap(list, 0);
		// Tapping a shop sets result code 200 on the list screen, and receiveResult delivers that
		// result and its intent to the storefront, which then loads the chosen shop.
		assertEquals(200, shadowOf(others).getResultCode());
		shadowOf(store).receiveResult(other, 200, shadowOf(others).getResultIntent());
		Host.until(() -> ((TextView) store.findViewById(R.id.dianmian_titlie)).getText().toString().equals("悦淘王府井店"));
		assertTrue(Host.text(store).contains("掌柜:王店长"));
		// its board, which has no messages yet
		Host.until(() -> board.getAdapter().getCount() == 0);
	}

	/** Taps the row's heart and waits for the goods to be favoured. */
	private static void favour(View row) {
		// The reset comes first so that an earlier "收藏成功" toast can't satisfy the wait below.
		ShadowToast.reset();
		row.findViewById(R.id.waterfullitme_like).performClick();
		Host.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
