package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopserver.Host;
import shopserver.ShopServer;

/** Starts the app the way a returning user does: through the splash to the home screen at the nearest shop. */
final class App {
	private App() {
	}

	static MainActivity1 home() throws Exception {
		ShopServer.start();
		ShopServer.reset();
		Host.device(39.9841, 116.3163, "北京市", "中关村大街");
		new UserEntity(RuntimeEnvironment.getApplication()).setIsFirst(false);
		Robolectric.buildActivity(SplashActivity.class).setup();
		MainActivity1 home = (MainActivity1) Host.next();
		TextView shop = (TextView) home.findViewById(R.id.main_shopname);
		Host.until(() -> shop.getText().length() > 0);
		return home;
	}

	/** Logs in with the password from the home screen's member tab, as a user does, and returns the home it goes back to. */
	static MainActivity1 login(MainActivity1 home, String name, String pwd) {
		UserLogin1 hub = (UserLogin1) Host.start(click(home, R.id.linear5, UserLogin1.class));
		hub.findViewById(R.id.loginstyle).performClick();
		UserLogin2 form = (UserLogin2) Host.next();
		((EditText) form.findViewById(R.id.name)).setText(name);
		((EditText) form.findViewById(R.id.pwd)).setText(pwd);
		form.findViewById(R.id.login).performClick();
		return (MainActivity1) Host.next();
	}

	/** Clicks the view and returns the intent of the screen it starts, which must be of that class. */
	static Intent click(Activity screen, int id, Class<? extends Activity> opens) {
		screen.findViewById(id).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(opens.getName(), started.getComponent().getClassName());
		return started;
	}
}
