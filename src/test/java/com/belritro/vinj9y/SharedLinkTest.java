package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.caldenia.mall.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class SharedLinkTest {
	@Test
	public void aSharedLinkOpensItsGoods() throws Exception {
		MainActivity1 home = App.home();
		GoodsActivity goods = Browsing.goods(home, "婚宴", "定制婚宴红酒");
		Host.until(() -> ((TextView) goods.findViewById(R.id.goods_count)).getText().toString().equals("库存：7"));
		String text = ShareTest.share(goods, R.id.goods_search).getStringExtra(Intent.EXTRA_TEXT);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("http://"))));
		// resolveActivity shows which activity the manifest routes this view link to.
		ResolveInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		assertEquals(GoodsActivity.class.getName(), opens.activityInfo.name);

		// The link gets the resolved class set explicitly, so Host.start opens exactly the
		// activity found above.
		GoodsActivity opened = (GoodsActivity) Host.start(link.setClassName(RuntimeEnvironment.getApplication(), opens.activityInfo.name));
		TextView stock = (TextView) opened.findViewById(R.id.goods_count);
		Host.until(() -> stock.getText().toString().equals("库存：7"));
		String shown = Host.text(opened);
		assertTrue(shown.contains("商品详情") && shown.contains("定制婚宴红酒") && shown.contains("￥388.00") && shown.contains("当前店铺：悦淘中关村店"));

		// a link opened from outside may start the app anew, where the splash hasn't run
		ImageLoader.getInstance().destroy();
		RuntimeEnvironment.getApplication().onCreate();
		Intent cold = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.mall.example/APPTransit.aspx?Guid=a1000000-0000-4000-8000-000000000001"
				+ "&IsPlatform=1&shopId=shopowner2&MemLoginID=shopowner2&isreal=1&ShopName=")).setClass(RuntimeEnvironment.getApplication(), GoodsActivity.class);
		GoodsActivity wine = (GoodsActivity) Host.start(cold);
		Host.until(() -> Host.text(wine).contains("拉菲传奇干红") && Host.text(wine).contains("商品详情"));

		// a course's link opens it as a course
		Intent course = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.mall.example/APPTransit.aspx?Guid=a1000000-0000-4000-8000-000000000003"
				+ "&IsPlatform=1&shopId=shopowner2&MemLoginID=shopowner2&isreal=0&ShopName=")).setClass(RuntimeEnvironment.getApplication(), GoodsActivity.class);
		GoodsActivity lesson = (GoodsActivity) Host.start(course);
		Host.until(() -> Host.text(lesson).contains("葡萄酒品鉴入门课") && Host.text(lesson).contains("课程详情"));
	}
}
