package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class PositionTest {
	@Test
	public void aPlaceFoundInTheCityBecomesTheHomePagesPositionAndShop() throws Exception {
		MainActivity1 home = App.home();
		Intent choose = App.click(home, R.id.main_city, SearchLocation.class);
		SearchLocation search = (SearchLocation) Host.start(choose);
		assertTrue(Host.text(search).contains("北京市"));
		EditText place = (EditText) search.findViewById(R.id.searchlocation);
		ListView found = (ListView) search.findViewById(R.id.mlistView);
		place.setText("无此地");
		Host.until(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		// where the device stands: its street is searched
		search.findViewById(R.id.mypostion).performClick();
		Host.until(() -> place.getText().toString().equals("中关村大街"));
		assertEquals("中关村广场   北京市海淀区中关村大街\n", Browsing.row(Browsing.rows(found, 1), 0));
		place.setText("王府井");
		Host.until(() -> found.getAdapter().getCount() == 1 && Browsing.row(found, 0).startsWith("王府井百货大楼"));
		Browsing.tap(found, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent chosen = shadowOf(search).getResultIntent();
		assertEquals("39.9149,116.411", chosen.getStringExtra("latlong"));

		// the home page moves there: its nearest shop becomes the current one
		shadowOf(home).receiveResult(choose, Activity.RESULT_OK, chosen);
		Host.until(() -> "shop1".equals(MainActivity1.shopid));
		assertEquals("shopowner1", MainActivity1.sellLoginid);
		assertTrue(Host.text(home).contains("当前店面：悦淘王府井店"));
		assertEquals("39.9149", MainActivity1.lat);
	}
}
