/*
 * Tests the cart screen of a logged-in member: lines grouped by shop, selection by line, by shop
 * and for all, editing quantities against stock, removal, and checkout. The group and line views
 * are built on demand from the ExpandableListView's adapter, clicked directly, and each step is
 * confirmed by waiting on the total text or on the stored BuyNumber. The static helpers open,
 * checkout, list, group and child are shared with other tests.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belritro.expandlistview.ChildView;
import com.belritro.expandlistview.GroupView;
import com.caldenia.mall.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
	/**
	 * Guid of a cart line, passed to bought() to read its BuyNumber and compared with the first
	 * product the checkout hands to the order screen.
	 */
	private static final String LAFITE = "ca000000-0000-4000-8000-000000000001";

	@Test
	public void theCartGroupsByShopSelectsEditsAndChecksOut() throws Exception {
		CartActivity2 cart = open(App.login(App.home(), "13800000000", "123456"));
		ExpandableListAdapter lines = list(cart).getExpandableListAdapter();
		assertEquals(2, lines.getGroupCount());
		assertEquals("悦淘中关村店", group(cart, 0).getGroupName().getText().toString());
		assertEquals(2, lines.getChildrenCount(0));
		assertEquals("悦淘王府井店", group(cart, 1).getGroupName().getText().toString());

		// a shop, an item and all: selected, then not
		group(cart, 0).getSelectGroup().performClick();
		// Example: the first shop's lines total ￥2482.00 and the second shop's single line
		// ￥316.00, so selecting all below must give 2482 + 316 = ￥2798.00.
		total(cart, "￥2482.00");
		assertEquals("结  算(2)", ((Button) cart.findViewById(R.id.btn_select_js)).getText().toString());
		group(cart, 0).getSelectGroup().performClick();
		total(cart, "￥0.00");
		child(cart, 1, 0).getSelectChild().performClick();
		total(cart, "￥316.00");
		child(cart, 1, 0).getSelectChild().performClick();
		total(cart, "￥0.00");
		// btn_del acts as select-all here: the first click totals every line, the second clears
		// them all.
		cart.findViewById(R.id.btn_del).performClick();
		total(cart, "￥2798.00");
		cart.findViewById(R.id.btn_del).performClick();
		total(cart, "￥0.00");

		// editing: ± within the stock (5 of the 750ml Lafite, 3 of the 12-bottle case), − stops at 1
		ChildView lafite = child(cart, 0, 0), wedding = child(cart, 0, 1);
		// Edit mode is switched on for the first shop before its lines' add, minus and delete
		// controls are used.
		group(cart, 0).getEdit().performClick();
		lafite.getAdd().performClick();
		// Waits on the stored BuyNumber, not on the screen, so the change is checked where the
		// server keeps it.
		Host.until(() -> bought(LAFITE) == 2);
		lafite.getJian().performClick();
		Host.until(() -> bought(LAFITE) == 1);
		lafite.getJian().performClick();
		assertEquals("1", lafite.getNumber().getText().toString());
		wedding.getAdd().performClick();
		assertEquals("库存不足!", ShadowToast.getTextOfLatestToast());
		wedding.getDelete().performClick();
		Host.until(() -> "移除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The list reloads after a removal; only the first shop's remaining line is left in that
		// group.
		Host.until(() -> list(cart).getExpandableListAdapter().getChildrenCount(0) == 1);
		// the reloaded lines keep their images
		Host.until(() -> ((BitmapDrawable) child(cart, 0, 0).getChildImage().getDrawable()).getBitmap() != null);

		// check out: the chosen lines, grouped by shop, and their total
		cart.findViewById(R.id.btn_del).performClick();
		// Example: the remaining Lafite line at quantity 1 plus the second shop's ￥316.00 line
		// gives ￥584.00, so that line costs 584 − 316 = ￥268.00.
		total(cart, "￥584.00");
		cart.findViewById(R.id.btn_select_js).performClick();
		// The intent is read from the started-activity queue instead of started, so its extras can
		// be checked.
		Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlaceanorderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("584.00", order.getStringExtra("total"));
		// ProductList holds one array of lines per shop; the first shop's first line must be the
		// Lafite line.
		JSONArray shops = new JSONArray(order.getStringExtra("ProductList"));
		assertEquals(2, shops.length());
		assertEquals(LAFITE, shops.getJSONArray(0).getJSONObject(0).getString("Guid"));
	}

	@Test
	public void removingALineKeepsTheOtherChosenLinesChosen() throws Exception {
		CartActivity2 cart = open(App.login(App.home(), "13800000000", "123456"));
		// the case of the first shop and the second shop's line are chosen; the line before the case goes
		child(cart, 0, 1).getSelectChild().performClick();
		child(cart, 1, 0).getSelectChild().performClick();
		// Removing the first line of the first shop moves the chosen case to index 0 of that group
		// after the reload.
		child(cart, 0, 0).getDelete().performClick();
		Host.until(() -> list(cart).getExpandableListAdapter().getChildrenCount(0) == 1);
		assertTrue(child(cart, 0, 0).getSelectChild().isChecked());
		cart.findViewById(R.id.btn_select_js).performClick();
		JSONArray shops = new JSONArray(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("ProductList"));
		assertEquals(2, shops.length());
		// The first shop in the order must be the one whose cart row has ShopID shopowner2.
		assertEquals(ShopServer.first("cart", "ShopID", "shopowner2").getString("Guid"), shops.getJSONArray(0).getJSONObject(0).getString("Guid"));
	}

	@Test
	public void anEmptyCartShowsItsButtonHome() throws Exception {
		// This member's cart is empty, so only the empty notice and its button to the home screen
		// are shown.
		CartActivity2 cart = open(App.login(App.home(), "13700000000", "654321"));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.nogoods).getVisibility());
		App.click(cart, R.id.btn_tonext, MainActivity1.class);
	}

	/** The cart from the home screen's tab, once its lines (or its empty notice) show. */
	static CartActivity2 open(MainActivity1 home) {
		CartActivity2 cart = (CartActivity2) Host.start(App.click(home, R.id.linear3gwc, CartActivity2.class));
		// Either end state counts as loaded: an adapter with lines, or the visible empty notice.
		Host.until(() -> list(cart).getExpandableListAdapter() != null || cart.findViewById(R.id.nogoods).getVisibility() == View.VISIBLE);
		return cart;
	}

	/** Checks out the cart's shop group (all groups when -1) and returns the order screen. */
	static PlaceanorderActivity checkout(MainActivity1 home, int shop) {
		CartActivity2 cart = open(home);
		(shop < 0 ? cart.findViewById(R.id.btn_del) : group(cart, shop).getSelectGroup()).performClick();
		// Waits for a non-zero total so the selection has been applied before checkout is tapped.
		Host.until(() -> !((TextView) cart.findViewById(R.id.zj)).getText().toString().equals("￥0.00"));
		cart.findViewById(R.id.btn_select_js).performClick();
		return (PlaceanorderActivity) Host.next();
	}

	static ExpandableListView list(CartActivity2 cart) {
		return (ExpandableListView) cart.findViewById(R.id.listview_group_list);
	}

	static GroupView group(CartActivity2 cart, int g) {
		// Asks the adapter to build the group view with no view to reuse and the list itself as
		// parent; the cast expects the adapter to return a GroupView.
		return (GroupView) list(cart).getExpandableListAdapter().getGroupView(g, true, null, list(cart));
	}

	static ChildView child(CartActivity2 cart, int g, int c) {
		return (ChildView) list(cart).getExpandableListAdapter().getChildView(g, c, false, null, list(cart));
	}

	private static void total(CartActivity2 cart, String total) {
		Host.until(() -> ((TextView) cart.findViewById(R.id.zj)).getText().toString().equals(total));
	}

	private static int bought(String line) {
		// The stored BuyNumber is parsed as an int; a non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(Lists.held("cart", "Guid", line, "BuyNumber"));
	}
}
