/*
 * Drives the nearby-shops screen under Robolectric, reached from the home activity. It taps rows
 * of the category tree to expand and collapse it, then follows a leaf to its goods list and on to
 * one goods page through the intent each tap starts. It then opens the shop chooser and follows a
 * leaf of the shop's own categories. Each tree state is checked as the flat text that names()
 * builds.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class YueTaoTest {
	@Test
	public void theNearbyShopsCategoryTreeExpandsAndCollapsesAndALeafListsItsGoods() throws Exception {
		MainActivity1 home = App.home();
		YueTaoActivity yuetao = (YueTaoActivity) Host.start(App.click(home, R.id.linear2, YueTaoActivity.class));
		ListView tree = Browsing.rows((ListView) yuetao.findViewById(R.id.goodshop), 4);
		assertTrue(Host.text(yuetao).contains("悦淘中关村店"));
		assertEquals("本店定制 全部商品类目 酒水 私人定制", names(tree));
		// Row 2 is 酒水, and tapping it inserts its two subcategories directly below it.
		Browsing.tap(tree, 2);
		assertEquals("本店定制 全部商品类目 酒水 红酒 白酒 私人定制", names(tree));
		Browsing.tap(tree, 3);
		assertEquals("本店定制 全部商品类目 酒水 红酒 干红 干白 白酒 私人定制", names(tree));
		// the leaves of the red wine category are a grid in one row
		GridView leaves = (GridView) tree.getAdapter().getView(4, null, tree).findViewById(R.id.detailfl);
		// Position 1 is the second leaf, 干白, so the list is started with that leaf's code,
		// 001001002.
		leaves.performItemClick(null, 1, 1);
		Intent list = Browsing.started(SchooltypeListActivity.class);
		assertEquals("001001002", list.getStringExtra("code"));
		SchooltypeListActivity goods = (SchooltypeListActivity) Host.start(list);
		GridView grid = Browsing.rows(Browsing.grid(goods, R.id.commodity_gridview), 1);
		assertTrue(Browsing.row(grid, 0).contains("长城干白") && Host.text(goods).contains("干白"));
		Browsing.tap(grid, 0);
		assertEquals("a1000000-0000-4000-8000-000000000002", Browsing.started(GoodsActivity.class).getStringExtra("Guid"));
		// Tapping 酒水 again folds away its whole subtree, including the 红酒 grid that was open below
		// it.
		Browsing.tap(tree, 2);
		assertEquals("本店定制 全部商品类目 酒水 私人定制", names(tree));

		// the shops within 10 km to choose from, and the current one's own tree, whose leaves list its own goods
		yuetao.findViewById(R.id.myfl).performClick();
		// The shop chooser is a popup window rather than part of the activity, so its list is
		// found through Robolectric's record of the latest popup.
		ListView shops = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.goodshop);
		assertEquals("悦淘中关村店\n", Browsing.row(Browsing.rows(shops, 1), 0));
		Browsing.tap(tree, 0);
		Browsing.tap(tree, 1);
		assertEquals("本店定制 定制红酒 婚宴定制 全部商品类目 酒水 私人定制", names(tree));
		((AdapterView<?>) tree.getAdapter().getView(2, null, tree).findViewById(R.id.detailfl)).performItemClick(null, 0, 0);
		Intent own = Browsing.started(SchooltypeListActivity.class);
		// A leaf of the shop's own categories sends the chosen shop's id, shop2, with the list
		// intent.
		assertEquals("shop2", own.getStringExtra("shopid"));
		GridView grid2 = Browsing.rows(Browsing.grid(Host.start(own), R.id.commodity_gridview), 1);
		assertTrue(Browsing.row(grid2, 0).contains("定制婚宴红酒"));
	}

	/** The names the tree's rows show. */
	private static String names(ListView tree) {
		// A row that holds a detailfl grid contributes each grid cell's text in place of its own;
		// after 红酒 opens, its leaves 干红 and 干白 stand where row 4 would.
		String names = "";
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			GridView leaves = (GridView) tree.getAdapter().getView(i, null, tree).findViewById(R.id.detailfl);
			for (int j = 0; j < (leaves == null ? 1 : leaves.getAdapter().getCount()); j++) {
				names += " " + (leaves == null ? Browsing.row(tree, i) : Browsing.row(leaves, j)).trim();
			}
		}
		return names.trim();
	}
}
