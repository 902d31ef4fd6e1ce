/*
 * Pays orders from the payment screen. The first test checks out a cart that costs more than the
 * member's coin balance and expects refusals for the balance and for a wrong password. It then
 * pays a smaller unpaid order from the order list with coins and checks the order, the balance and
 * the coin record on the server. The second test takes the same unpaid order to the WeChat and
 * Alipay ways and expects it to stay unpaid. The two helpers reach the payment screen from the
 * order list and run the coin-password dialog.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.mall.R;
import com.caldenia.mall.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private static final String UNPAID = "202501010000000101";

	@Test
	public void payWithCoinsAndThePaymentPassword() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		// the whole cart costs more than the 500.00 balance
		PlaceanorderActivity order = CartTest.checkout(home, -1);
		Host.until(() -> ((TextView) order.findViewById(R.id.totalmoney)).getText().toString().equals("￥2778.00"));
		// the Wangfujing shop's vouchers of the member are expired or used
		ListView form = (ListView) order.findViewById(R.id.mainlistView);
		assertTrue(Host.text(Lists.row(form, 2)).contains("暂无可用悦券"));
		order.findViewById(R.id.qr).performClick();
		Dialog coins = coins((PaymentActivity) Host.next(), "246810");
		// With the right password, the cart's 2778.00 exceeds the 500.00 balance and is refused.
		Host.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) coins.findViewById(R.id.edit)).setText("654321");
		coins.findViewById(R.id.ok).performClick();
		// The same dialog is reused with a wrong password; the refusal is for the password even
		// though the balance is still short.
		Host.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

		// an unpaid order from the order list: paid, and the coins leave the balance
		coins(fromOrders(home, UNPAID), "246810");
		PayFinished done = (PayFinished) Host.next();
		assertEquals("支付成功", ((TextView) done.findViewById(R.id.result)).getText().toString());
		assertEquals("1 悦币支付", Lists.held("orders", "OrderNumber", UNPAID, "PaymentStatus") + " "
				+ Lists.held("orders", "OrderNumber", UNPAID, "PaymentName"));
		// The order costs 196.00 in coins, so the balance drops from 500.00 to 304.00.
		assertEquals("304.00", Lists.held("members", "MemLoginID", "13800000000", "AdvancePayment"));
		assertEquals("196.00", Lists.held("coins", "Memo", "订单" + UNPAID + "支付", "OperateMoney"));
	}

	@Test
	public void weChatAndAlipayLeaveTheOrderUnpaid() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		PaymentActivity pay = fromOrders(home, UNPAID);
		ListView ways = (ListView) pay.findViewById(R.id.listview);
		// WeChat's stand-in answers unpaid: the failure path goes to the coins screen
		Lists.until(ways, "微信支付");
		Lists.tap(ways, "微信支付");
		WXPayEntryActivity result = (WXPayEntryActivity) Host.next();
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertEquals("支付失败", ((TextView) result.findViewById(R.id.result)).getText().toString());
		// After the failed result, the next screen started is the coin payment screen.
		assertEquals(WyattcoinActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// Alipay: its page opens on the order's url
		Lists.tap(ways, "支付宝手机网站支付");
		WebActivity web = (WebActivity) Host.next();
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// The payment page's address carries the order number as its trade number.
		assertTrue(url, url.startsWith("http://api.mall.example/alipay2/default.aspx?out_trade_no=" + UNPAID));
	}

	/** The payment screen of an unpaid order, from its row in the member centre's unpaid list. */
	static PaymentActivity fromOrders(MainActivity1 home, String number) {
		MallActivity mall = (MallActivity) Host.start(App.click(home, R.id.linear5, MallActivity.class));
		AllordersActivity orders = (AllordersActivity) Host.start(App.click(mall, R.id.linearLayout1, AllordersActivity.class));
		orders.findViewById(R.id.swdd).performClick();
		orders.findViewById(R.id.radioButton2).performClick();
		ListView unpaid = Lists.page(orders, MainFragment2.class);
		// The returned position is used to find the row and its pay button.
		int at = Lists.until(unpaid, number);
		Lists.row(unpaid, at).findViewById(R.id.ljplay).performClick();
		return (PaymentActivity) Host.next();
	}

	/** Chooses coin payment and enters the payment password; returns the password dialog. */
	static Dialog coins(PaymentActivity pay, String password) {
		ListView ways = (ListView) pay.findViewById(R.id.listview);
		// The payment ways load asynchronously, so the tap waits for the coin entry.
		Lists.until(ways, "悦币支付");
		Lists.tap(ways, "悦币支付");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit)).setText(password);
		dialog.findViewById(R.id.ok).performClick();
		// The dialog is returned so that the caller can retry it with another password.
		return dialog;
	}
}
