/*
 * Walks the school screen and the private-custom screen from home and checks that each section
 * lists its goods and opens the right goods screen. For courses it checks the platform and
 * current-shop lists, the longer list and the course tree expanding in place. For custom orders it
 * checks the recommended and current-shop grids, the category tree opening a leaf list, and the
 * shop's full goods list. Each tap is judged by the intent it starts, through its Guid,
 * IsPlatform, isreal or shopId extras.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class GoodsListsTest {
	@Test
	public void theCoursesAndPrivateCustomSectionsAndTheirMoreListsShowTheirGoods() throws Exception {
		MainActivity1 home = App.home();
		// courses: the platform's courses and the current shop's, each with its longer list
		SchoolActivity school = (SchoolActivity) Host.start(App.click(home, R.id.main_school, SchoolActivity.class));
		AdapterView<?> platform = Browsing.rows((AdapterView<?>) school.findViewById(R.id.courserecommendation), 1);
		AdapterView<?> own = Browsing.rows((AdapterView<?>) school.findViewById(R.id.courserecommendationB), 1);
		assertTrue(Browsing.row(platform, 0).contains("葡萄酒品鉴入门课") && Browsing.row(own, 0).contains("品酒师进阶课"));
		Browsing.tap(own, 0);
		Intent course = Browsing.started(GoodsActivity.class);
		// A course from the shop's own list starts its goods screen with IsPlatform 0.
		assertEquals("0", course.getStringExtra("IsPlatform"));
		assertEquals("0", course.getStringExtra("isreal"));
		Activity more = Host.start(App.click(school, R.id.more1, CommodityListActivity.class));
		GridView list = Browsing.rows(Browsing.grid(more, R.id.commodity_gridview), 1);
		assertTrue(Host.text(more).contains("课程列表") && Browsing.row(list, 0).contains("品酒师进阶课"));
		Browsing.tap(list, 0);
		assertEquals("b1000000-0000-4000-8000-000000000007", Browsing.started(GoodsActivity.class).getStringExtra("Guid"));
		// the course tree, below its header: a tap opens the wine-tasting category in place
		ListView courses = Browsing.rows((ListView) school.findViewById(R.id.courselist), 8);
		Browsing.tap(courses, 2);
		// Tapping row 2 inserts its child, so the list grows from 8 rows to 9 and row 3, just
		// below the tapped one, is the new category.
		assertEquals("入门\n", Browsing.row(Browsing.rows(courses, 9), 3));

		// custom orders: recommended goods, the current shop's goods, the ads and the category tree
		PrivateorderActivity custom = (PrivateorderActivity) Host.start(App.click(home, R.id.main_private, PrivateorderActivity.class));
		GridView recommended = Browsing.rows((GridView) custom.findViewById(R.id.privateordergridview2), 1);
		assertTrue(Browsing.row(recommended, 0).contains("定制礼盒干红") && Browsing.row(recommended, 0).contains("￥458.00"));
		GridView nearby = Browsing.rows((GridView) custom.findViewById(R.id.privateordergridview3), 3);
		assertTrue(Browsing.row(nearby, 0).contains("拉菲传奇干红"));
		Browsing.tap(nearby, 0);
		// Compared with the static MainActivity1.shopid rather than a literal, so the check
		// follows whichever shop home is showing.
		assertEquals(MainActivity1.shopid, Browsing.started(GoodsActivity.class).getStringExtra("shopId"));
		Browsing.rows((ListView) custom.findViewById(R.id.private_listview), 1);
		ListView tree = Browsing.rows((ListView) custom.findViewById(R.id.private_list), 2);
		((AdapterView<?>) tree.getAdapter().getView(1, null, tree).findViewById(R.id.detailfl)).performItemClick(null, 0, 0);
		Activity leaf = Host.start(Browsing.started(SchooltypeListActivity.class));
		assertTrue(Host.text(leaf).contains("婚宴定制"));
		assertTrue(Browsing.row(Browsing.rows(Browsing.grid(leaf, R.id.commodity_gridview), 1), 0).contains("定制礼盒干红"));
		Activity shopGoods = Host.start(App.click(custom, R.id.more3, CommodityListActivity.class));
		GridView all = Browsing.rows(Browsing.grid(shopGoods, R.id.commodity_gridview), 3);
		assertTrue(Host.text(shopGoods).contains("商品列表"));
		// Row 1 of the shop's full list is a platform goods, so its intent carries IsPlatform 1,
		// unlike the course earlier.
		Browsing.tap(all, 1);
		Intent goods = Browsing.started(GoodsActivity.class);
		assertEquals("a1000000-0000-4000-8000-000000000002", goods.getStringExtra("Guid"));
		assertEquals("1", goods.getStringExtra("IsPlatform"));
	}
}
