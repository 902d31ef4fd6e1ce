package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class BuyRulesTest {
	private static final String VOUCHER = "7d000000-0000-4000-8000-000000000001";

	@Test
	public void cancellingAPlacedOrderGivesBackItsVoucherAndScore() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		PlaceanorderActivity order = CartTest.checkout(home, 0);
		ListView form = (ListView) order.findViewById(R.id.mainlistView);
		Host.until(() -> ((TextView) order.findViewById(R.id.totalmoney)).getText().toString().equals("￥2462.00"));
		View foot = Lists.row(form, 2);
		Host.until(() -> ((TextView) foot.findViewById(R.id.jfdetail)).getText().toString().equals("本单最多使用26积分"));
		((CheckBox) foot.findViewById(R.id.syjf)).performClick();
		order.findViewById(R.id.qr).performClick();
		String trade = ((PaymentActivity) Host.next()).getIntent().getStringExtra("AllTradeID");
		assertEquals("1 74", Lists.held("membervouchers", "Guid", VOUCHER, "IsUse") + " "
				+ Lists.held("members", "MemLoginID", "13800000000", "Score"));

		MallActivity mall = (MallActivity) Host.start(App.click(home, R.id.linear5, MallActivity.class));
		AllordersActivity orders = (AllordersActivity) Host.start(App.click(mall, R.id.linearLayout1, AllordersActivity.class));
		orders.findViewById(R.id.swdd).performClick();
		orders.findViewById(R.id.radioButton2).performClick();
		ListView unpaid = Lists.page(orders, MainFragment2.class);
		int at = Lists.until(unpaid, trade.substring(0, 16) + "01");
		Lists.row(unpaid, at).findViewById(R.id.cancelorder).performClick();
		Host.until(() -> Lists.held("membervouchers", "Guid", VOUCHER, "IsUse").equals("0"));
		assertEquals("100", Lists.held("members", "MemLoginID", "13800000000", "Score"));
	}
}
