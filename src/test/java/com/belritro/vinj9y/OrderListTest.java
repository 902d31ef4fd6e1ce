/*
 * Drives the member centre's order screens under Robolectric against the test server. A logged-in
 * member opens the orders screen from the mall page, switches to physical orders, and checks the
 * all-orders list, each status tab and the detail screen each row opens. It then does the same for
 * virtual orders. The detail helper taps a row by order number, checks which screen opens and
 * waits for its goods; RefundTest reuses it to reach an order's detail screen.
 */
package com.belritro.vinj9y;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
	@Test
	public void ordersByStatusPhysicalAndVirtualAndTheirDetails() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		MallActivity mall = (MallActivity) Host.start(App.click(home, R.id.linear5, MallActivity.class));
		AllordersActivity orders = (AllordersActivity) Host.start(App.click(mall, R.id.relativeLayout2, AllordersActivity.class));
		orders.findViewById(R.id.swdd).performClick();

		// all orders: newest first; the cancelled order and the one under refund are not shown
		ListView all = Lists.page(orders, MainFragment1.class);
		// Rows load asynchronously, so the test waits for the oldest expected order before reading
		// the states.
		Lists.until(all, "202501010000000101");
		assertEquals(asList("已评论", "待评论", "待收货", "待发货", "待付款"), states(all));
		detail(all, "202501010000000101", OrderAll.class, "长城干白");
		// a reviewed order's details show when the deal was done
		assertTrue(Host.text(detail(all, "202501050000000501", OrderAll.class, "长城干白")).contains("成交时间:2025/01/07 09:00:00"));
		// The order awaiting review opens OrderAll5 even from the all-orders tab, the same screen
		// its own tab opens.
		detail(all, "202501040000000401", OrderAll5.class, "定制婚宴红酒");

		// Each row holds a tab's radio button, the fragment class whose list that tab shows, the
		// single order expected in it, the detail screen that order opens from that tab, and a
		// goods name shown on that screen.
		Object[][] tabs = { { R.id.radioButton2, MainFragment2.class, "202501010000000101", OrderAll2.class, "长城干白" },
				{ R.id.radioButton3, MainFragment3.class, "202501020000000201", OrderAll3.class, "拉菲传奇干红" },
				{ R.id.radioButton4, MainFragment4.class, "202501030000000301", OrderAll4.class, "茅台迎宾酒" },
				{ R.id.radioButton5, MainFragment5.class, "202501040000000401", OrderAll5.class, "定制婚宴红酒" } };
		for (Object[] tab : tabs) {
			orders.findViewById((Integer) tab[0]).performClick();
			ListView list = Lists.page(orders, (Class) tab[1]);
			Lists.until(list, (String) tab[2]);
			// Each status tab filters the list down to exactly one order.
			assertEquals(1, list.getAdapter().getCount());
			detail(list, (String) tab[2], (Class) tab[3], (String) tab[4]);
		}

		// virtual orders: to review, to use, unpaid; the last two open XunlOrderAll
		orders.findViewById(R.id.xndd).performClick();
		all = Lists.page(orders, MainFragment1.class);
		Lists.until(all, "202501080000000801");
		assertEquals(asList("待评论", "待消费", "待付款"), states(all));
		detail(all, "202501080000000801", XunlOrderAll.class, "侍酒师体验课");
		orders.findViewById(R.id.radioButton2).performClick();
		ListView unpaid = Lists.page(orders, MainFragment2.class);
		Lists.until(unpaid, "202501080000000801");
		detail(unpaid, "202501080000000801", XunlOrderAll.class, "侍酒师体验课");
		orders.findViewById(R.id.radioButton6).performClick();
		ListView toUse = Lists.page(orders, MainFragment6.class);
		Lists.until(toUse, "202501090000000901");
		assertEquals(1, toUse.getAdapter().getCount());
		Activity code = detail(toUse, "202501090000000901", XunlOrderAll.class, "葡萄酒品鉴入门课");
		// The to-use order's detail screen must show this number.
		assertTrue(Host.text(code).contains("880100000009"));
	}

	private static List<String> states(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) Lists.row(list, i).findViewById(R.id.state)).getText().toString());
		}
		return out;
	}

	/** Taps the order's row: its details screen shows the order number and the goods. */
	static Activity detail(ListView list, String number, Class<? extends Activity> screen, String goods) {
		Lists.tap(list, number);
		Activity detail = Host.next();
		assertEquals(screen, detail.getClass());
		// The goods arrive after the screen opens, so the order-number check waits until they are
		// shown.
		Host.until(() -> Host.text(detail).contains(goods));
		assertTrue(Host.text(detail).contains("订单号:" + number));
		return detail;
	}
}
