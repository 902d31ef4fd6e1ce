/*
 * Applies for a refund on an order awaiting shipment and then follows it. The test reaches the
 * order's detail screen through OrderListTest's helper and starts the application form itself
 * through an ActivityController. It chooses a reason in a separate list screen and submits with an
 * explanation. It then checks the server's refund row, a refused second application, and the
 * member centre's refund list and tracking screen.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RefundTest {
	@Test
	public void refundAPaidOrderWithAReasonAndTrackIt() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		MallActivity mall = (MallActivity) Host.start(App.click(home, R.id.linear5, MallActivity.class));
		AllordersActivity orders = (AllordersActivity) Host.start(App.click(mall, R.id.relativeLayout2, AllordersActivity.class));
		orders.findViewById(R.id.swdd).performClick();
		ListView all = Lists.page(orders, MainFragment1.class);
		Lists.until(all, "202501020000000201");
		OrderAll toShip = (OrderAll) OrderListTest.detail(all, "202501020000000201", OrderAll.class, "拉菲传奇干红");
		ListView detail = (ListView) toShip.findViewById(R.id.listview);
		Lists.row(detail, detail.getAdapter().getCount() - 1).findViewById(R.id.sqtc).performClick();
		Intent apply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Built with a controller so that the form can be paused and resumed after the reason
		// screen closes.
		ActivityController<ReturnGoodsandMoney> form = Robolectric.buildActivity(ReturnGoodsandMoney.class, apply).setup();

		// a fresh start has no reason chosen yet
		ReturnGoodsandMoneyDialogActivity.id = "";
		form.get().findViewById(R.id.returnGoodsAndMoney).performClick();
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());

		form.get().findViewById(R.id.returnGoodsAndMoney_relative).performClick();
		ReturnGoodsandMoneyDialogActivity reasons = (ReturnGoodsandMoneyDialogActivity) Host.next();
		ListView list = (ListView) reasons.findViewById(R.id.ReturnGoodsandMoneyDialog_listview);
		Lists.until(list, "不想要了");
		Lists.tap(list, "不想要了");
		assertTrue(reasons.isFinishing());
		// The form shows the chosen reason only after it resumes.
		form.pause().resume();
		assertEquals("不想要了", ((TextView) form.get().findViewById(R.id.text1)).getText().toString());
		((EditText) form.get().findViewById(R.id.returnGoodsAndMoney_editText)).setText("买多了");
		form.get().findViewById(R.id.returnGoodsAndMoney).performClick();
		Host.until(() -> form.get().isFinishing());
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		// The refund row for the order's Guid records the shop it goes to.
		assertEquals("shop2", ShopServer.first("refunds", "OrderGuid", apply.getStringExtra("Guid")).getString("ShopID"));

		// a second application for the same order is refused
		ReturnGoodsandMoney again = (ReturnGoodsandMoney) Host.start(apply);
		again.findViewById(R.id.returnGoodsAndMoney).performClick();
		Host.until(() -> "申请失败".equals(ShadowToast.getTextOfLatestToast()));

		// refunds: both wait for the seller; the new one shows its amount, reason, explanation and time
		RefundActivity refunds = (RefundActivity) Host.start(App.click(mall, R.id.linearLayout5, RefundActivity.class));
		ListView tracked = (ListView) refunds.findViewById(R.id.refundlistView);
		Lists.until(tracked, "202501020000000201");
		// Two refunds are listed: this new one and one already on the server.
		assertEquals(2, tracked.getAdapter().getCount());
		assertTrue(Lists.rows(tracked).get(0).contains("等待卖家处理中"));
		Lists.tap(tracked, "202501020000000201");
		ReturnMoneyOKActivity tracking = (ReturnMoneyOKActivity) Host.next();
		Host.until(() -> Host.text(tracking).contains("买多了"));
		String shown = Host.text(tracking);
		// 268.00 is the refund amount shown for this order.
		assertTrue(shown, shown.contains("等待卖家处理中") && shown.contains("268.00") && shown.contains("不想要了"));
	}
}
