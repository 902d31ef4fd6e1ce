/*
 * Covers two member-centre flows after login. The first lists the member's vouchers, with expired
 * and used ones under a heading. It then claims the nearest shop's vouchers, waiting for each
 * claim's toast in turn, and checks that the claimed one appears in the first list. The second
 * checks the coin balance and history, rejects an empty and a non-numeric recharge amount, and
 * follows a valid one to the payment screen, where coins are not offered.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class VoucherCoinTest {
	@Test
	public void myVouchersWithTheExpiredMarkedAndClaimingAShopsVoucher() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		MallActivity mall = (MallActivity) Host.start(App.click(home, R.id.linear5, MallActivity.class));
		myVoucherActivity vouchers = (myVoucherActivity) Host.start(App.click(mall, R.id.relativeLayout6, myVoucherActivity.class));
		ListView mine = Lists.page(vouchers, VoucherFragment1.class);
		// Waiting for the heading row makes sure the whole list has loaded before rows are
		// counted.
		Lists.until(mine, "已失效的劵");
		// the usable one first, then the expired and the used ones under the expired heading
		List<String> rows = Lists.rows(mine);
		// There are four rows: the usable voucher, the heading, then the expired voucher and the
		// used one; row 1, the heading, is not checked.
		assertEquals(4, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("￥20") && rows.get(0).contains("领取时间   2025.01.02"));
		assertTrue(rows.get(2), rows.get(2).contains("￥10") && rows.get(2).contains("已失效"));
		assertTrue(rows.get(3), rows.get(3).contains("￥5") && rows.get(3).contains("消费时间   2025.01.08"));

		// claiming: the nearest shop's vouchers; one already mine, one all gone, one claimed
		vouchers.findViewById(R.id.radioButton2).performClick();
		ListView offered = Lists.page(vouchers, VoucherFragment2.class);
		Lists.until(offered, "满300使用");
		assertEquals(3, offered.getAdapter().getCount());
		// Each pair is a voucher's condition text and the toast its claim must show. The claims
		// run in this order, and each one waits for its toast before the next tap.
		String[][] claims = { { "满200使用", "悦劵你已领取过，给别人留个机会吧" }, { "满500使用", "来晚了,悦劵已经被领取完了" },
				{ "满300使用", "恭喜您,领取成功" } };
		for (String[] claim : claims) {
			Lists.row(offered, Lists.find(offered, claim[0])).findViewById(R.id.lj_frame).performClick();
			Host.until(() -> claim[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		// The claimed ￥30 voucher lands at position 1, among the usable vouchers above the
		// heading.
		Host.until(() -> Lists.find(mine, "￥30") == 1);
		// Afterwards the server's Count for the claimed voucher reads 4.
		assertEquals(4, ShopServer.first("vouchers", "ConditionsMoney", "300").getInt("Count"));
	}

	@Test
	public void coinBalanceAndHistoryAndARechargeOrderThatPaymentDoesNotPayWithCoins() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		MallActivity mall = (MallActivity) Host.start(App.click(home, R.id.linear5, MallActivity.class));
		WyattcoinActivity coins = (WyattcoinActivity) Host.start(App.click(mall, R.id.relativeLayout7, WyattcoinActivity.class));
		ListView history = (ListView) coins.findViewById(R.id.mainlistView);
		Lists.until(history, "收入");
		// A balance of 500.00 matches the history: +768.00 in, minus 268.00 out, gives 500.00.
		Host.until(() -> ((TextView) coins.findViewById(R.id.textView2)).getText().toString().equals("500.00"));
		List<String> rows = Lists.rows(history);
		assertTrue(rows.get(0), rows.get(0).contains("支出") && rows.get(0).contains("-268.00"));
		assertTrue(rows.get(1), rows.get(1).contains("收入") && rows.get(1).contains("+768.00"));

		WyattcoinRecharge recharge = (WyattcoinRecharge) Host.start(App.click(coins, R.id.cz, WyattcoinRecharge.class));
		recharge.findViewById(R.id.rlayout4).performClick();
		assertTrue(ShadowToast.showedToast("请输入充值金额!"));
		// The reset makes the next check see only the toast from the next tap.
		ShadowToast.reset();
		((EditText) recharge.findViewById(R.id.czmoney)).setText("abc");
		recharge.findViewById(R.id.rlayout4).performClick();
		assertTrue(ShadowToast.showedToast("请输入合法金额!"));
		// Neither rejected amount creates a row in recharges.
		assertFalse(ShopServer.table("recharges").length() > 0);
		((EditText) recharge.findViewById(R.id.czmoney)).setText("50");
		recharge.findViewById(R.id.rlayout4).performClick();
		PaymentActivity pay = (PaymentActivity) Host.next();
		// The AllTradeID passed to the payment screen is the recharge's OrderNumber on the server.
		String number = pay.getIntent().getStringExtra("AllTradeID");
		ListView ways = (ListView) pay.findViewById(R.id.listview);
		Lists.until(ways, "微信支付");
		// Only two ways are offered and neither is "悦币支付", so a coin recharge can't be paid with
		// coins.
		assertEquals(2, ways.getAdapter().getCount());
		assertFalse(Lists.rows(ways).toString().contains("悦币支付"));
		// the recharge waits for a payment service: the balance is unchanged
		assertEquals("50.00", ShopServer.first("recharges", "OrderNumber", number).getString("Money"));
		assertEquals("500.00", ShopServer.first("members", "MemLoginID", "13800000000").getString("AdvancePayment"));
	}
}
