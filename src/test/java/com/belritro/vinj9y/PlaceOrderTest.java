/*
 * Places an order for one shop's cart lines and checks each choice on the order form against the
 * total, and then against the saved order. The form list holds the address in row 0, the shop's
 * goods with voucher, delivery and remarks in row 1, and the score option in row 2. The address
 * picker's result is passed back by hand through receiveResult so the form sees the choice. After
 * submitting, the test reads the placed order, the used voucher, the member's score and the cart
 * from the server.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {
	@Test
	public void placeAnOrderWithAChosenAddressDeliveryVoucherScoreAndRemarks() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		PlaceanorderActivity order = CartTest.checkout(home, 0);
		TextView total = (TextView) order.findViewById(R.id.totalmoney);
		ListView form = (ListView) order.findViewById(R.id.mainlistView);
		// the default address; the shop's voucher, 20 off 200, is taken off 268 + 3 × 738
		Host.until(() -> total.getText().toString().equals("￥2462.00"));
		assertTrue(Host.text(Lists.row(form, 0)).contains("张三"));
		assertTrue(Host.text(Lists.row(form, 1)).contains("满200减20"));

		// another address, chosen in DeliveryAddress2, becomes the default
		Lists.row(form, 0).findViewById(R.id.adresslinear).performClick();
		Intent choosing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		DeliveryAddress2 addresses = (DeliveryAddress2) Host.start(choosing);
		ListView list = (ListView) addresses.findViewById(R.id.listview);
		Lists.until(list, "李四");
		assertEquals(2, list.getAdapter().getCount());
		Lists.tap(list, "李四");
		ShadowActivity chosen = shadowOf(addresses);
		// The intent that started the picker is passed back with the result, so the result matches
		// the form's request.
		shadowOf(order).receiveResult(choosing, chosen.getResultCode(), chosen.getResultIntent());
		assertTrue(Host.text(Lists.row(form, 0)).contains("李四"));
		// Making this address the default is saved on the server asynchronously.
		Host.until(() -> Lists.held("addresses", "NAME", "李四", "IsDefault").equals("1"));

		// delivery: express for 10 yuan
		ListView goods = (ListView) Lists.row(form, 1).findViewById(R.id.goodlistView);
		int last = goods.getAdapter().getCount() - 1;
		// The last item in the shop's goods list is the delivery row, which opens the dialog of
		// ways.
		goods.performItemClick(Lists.row(goods, last), last, last);
		Dialog delivery = ShadowDialog.getLatestDialog();
		ListView ways = (ListView) delivery.findViewById(R.id.postagelist);
		assertEquals(3, ways.getAdapter().getCount());
		ways.performItemClick(Lists.row(ways, 1), 1, 1);
		// This is 2462.00 plus the 10.00 express fee.
		assertEquals("￥2472.00", total.getText().toString());
		// choosing it again charges the fee once
		goods = (ListView) Lists.row(form, 1).findViewById(R.id.goodlistView);
		goods.performItemClick(Lists.row(goods, last), last, last);
		ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.postagelist);
		ways.performItemClick(Lists.row(ways, 1), 1, 1);
		assertEquals("￥2472.00", total.getText().toString());

		// score: 26 points for the 268 yuan of platform goods, 100 points a yuan
		View foot = Lists.row(form, 2);
		Host.until(() -> ((TextView) foot.findViewById(R.id.jfdetail)).getText().toString().equals("本单最多使用26积分"));
		((CheckBox) foot.findViewById(R.id.syjf)).performClick();
		// At 100 points a yuan, 26 points are 0.26 yuan, so 2472.00 becomes 2471.74.
		assertEquals("￥2471.74", total.getText().toString());
		((EditText) Lists.row(form, 1).findViewById(R.id.remarks)).setText("请尽快发货");

		order.findViewById(R.id.qr).performClick();
		PaymentActivity pay = (PaymentActivity) Host.next();
		// The payment screen gets the total to pay as a string, and a trade id that finds the
		// order on the server.
		assertEquals("2471.74", pay.getIntent().getStringExtra("money"));
		JSONObject placed = ShopServer.first("orders", "TradeID", pay.getIntent().getStringExtra("AllTradeID"));
		assertEquals("2471.74 快递 10.00 请尽快发货 李四 26", placed.getString("ShouldPayPrice") + " " + placed.getString("PostageGuid") + " "
				+ placed.getString("DispatchPrice") + " " + placed.getString("ClientToSellerMsg") + " " + placed.getString("Name") + " "
				+ placed.getInt("UseScore"));
		// The voucher applied on the form is marked as used.
		assertEquals("1", ShopServer.first("membervouchers", "Guid", placed.getString("VoucherGuid")).getString("IsUse"));
		// The member's 100 points lose the 26 that were used.
		assertEquals("74", ShopServer.first("members", "MemLoginID", "13800000000").getString("Score"));
		// the ordered lines left the cart; the other shop's line stays
		assertNull(ShopServer.first("cart", "ShopID", "shopowner2"));
		assertEquals(1, ShopServer.where("cart", "MemLoginID", "13800000000").size());
	}
}
