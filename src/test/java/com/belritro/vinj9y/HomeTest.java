/*
 * Checks each home entry against the screen it starts and the extras it passes, first as a visitor
 * and then logged in. As a visitor, the cart and member-centre tabs lead to the login hub, tagged
 * with a cart or mall extra. Once logged in, the same tabs open the cart and the member centre
 * directly.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void eachTabAndEntryOpensItsScreen() throws Exception {
		MainActivity1 home = App.home();
		TextView badge = (TextView) home.findViewById(R.id.num);
		// For a visitor the cart badge must be shown and read 0.
		Host.until(() -> badge.isShown() && badge.getText().toString().equals("0"));
		App.click(home, R.id.main_search, SearchActivity.class);
		App.click(home, R.id.main_private, PrivateorderActivity.class);
		assertEquals("shop2", App.click(home, R.id.main_school, SchoolActivity.class).getStringExtra("shopid"));
		Intent shop = App.click(home, R.id.main_shopname, DianMianActivity2.class);
		assertEquals("shop2", shop.getStringExtra("shopID"));
		assertEquals("shopowner2", shop.getStringExtra("MemLoginID"));
		// The 0 default differs from the expected 3, so a missing count extra fails the check.
		assertEquals(3, shop.getIntExtra("count", 0));
		assertEquals("北京市", App.click(home, R.id.main_city, SearchLocation.class).getStringExtra("city"));
		App.click(home, R.id.linear2, YueTaoActivity.class);
		App.click(home, R.id.linear4, YueYouActivity.class);
		assertTrue(App.click(home, R.id.linear3gwc, UserLogin1.class).hasExtra("cart"));
		assertTrue(App.click(home, R.id.linear5, UserLogin1.class).hasExtra("mall"));

		home = App.login(home, "13800000000", "123456");
		App.click(home, R.id.linear3gwc, CartActivity2.class);
		App.click(home, R.id.linear5, MallActivity.class);
	}
}
