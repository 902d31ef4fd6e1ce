/*
 * Has a logged-in member favour two goods and a shop, then checks the counts on the member screen,
 * both favourites lists and where their rows lead, and finally unfavours one good and the shop and
 * checks that they leave the lists. toggle is shared with BrowsingRulesTest: it waits for a text
 * that shows the screen has loaded, clears the recorded toasts, taps the heart and waits for the
 * expected toast.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	@Test
	public void goodsAndShopsAreFavouredListedAndUnfavoured() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		GoodsActivity platform = Browsing.goods(home, "拉菲", "拉菲传奇干红");
		Host.until(() -> Host.text(platform).contains("赤霞珠"));
		// The stock text is only a sign that the goods page has loaded before the heart is tapped.
		toggle(platform, R.id.good1_collect, R.id.goods_count, "库存：4", "收藏成功");
		GoodsActivity own = Browsing.goods(home, "婚宴", "定制婚宴红酒");
		toggle(own, R.id.good1_collect, R.id.goods_count, "库存：7", "收藏成功");
		// shown as favoured when it opens again
		GoodsActivity again = Browsing.goods(home, "婚宴", "定制婚宴红酒");
		Host.until(() -> Host.text(again).contains("已收藏"));
		DianMianActivity2 shop = (DianMianActivity2) Host.start(App.click(home, R.id.main_shopname, DianMianActivity2.class));
		toggle(shop, R.id.dianmian_collect, R.id.dianmian_collect_text, "收藏", "收藏成功");
		// Two rows, both goods: the shop favourite is stored in shopcollects, as BrowsingRulesTest
		// counts there.
		assertEquals(2, ShopServer.where("collects", "MemLoginID", "13800000000").size());

		// For a logged-in member the linear5 tab opens this screen, whereas App.login uses it as a
		// visitor to open the login hub.
		MallActivity mall = (MallActivity) Host.start(App.click(home, R.id.linear5, MallActivity.class));
		// Waits for the goods count of 2, then reads the shop count of 1.
		Host.until(() -> ((TextView) mall.findViewById(R.id.good)).getText().toString().equals("2"));
		assertEquals("1", ((TextView) mall.findViewById(R.id.shop)).getText().toString());
		CollectProduct products = (CollectProduct) Host.start(App.click(mall, R.id.relativeLayout3, CollectProduct.class));
		ListView list = Browsing.rows((ListView) products.findViewById(R.id.listview), 2);
		// Row 0 is the wedding wine and row 1 the goods priced ￥268.00.
		assertTrue(Browsing.row(list, 0).contains("定制婚宴红酒") && Browsing.row(list, 1).contains("￥268.00"));
		Browsing.tap(list, 1);
		Intent opened = Browsing.started(GoodsActivity.class);
		// The tapped favourite opens its goods page with that goods' Guid and its owner's login
		// ID.
		assertEquals("a1000000-0000-4000-8000-000000000001", opened.getStringExtra("Guid"));
		assertEquals("shopowner2", opened.getStringExtra("MemLoginID"));
		CollectShop shops = (CollectShop) Host.start(App.click(mall, R.id.relativeLayout4, CollectShop.class));
		ListView shopList = Browsing.rows((ListView) shops.findViewById(R.id.listview), 1);
		assertTrue(Browsing.row(shopList, 0).contains("悦淘中关村店"));
		Browsing.tap(shopList, 0);
		assertEquals("shopowner2", Browsing.started(DianMianActivity2.class).getStringExtra("MemLoginID"));

		// unfavoured, they leave the lists
		toggle(own, R.id.good1_collect, R.id.goods_count, "库存：7", "取消成功");
		// The shop screen now reads "已收藏" after the first toggle, which is what marks it as loaded
		// here.
		toggle(shop, R.id.dianmian_collect, R.id.dianmian_collect_text, "已收藏", "取消成功");
		products = (CollectProduct) Host.start(App.click(mall, R.id.relativeLayout3, CollectProduct.class));
		// Only the Lafite wine is left in the goods favourites.
		assertTrue(Browsing.row(Browsing.rows((ListView) products.findViewById(R.id.listview), 1), 0).contains("拉菲传奇干红"));
		shops = (CollectShop) Host.start(App.click(mall, R.id.relativeLayout4, CollectShop.class));
		// Waits for an empty list, whose screen then shows "暂无收藏".
		Browsing.rows((ListView) shops.findViewById(R.id.listview), 0);
		assertTrue(Host.text(shops).contains("暂无收藏"));
	}

	/** Waits for the screen to show it has loaded, taps the heart and waits for the answer. */
	static void toggle(Activity screen, int heart, int loaded, String text, String toast) {
		Host.until(() -> ((TextView) screen.findViewById(loaded)).getText().toString().equals(text));
		// Clears earlier toasts so that one from a previous tap cannot satisfy the wait below.
		ShadowToast.reset();
		screen.findViewById(heart).performClick();
		Host.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}
}
