/*
 * Exercises the goods screen's add-to-cart and buy-now buttons for the goods whose Guid is LAFITE.
 * The page is opened by lafite() from the first line of the member's cart, with its 750ml spec
 * chosen. Adding to cart raises the existing cart line's BuyNumber by the chosen quantity. A
 * quantity beyond the shop's stock is refused and the line stays unchanged. Buy now leads to an
 * order form and a placed order holding only that item, while the cart keeps all its lines.
 * choose() waits for the spec grid, then for the price and stock labels, so each tap is checked
 * against what the page finally shows.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsBuyTest {
	/**
	 * Guid of the goods lafite() opens; the single line of the buy-now order must carry it.
	 */
	private static final String LAFITE = "a1000000-0000-4000-8000-000000000001";

	@Test
	public void addToCartAChosenSpecAndQuantityButNotMoreThanTheStock() throws Exception {
		GoodsActivity goods = lafite(App.login(App.home(), "13800000000", "123456"));
		TextView count = (TextView) goods.findViewById(R.id.result);
		// 2 of the 750ml: the cart's line of it (1) grows to 3
		goods.findViewById(R.id.goods2_add).performClick();
		// The counter starts at 1, so one tap of goods2_add makes it 2, and the cart line's 1
		// becomes 3.
		assertEquals("2", count.getText().toString());
		goods.findViewById(R.id.goods_shoppingcat).performClick();
		Host.until(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", Lists.held("cart", "Guid", "ca000000-0000-4000-8000-000000000001", "BuyNumber"));

		// 5 more would be 8 of the 5 in the shop
		for (int i = 0; i < 3; i++) {
			goods.findViewById(R.id.goods2_add).performClick();
		}
		// Three more taps take the counter from 2 to 5.
		assertEquals("5", count.getText().toString());
		goods.findViewById(R.id.goods_shoppingcat).performClick();
		Host.until(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", Lists.held("cart", "Guid", "ca000000-0000-4000-8000-000000000001", "BuyNumber"));
	}

	@Test
	public void buyNowOrdersJustThatOneItem() throws Exception {
		GoodsActivity goods = lafite(App.login(App.home(), "13800000000", "123456"));
		goods.findViewById(R.id.goods2_add).performClick();
		goods.findViewById(R.id.goods_payment).performClick();
		PlaceanorderActivity order = (PlaceanorderActivity) Host.next();
		TextView total = (TextView) order.findViewById(R.id.totalmoney);
		// Two at 268.00 make 536.00, and the shop's spend-200-save-20 offer brings it to 516.00.
		Host.until(() -> total.getText().toString().equals("￥516.00"));
		ListView form = (ListView) order.findViewById(R.id.mainlistView);
		// Row 1 of the three is the shop's block, holding the item count, the offer and its own
		// nested list of goods.
		assertEquals(3, form.getAdapter().getCount());
		String shop = Host.text(Lists.row(form, 1));
		assertTrue(shop, shop.contains("2件商品") && shop.contains("满200减20"));
		String item = Lists.rows((ListView) Lists.row(form, 1).findViewById(R.id.goodlistView)).get(0);
		assertTrue(item, item.contains("拉菲传奇干红") && item.contains("x2"));

		order.findViewById(R.id.qr).performClick();
		PaymentActivity pay = (PaymentActivity) Host.next();
		// The placed order is looked up by the AllTradeID extra the payment screen was started
		// with.
		JSONObject placed = ShopServer.first("orders", "TradeID", pay.getIntent().getStringExtra("AllTradeID"));
		JSONArray items = placed.getJSONArray("ProductList");
		assertEquals(1, items.length());
		assertEquals(LAFITE + " 2", items.getJSONObject(0).getString("ProductGuid") + " " + items.getJSONObject(0).getInt("BuyNumber"));
		// the cart keeps its lines
		assertEquals(3, ShopServer.where("cart", "MemLoginID", "13800000000").size());
	}

	/** The Lafite's page, opened from its line in the cart, with its 750ml chosen (after the 1.5L): 5 in the shop, 1 counted. */
	static GoodsActivity lafite(MainActivity1 home) {
		CartTest.child(CartTest.open(home), 0, 0).getChildImage().performClick();
		GoodsActivity goods = (GoodsActivity) Host.next();
		// -1 taps nothing and only waits for the spec chosen on opening: the 750ml, with 5 in the
		// shop and 1 counted, so stock reads 4. The 1.5L at index 1 (stock 0) is tapped next, then
		// index 0 again, leaving the 750ml chosen through a tap.
		choose(goods, -1, "￥268.00", "库存：4");
		choose(goods, 1, "￥498.00", "库存：0");
		choose(goods, 0, "￥268.00", "库存：4");
		return goods;
	}

	/** Taps the size (none: the one chosen first) and waits for its price and stock. */
	private static void choose(GoodsActivity goods, int size, String price, String stock) {
		if (size >= 0) {
			// The grid must hold both specs before a child can be tapped; the position doubles as
			// the id passed to performItemClick.
			Host.until(() -> ((AdapterView<?>) goods.findViewById(R.id.huigeGrid)).getChildCount() == 2);
			AdapterView<?> sizes = (AdapterView<?>) goods.findViewById(R.id.huigeGrid);
			sizes.performItemClick(sizes.getChildAt(size), size, size);
		}
		Host.until(() -> ((TextView) goods.findViewById(R.id.good1_money)).getText().toString().equals(price)
				&& ((TextView) goods.findViewById(R.id.goods_count)).getText().toString().equals(stock));
	}
}
