/*
 * Checks choosing a place from the home page's city field. It searches by text, by the device's
 * position (with and without a geocoded address), and in another city chosen through the province
 * and city pickers. Each picker's result is fed back by hand with receiveResult, from the city
 * screen to the province screen and then to the search screen. The chosen place's coordinates
 * finally go back to the home page, which switches to the nearest shop.
 */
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
import shopserver.HostGeocoder;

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
		// where the geocoder knows no address: the city shown is still the one searched
		HostGeocoder.here = null;
		search.findViewById(R.id.mypostion).performClick();
		// No condition shows when the failed lookup is done, so the test waits one second of
		// wall-clock time.
		long located = System.currentTimeMillis() + 1000;
		Host.until(() -> System.currentTimeMillis() > located);
		place.setText("北京大学");
		Host.until(() -> found.getAdapter().getCount() == 1 && Browsing.row(found, 0).startsWith("北京大学"));
		// another city, from the city picker: Shanghai, then its city (the list starts with the province itself)
		Intent cities = App.click(search, R.id.citychose, DeliveryProvince.class);
		DeliveryProvince province = (DeliveryProvince) Host.start(cities);
		Browsing.tap(Browsing.rows((ListView) province.findViewById(R.id.listview), 2), 1);
		Intent toCity = Browsing.started(DeliveryCity.class);
		DeliveryCity city = (DeliveryCity) Host.start(toCity);
		Browsing.tap(Browsing.rows((ListView) city.findViewById(R.id.listview), 2), 1);
		// The city's result goes to the province screen first, and the province's result then goes
		// to the search screen, the reverse of the order in which the screens were opened.
		shadowOf(province).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		shadowOf(search).receiveResult(cities, Activity.RESULT_OK, shadowOf(province).getResultIntent());
		assertTrue(Host.text(search).contains("上海市"));
		place.setText("南京");
		Host.until(() -> found.getAdapter().getCount() == 1 && Browsing.row(found, 0).startsWith("南京路步行街"));
		Browsing.tap(found, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent chosen = shadowOf(search).getResultIntent();
		// The result carries latitude and longitude joined by a comma.
		assertEquals("31.235,121.48", chosen.getStringExtra("latlong"));

		// the home page moves there: its nearest shop becomes the current one
		shadowOf(home).receiveResult(choose, Activity.RESULT_OK, chosen);
		Host.until(() -> Host.text(home).contains("当前店面：悦淘南京路店"));
		// The current shop is held in a static field of MainActivity1.
		assertEquals("shop3", MainActivity1.shopid);
		// The first line of the home page's text is the city.
		assertEquals("上海市", Host.text(home).split("\n")[0]);
	}
}
