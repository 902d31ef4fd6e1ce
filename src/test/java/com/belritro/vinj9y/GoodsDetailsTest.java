package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsTest {
	@Test
	public void platformGoodsShowImagesPriceSpecsStockReviewsDescriptionRelatedGoodsAndOtherShops() throws Exception {
		MainActivity1 home = App.home();
		GoodsActivity goods = Browsing.goods(home, "拉菲", "拉菲传奇干红");
		TextView price = (TextView) goods.findViewById(R.id.good1_money), stock = (TextView) goods.findViewById(R.id.goods_count);
		// the current shop's 750ml: 5 in stock, one of them chosen
		Host.until(() -> stock.getText().toString().equals("库存：4") && Host.text(goods).contains("赤霞珠"));
		assertEquals("￥268.00", price.getText().toString());
		assertTrue(Host.text(goods).contains("拉菲传奇干红") && Host.text(goods).contains("波尔多"));
		ViewPager images = (ViewPager) goods.findViewById(R.id.goods1_viewpager);
		Host.until(() -> images.getAdapter() != null && images.getAdapter().getCount() == 2);

		// the shops that have 750ml, nearest first; then 1.5L: none in this shop, two in the Wangfujing shop
		AlertDialog both = otherShops(goods, null);
		assertEquals(2, shops(both).getAdapter().getCount());
		assertTrue(Browsing.row(shops(both), 0).contains("悦淘中关村店") && Browsing.row(shops(both), 1).contains("悦淘王府井店"));
		both.dismiss();
		AdapterView<?> sizes = (AdapterView<?>) goods.findViewById(R.id.huigeGrid);
		Browsing.rows(sizes, 2);
		sizes.performItemClick(sizes.getChildAt(1), 1, 1);
		Host.until(() -> price.getText().toString().equals("￥498.00") && stock.getText().toString().equals("库存：0"));
		assertTrue(Host.text(goods).contains("(暂无存货，查看其他店铺)"));
		ListView shops = shops(otherShops(goods, both));
		assertEquals(1, shops.getAdapter().getCount());
		assertTrue(Browsing.row(shops, 0).contains("悦淘王府井店"));
		// chosen, its stock of 2 (one of them chosen) and price are shown
		Browsing.tap(shops, 0);
		Host.until(() -> stock.getText().toString().equals("库存：1"));
		assertEquals("￥498.00", price.getText().toString());

		// the reviews, newest first, and the description
		ListView reviews = Browsing.rows((ListView) goods.findViewById(R.id.goodsDetaulsfragment1_listview), 2);
		assertTrue(Browsing.row(reviews, 0).contains("送货很快，性价比高"));
		assertTrue(Browsing.row(reviews, 1).contains("感谢您的支持"));
		WebView description = (WebView) goods.findViewById(R.id.webview);
		Host.until(() -> shadowOf(description).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("拉菲传奇：波尔多AOC干红"));

		// a related goods opens in place, with its own description and keywords
		AdapterView<?> related = Browsing.rows((AdapterView<?>) goods.findViewById(R.id.goods4_gridview), 1);
		Browsing.tap(related, 0);
		Host.until(() -> Host.text(goods).contains("长城干白") && shadowOf(description).getLastLoadDataWithBaseURL().data.contains("清爽宜人"));
		Host.until(() -> Host.text(goods.findViewById(R.id.goods_viewgrop)).equals("干白\n国产\n"));
		Host.until(() -> price.getText().toString().equals("￥98.00"));
	}

	/** Taps the other-shops entry until it shows the shops that have the chosen spec (until their stock has come it finds none). */
	private static AlertDialog otherShops(GoodsActivity goods, AlertDialog before) {
		Host.until(() -> {
			goods.findViewById(R.id.goods_rela).performClick();
			return ShadowAlertDialog.getLatestAlertDialog() != before;
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static ListView shops(AlertDialog dialog) {
		return (ListView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
	}
}
