/*
 * Works on the member's orders from the member centre. The first test cancels an unpaid order and
 * confirms receipt of a shipped one. It checks the server's OderStatus for each, and that the
 * badges move from 2, 1, 2 to 1, hidden, 3. The second test opens an order waiting to be used and
 * decodes its QR image with ZXing to compare it with the consumption code, then checks the dial
 * and refund intents. badge() turns every badge into a plain string, with "" for a hidden one.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.mall.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {
	@Test
	public void cancelAnUnpaidOrderAndConfirmTheReceiptOfAShippedOneAndTheBadgesFollow() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		MallActivity mall = (MallActivity) Host.start(App.click(home, R.id.linear5, MallActivity.class));
		Host.until(() -> badge(mall, R.id.num1).equals("2"));
		assertEquals("1", badge(mall, R.id.num3));
		assertEquals("2", badge(mall, R.id.num4));

		AllordersActivity orders = (AllordersActivity) Host.start(App.click(mall, R.id.linearLayout1, AllordersActivity.class));
		// swdd picks one order list and radioButton2 its tab; that tab's list lives in a
		// MainFragment2 page, which Lists.page waits for.
		orders.findViewById(R.id.swdd).performClick();
		orders.findViewById(R.id.radioButton2).performClick();
		ListView unpaid = Lists.page(orders, MainFragment2.class);
		// Lists.until gives the row position once the order number shows; the row is rebuilt by
		// the adapter, so its cancel button can be clicked without being on screen.
		int at = Lists.until(unpaid, "202501010000000101");
		Lists.row(unpaid, at).findViewById(R.id.cancelorder).performClick();
		Host.until(() -> unpaid.getAdapter().getCount() == 0);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// Cancelling must leave OderStatus 6 on the server, the same value MemberCentreTest uses
		// for its cancelled order.
		assertEquals(6, ShopServer.first("orders", "OrderNumber", "202501010000000101").getInt("OderStatus"));

		orders.findViewById(R.id.radioButton4).performClick();
		ListView shipped = Lists.page(orders, MainFragment4.class);
		at = Lists.until(shipped, "202501030000000301");
		Lists.row(shipped, at).findViewById(R.id.chakandd).performClick();
		Host.until(() -> shipped.getAdapter().getCount() == 0);
		// Confirming receipt must set OderStatus 3 and take the order off the shipped tab.
		assertEquals(3, ShopServer.first("orders", "OrderNumber", "202501030000000301").getInt("OderStatus"));

		// back in the member centre: one unpaid order left, none to receive, three to review
		orders.onBackPressed();
		MallActivity after = (MallActivity) Host.next();
		Host.until(() -> badge(after, R.id.num1).equals("1"));
		assertEquals("", badge(after, R.id.num3));
		// Unpaid goes from 2 to 1 after the cancel, to-receive from 1 to hidden after the receipt,
		// and to-review from 2 to 3 because the received order now awaits a review.
		assertEquals("3", badge(after, R.id.num4));
	}

	@Test
	public void aVirtualOrdersQrCodeIsItsConsumptionCodeAndTheShopCanBeCalled() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		MallActivity mall = (MallActivity) Host.start(App.click(home, R.id.linear5, MallActivity.class));
		AllordersActivity orders = (AllordersActivity) Host.start(App.click(mall, R.id.relativeLayout2, AllordersActivity.class));
		orders.findViewById(R.id.xndd).performClick();
		orders.findViewById(R.id.radioButton6).performClick();
		ListView toUse = Lists.page(orders, MainFragment6.class);
		Lists.until(toUse, "202501090000000901");
		XunlOrderAll order = (XunlOrderAll) OrderListTest.detail(toUse, "202501090000000901", XunlOrderAll.class, "葡萄酒品鉴入门课");

		ImageView qr = (ImageView) order.findViewById(R.id.erweima);
		Host.until(() -> qr.getDrawable() instanceof BitmapDrawable);
		Bitmap image = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// RGBLuminanceSource takes one packed ARGB int per pixel, so the bitmap is copied row by
		// row into width × height ints.
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
		assertEquals("880100000009", code);

		// the shop has no Tel: its Phone is dialled
		order.findViewById(R.id.telphone).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000002", dial.getDataString());
		// its refund is for this order
		Intent refund = App.click(order, R.id.tk, ReturnGoodsandMoney.class);
		assertEquals("0d000000-0000-4000-8000-000000000009", refund.getStringExtra("Guid"));
	}

	/** A member centre badge: its number, or "" when it is hidden. */
	static String badge(MallActivity mall, int id) {
		TextView badge = (TextView) mall.findViewById(id);
		// Any visibility other than VISIBLE reads as "", so a hidden badge never equals a count.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}
}
