/*
 * Checks where each bottom tab and each "more" menu item leads, first for a visitor and then after
 * login. App.click returns the intent a tap starts, and that intent is checked against the
 * expected screen. For a visitor, the cart and member-centre tabs go to UserLogin1 with a "cart"
 * or "mall" extra. The yuetao and yueyou screens, started before login, are tapped again at the
 * end to check their tabs once the user is logged in.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caldenia.mall.R;
import com.example.fangJDSliding.CatalogueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
	@Test
	public void theTabsAndTheMoreMenusMoveBetweenTheSectionsAskingForLoginWhereTheCodeDoes() throws Exception {
		MainActivity1 home = App.home();
		Activity yuetao = Host.start(App.click(home, R.id.linear2, YueTaoActivity.class));
		Activity yueyou = Host.start(App.click(yuetao, R.id.linear4, YueYouActivity.class));
		App.click(yueyou, R.id.linear2, YueTaoActivity.class);
		assertTrue(App.click(yueyou, R.id.linear3gwc, UserLogin1.class).hasExtra("cart"));
		assertTrue(App.click(yuetao, R.id.linear5, UserLogin1.class).hasExtra("mall"));
		App.click(yueyou, R.id.linear1, MainActivity1.class);

		// the "more" menu of the older screens, for a visitor
		UserAgreement agreement = Browsing.agreement(home);
		// menu2 and menu3 ask for login with the same "mall" and "cart" extras that the tabs use.
		Browsing.more(agreement, R.id.menu1);
		Browsing.started(MainActivity1.class);
		Browsing.more(agreement, R.id.menu2);
		assertTrue(Browsing.started(UserLogin1.class).hasExtra("mall"));
		Browsing.more(agreement, R.id.menu3);
		assertTrue(Browsing.started(UserLogin1.class).hasExtra("cart"));
		Browsing.more(agreement, R.id.menu4);
		CatalogueActivity catalogue = (CatalogueActivity) Host.start(Browsing.started(CatalogueActivity.class));
		App.click(catalogue, R.id.imageButton1, MainActivity1.class);
		// In the catalogue, imageButton4 opens UserLogin while imageButton5 opens UserLogin1,
		// which are two different screens.
		App.click(catalogue, R.id.imageButton4, UserLogin.class);
		App.click(catalogue, R.id.imageButton5, UserLogin1.class);
		App.click(catalogue, R.id.lsearch, SearchActivity.class);

		// logged in, the cart and the member centre open, and their tabs lead on
		home = App.login(home, "13800000000", "123456");
		Activity cart = Host.start(App.click(home, R.id.linear3gwc, CartActivity2.class));
		Activity mall = Host.start(App.click(cart, R.id.linear5, MallActivity.class));
		App.click(mall, R.id.linear3gwc, CartActivity2.class);
		App.click(mall, R.id.linear2, YueTaoActivity.class);
		App.click(mall, R.id.linear4, YueYouActivity.class);
		App.click(cart, R.id.linear1, MainActivity1.class);
		// Tapped again after login, the cart and member-centre tabs of these earlier screens now
		// lead to CartActivity2 and MallActivity instead of UserLogin1.
		App.click(yuetao, R.id.linear3gwc, CartActivity2.class);
		App.click(yueyou, R.id.linear5, MallActivity.class);
	}
}
