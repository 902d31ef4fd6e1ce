/*
 * Checks the start-up path from the splash screen, with the server started and reset before each
 * test. On a first run the splash leads to the guide and then home. Home then holds the nearest
 * shop's id, owner and name for the device's position and stores the city. A second run goes
 * straight to home, and leaving the splash early must start no screen.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() throws Exception {
		ShopServer.start();
		ShopServer.reset();
	}

	@Test
	public void firstRunShowsTheGuideThenLaterRunsOpenHomeAtTheNearestShop() {
		// Places the device at these coordinates and city before the splash starts, so home has a
		// position to pick the shop from.
		Host.device(39.9841, 116.3163, "北京市", "中关村大街");
		Robolectric.buildActivity(SplashActivity.class).setup();
		InitActivity guide = (InitActivity) Host.next();
		guide.findViewById(R.id.init_start).performClick();
		MainActivity1 home = (MainActivity1) Host.next();
		Host.until(() -> Host.text(home).contains("当前店面："));
		assertEquals("shop2", MainActivity1.shopid);
		assertEquals("shopowner2", MainActivity1.sellLoginid);
		assertEquals("悦淘中关村店", MainActivity1.shopname);
		assertEquals("北京市", new UserEntity(home).getCity());

		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(Host.next() instanceof MainActivity1);
	}

	@Test
	public void leavingTheSplashOpensNoScreen() throws Exception {
		// Marks the first run as done, so only the splash's path to home is in play when it is
		// left.
		new UserEntity(RuntimeEnvironment.getApplication()).setIsFirst(false);
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Gives any delayed start scheduled by the splash time to fire before the check.
		Thread.sleep(3000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
