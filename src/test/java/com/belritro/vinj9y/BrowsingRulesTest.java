/*
 * Checks two rules of the browsing screens. A visitor who taps the favourite heart on a goods page
 * or a shop page gets the "请登录" toast and is sent to the login hub; once logged in, favouring the
 * same shop from two screens leaves a single stored row, and the next visit shows it favoured and
 * gives it up. A search with no match and a course without related courses both end on their
 * lists' empty views.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class BrowsingRulesTest {
	@Test
	public void visitorsAreSentToLogInAndAFavouriteIsNotTakenTwice() throws Exception {
		MainActivity1 home = App.home();
		GoodsActivity goods = Browsing.goods(home, "拉菲", "拉菲传奇干红");
		// Taps the heart only after the goods page has loaded its details.
		Host.until(() -> Host.text(goods).contains("赤霞珠"));
		goods.findViewById(R.id.good1_collect).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		// Browsing.started also takes the intent off the started-activity queue, so later checks
		// see only the screens started after it.
		Browsing.started(UserLogin1.class);
		Activity shop = Host.start(App.click(home, R.id.main_shopname, DianMianActivity2.class));
		shop.findViewById(R.id.dianmian_collect).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		Browsing.started(UserLogin1.class);

		home = App.login(home, "13800000000", "123456");
		// This screen is left open and waited on until it reads "收藏", so it still holds the
		// not-favoured state when another screen takes the favourite.
		Activity before = Host.start(App.click(home, R.id.main_shopname, DianMianActivity2.class));
		Host.until(() -> ((TextView) before.findViewById(R.id.dianmian_collect_text)).getText().toString().equals("收藏"));
		FavouritesTest.toggle(Host.start(App.click(home, R.id.main_shopname, DianMianActivity2.class)),
				R.id.dianmian_collect, R.id.dianmian_collect_text, "收藏", "收藏成功");
		// taking it again from a screen opened before is refused
		FavouritesTest.toggle(before, R.id.dianmian_collect, R.id.dianmian_collect_text, "收藏", "该物品已经收藏了");
		// Two takes, one refused, leave exactly one stored shop favourite.
		assertEquals(1, ShopServer.table("shopcollects").length());
		// shown as favoured on the next visit, where a tap gives it up
		FavouritesTest.toggle(Host.start(App.click(home, R.id.main_shopname, DianMianActivity2.class)),
				R.id.dianmian_collect, R.id.dianmian_collect_text, "已收藏", "取消成功");
		// Giving it up removes the only row.
		assertEquals(0, ShopServer.table("shopcollects").length());
	}

	@Test
	public void emptyAnswersShowTheCodesEmptyViews() throws Exception {
		MainActivity1 home = App.home();
		Browsing.search((SearchActivity) Host.start(App.click(home, R.id.main_search, SearchActivity.class)), "无此商品");
		Activity results = Host.next();
		// The results screen's empty view turns visible when nothing matches.
		Host.until(() -> results.findViewById(R.id.shangpingseach_commodity1).getVisibility() == View.VISIBLE);

		// a course without related courses: its longer list is empty too
		Activity school = Host.start(App.click(home, R.id.main_school, SchoolActivity.class));
		// Waits for the recommendation list to hold exactly one row before tapping it.
		Browsing.tap(Browsing.rows((AdapterView<?>) school.findViewById(R.id.courserecommendation), 1), 0);
		GoodsActivity course = (GoodsActivity) Host.start(Browsing.started(GoodsActivity.class));
		Host.until(() -> Host.text(course).contains("葡萄酒品鉴入门课"));
		assertTrue(Host.text(course).contains("课程详情") && Host.text(course).contains("相关课程"));
		Activity more = Host.start(App.click(course, R.id.goods4_gengduo, CommodityListActivity.class));
		// The list screen's empty view turns visible, and its title must still read "课程列表".
		Host.until(() -> more.findViewById(R.id.commodity1).getVisibility() == View.VISIBLE);
		assertTrue(Host.text(more).contains("课程列表"));
	}
}
