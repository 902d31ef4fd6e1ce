/*
 * Logs in, opens the orders list filtered by the two clicks on swdd and radioButton5, and reviews
 * one received order whose only goods line takes the review text. The review is checked in two
 * places: in the orders table, where IsBuyComment becomes "1", and on the goods page reached from
 * that goods' line in the cart. Host.until is used wherever the result shows up some time after
 * the click.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
	@Test
	public void aReviewOfAReceivedOrderShowsInTheGoodsReviews() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		MallActivity mall = (MallActivity) Host.start(App.click(home, R.id.linear5, MallActivity.class));
		AllordersActivity orders = (AllordersActivity) Host.start(App.click(mall, R.id.linearLayout4, AllordersActivity.class));
		orders.findViewById(R.id.swdd).performClick();
		orders.findViewById(R.id.radioButton5).performClick();
		ListView toReview = Lists.page(orders, MainFragment5.class);
		// Lists.until returns the position of the row holding the order number, so the qpl button
		// is tapped on that order's own row.
		int at = Lists.until(toReview, "202501040000000401");
		Lists.row(toReview, at).findViewById(R.id.qpl).performClick();
		OrderCommentActivity review = (OrderCommentActivity) Host.next();
		ListView goods = (ListView) review.findViewById(R.id.listview);
		assertEquals(1, goods.getAdapter().getCount());
		((EditText) Lists.row(goods, 0).findViewById(R.id.qupinglun)).setText("婚宴用正合适，宾客都说好");
		review.findViewById(R.id.fabiaocomment).performClick();
		// The toast and the stored flag are checked only after the review screen is finishing,
		// once the submission has been handled.
		Host.until(() -> review.isFinishing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Lists.held("orders", "OrderNumber", "202501040000000401", "IsBuyComment"));

		// the goods' page (from its line in the cart) shows the review
		CartActivity2 cart = CartTest.open(home);
		CartTest.child(cart, 0, 1).getChildImage().performClick();
		GoodsActivity page = (GoodsActivity) Host.next();
		Host.until(() -> {
			ListView reviews = (ListView) page.findViewById(R.id.goodsDetaulsfragment1_listview);
			return reviews != null && reviews.getAdapter() != null && Lists.find(reviews, "婚宴用正合适") >= 0;
		});
		ListView reviews = (ListView) page.findViewById(R.id.goodsDetaulsfragment1_listview);
		// The first review row shows the reviewer's login number.
		assertTrue(Lists.rows(reviews).get(0).contains("13800000000"));
	}
}
