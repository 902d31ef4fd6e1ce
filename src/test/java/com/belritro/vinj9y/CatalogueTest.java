/*
 * Tests the category screen, reached from the "more" menu of the user agreement. Top categories
 * fill one list, a tap fills the subcategory list, and a subcategory opens the sort screen with
 * its code, whose three sort buttons reorder the goods. A second test makes the category request
 * fail and checks that the progress dialog closes and stays closed after a pause and resume.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.caldenia.mall.R;
import com.example.fangJDSliding.CatalogueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
	@Test
	public void subcategoriesOpenTheGoodsSortedBySalesPriceAndTime() throws Exception {
		MainActivity1 home = App.home();
		// The agreement screen is used only as a way to its "more" menu, whose menu4 entry starts
		// the catalogue.
		Browsing.more(Browsing.agreement(home), R.id.menu4);
		CatalogueActivity catalogue = (CatalogueActivity) Host.next();
		ListView top = Browsing.rows((ListView) catalogue.findViewById(R.id.list), 3);
		assertTrue(Browsing.row(top, 0).contains("酒水") && Browsing.row(top, 2).contains("品酒课程"));
		Browsing.tap(top, 0);
		ListView sub = Browsing.rows((ListView) catalogue.findViewById(R.id.list1), 2);
		assertEquals("红酒\n干红/干白\n", Browsing.row(sub, 0));
		Browsing.tap(top, 2);
		// Tapping another top category refills the same subcategory list, so the wait is for the
		// new single row rather than a new view.
		Host.until(() -> sub.getAdapter().getCount() == 1 && Browsing.row(sub, 0).startsWith("入门"));
		Browsing.tap(sub, 0);
		Intent sort = Browsing.started(SortActivity2.class);
		assertEquals("005001", sort.getStringExtra("code"));

		SortActivity2 goods = (SortActivity2) Host.start(sort);
		// by sales (the first order), then by price (falling), then by time (rising)
		assertEquals("侍酒师体验课 品酒师进阶课 葡萄酒品鉴入门课", names(goods));
		goods.findViewById(R.id.linearLayout2).performClick();
		// the worker's goods reach the list on the main thread, not while the list may be laid out
		for (long end = System.currentTimeMillis() + 15000; !goods.handler.hasMessages(1) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		// Checked while message 1 is still queued: the list has already been emptied and the
		// reordered goods are not in it yet.
		assertEquals(0, ((ListView) goods.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals("品酒师进阶课 侍酒师体验课 葡萄酒品鉴入门课", names(goods));
		goods.findViewById(R.id.linearLayout3).performClick();
		assertEquals("葡萄酒品鉴入门课 侍酒师体验课 品酒师进阶课", names(goods));
		ListView list = (ListView) goods.findViewById(R.id.listview);
		// Row 2 in time order is the advanced course, whose page must show its name and ￥399.00.
		Browsing.tap(list, 2);
		GoodsActivity course = (GoodsActivity) Host.start(Browsing.started(GoodsActivity.class));
		Host.until(() -> Host.text(course).contains("品酒师进阶课") && Host.text(course).contains("￥399.00"));
		assertTrue(Host.text(course).contains("课程详情"));
	}

	@Test
	public void aFailedCategoryRequestClosesItsProgressDialog() throws Exception {
		Browsing.more(Browsing.agreement(App.home()), R.id.menu4);
		// The catalogue is built here from the intent the menu started, through a controller, so
		// the test can later pause and resume it.
		ActivityController<CatalogueActivity> opened = Robolectric.buildActivity(CatalogueActivity.class,
				Browsing.started(CatalogueActivity.class)).setup();
		ListView top = Browsing.rows((ListView) opened.get().findViewById(R.id.list), 3);
		// Replaces the stored categories with a plain string so the next category request fails.
		ShopServer.db.put("categories", "the server fails to read its categories");
		Browsing.tap(top, 0);
		Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Pausing and resuming must not bring the closed dialog back.
		opened.pause().resume();
		Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The goods the sort screen lists, once it has loaded three. */
	private static String names(SortActivity2 screen) {
		// Waits for three rows; each name is the first line of a row's text, joined with single
		// spaces.
		ListView list = Browsing.rows((ListView) screen.findViewById(R.id.listview), 3);
		String names = "";
		for (int i = 0; i < 3; i++) {
			names += (i > 0 ? " " : "") + Browsing.row(list, i).split("\n")[0];
		}
		return names;
	}
}
