/*
 * Walks the search screen through a goods search, the kept history, an empty query, an ad search
 * and clearing the history. Each search hands off to a results screen taken with Host.next, and
 * Browsing.rows waits for the expected row count before any row is read. The history written by
 * the first search is what the later SearchActivity instances list, so the steps depend on this
 * order.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Test
	public void goodsAndAdsAreFoundAndTheHistoryIsKeptAndCleared() throws Exception {
		MainActivity1 home = App.home();
		SearchActivity search = (SearchActivity) Host.start(App.click(home, R.id.main_search, SearchActivity.class));
		// With no history yet, the nocontent view is visible.
		assertEquals(View.VISIBLE, search.findViewById(R.id.nocontent).getVisibility());
		// a search for the course character finds the current shop's course; it opens as a course of that shop's merchant
		Browsing.search(search, "课");
		ShangPingSearchListActivivty results = (ShangPingSearchListActivivty) Host.next();
		GridView grid = Browsing.rows(Browsing.grid(results, R.id.shangpingseach_gridview), 1);
		assertTrue(Browsing.row(grid, 0).contains("品酒师进阶课"));
		Browsing.tap(grid, 0);
		Intent goods = Browsing.started(GoodsActivity.class);
		assertEquals("shopowner2", goods.getStringExtra("MemLoginID"));
		// The goods opens with the shopId held in MainActivity1.shopid, so it belongs to the
		// current shop.
		assertEquals(MainActivity1.shopid, goods.getStringExtra("shopId"));
		assertTrue(Host.text(Host.start(goods)).contains("课程详情"));

		// the empty query lists every goods of the shop and the platform's real goods
		search = (SearchActivity) Host.start(App.click(home, R.id.main_search, SearchActivity.class));
		ListView history = (ListView) search.findViewById(R.id.lslistView);
		// The first query is the top history row, and the row text ends with a newline.
		assertEquals("课\n", Browsing.row(history, 0));
		// a history row searches its own text
		Browsing.tap(history, 0);
		// One result, the same count as the earlier typed search for that text.
		Browsing.rows(Browsing.grid(Host.next(), R.id.shangpingseach_gridview), 1);
		Browsing.search(search, "");
		Browsing.rows(Browsing.grid(Host.next(), R.id.shangpingseach_gridview), 5);

		// ads: the type is switched, then searched by title
		search = (SearchActivity) Host.start(App.click(home, R.id.main_search, SearchActivity.class));
		// The query below is typed into this same SearchActivity, so the ad type chosen here also
		// holds for the later search for a missing title.
		search.findViewById(R.id.shops).performClick();
		search.findViewById(R.id.search_guanggao).performClick();
		Browsing.search(search, "私人");
		GuangGaoList ads = (GuangGaoList) Host.next();
		ListView list = Browsing.rows((ListView) ads.findViewById(R.id.listview), 1);
		Browsing.tap(list, 0);
		assertTrue(Browsing.started(WebActivity1.class).getStringExtra("Url").startsWith("http://shop.example/activity.html?guid=ac000000-0000-4000-8000-000000000301"));
		Browsing.search(search, "无此广告");
		GuangGaoList none = (GuangGaoList) Host.next();
		// An ad search with no match ends on the empty view, which is polled because the list
		// loads after the screen starts.
		Host.until(() -> none.findViewById(R.id.empty).isShown());
		assertTrue(Host.text(none).contains("暂无广告"));

		search.findViewById(R.id.clear).performClick();
		// Clearing shows the nocontent view again, and a newly started SearchActivity has its
		// history list gone.
		assertEquals(View.VISIBLE, search.findViewById(R.id.nocontent).getVisibility());
		search = (SearchActivity) Host.start(App.click(home, R.id.main_search, SearchActivity.class));
		assertEquals(View.GONE, search.findViewById(R.id.lslistView).getVisibility());
	}
}
