/*
 * Shares three things through share: a goods page, a promotion web page reached from the home ads
 * list, and the app itself from settings after login. share taps a screen's button and expects an
 * ACTION_CHOOSER intent. That intent's EXTRA_INTENT must be an ACTION_SEND intent, and share
 * returns it so the subject and text can be compared.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * The link expected in the custom wine goods' share text. The ShopName parameter is
	 * percent-encoded.
	 */
	static final String LINK = "http://www.mall.example/APPTransit.aspx?Guid=b1000000-0000-4000-8000-000000000005"
			+ "&IsPlatform=0&shopId=shopowner2&MemLoginID=shopowner2&isreal=1&ShopName=%E6%82%A6%E6%B7%98%E4%B8%AD%E5%85%B3%E6%9D%91%E5%BA%97";

	@Test
	public void goodsAPromotionPageAndTheAppAreHandedToTheShareChooser() throws Exception {
		MainActivity1 home = App.home();
		GoodsActivity goods = Browsing.goods(home, "婚宴", "定制婚宴红酒");
		// The share button is tapped only after the stock line reads "库存：7", a sign that the goods
		// details have loaded.
		Host.until(() -> ((TextView) goods.findViewById(R.id.goods_count)).getText().toString().equals("库存：7"));
		Intent shared = share(goods, R.id.goods_search);
		assertEquals("定制婚宴红酒", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is a short line, a newline, then the link.
		assertEquals("专属酒标\n" + LINK, shared.getStringExtra(Intent.EXTRA_TEXT));

		ListView ads = Browsing.rows((ListView) home.findViewById(R.id.main_list), 1);
		// The row view is built straight from the adapter with no convertView, and its ggimg image
		// is tapped to open the ad's page.
		ads.getAdapter().getView(0, null, ads).findViewById(R.id.ggimg).performClick();
		Activity page = Host.start(Browsing.started(WebActivity1.class));
		shared = share(page, R.id.huodongshare_image);
		assertEquals("私人定制礼盒", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		// At this point, before login, the link ends with an empty mid parameter.
		assertEquals("为您定制\nhttp://shop.example/activity.html?guid=ac000000-0000-4000-8000-000000000301&IsPlatform=1&mid=",
				shared.getStringExtra(Intent.EXTRA_TEXT));

		home = App.login(home, "13800000000", "123456");
		Activity mall = Host.start(App.click(home, R.id.linear5, MallActivity.class));
		Activity settings = Host.start(App.click(mall, R.id.set, Setting.class));
		shared = share(settings, R.id.fx);
		assertEquals("云尚文化", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("云尚旨在用美酒美食的生活方式为您的生活带来永久的欢悦，即“生活因酒而欢悦!”\nhttp://web.shop.example/mobile.html",
				shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Taps the screen's share button and returns what the share chooser was handed. */
	static Intent share(Activity screen, int button) {
		screen.findViewById(button).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent as its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}
}
