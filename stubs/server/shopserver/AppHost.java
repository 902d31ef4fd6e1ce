package shopserver;

import android.app.Activity;

import com.belritro.vinj9y.InitActivity;
import com.belritro.vinj9y.SplashActivity;
import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host: starts the stand-in server, launches the launcher activity, lets the
 * splash run out and prints what each screen it reaches shows (a first run passes the guide).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	@Test
	public void start() throws Exception {
		ShopServer.start();
		Host.device(39.9142, 116.4042, "北京市", "东长安街");
		Robolectric.buildActivity(SplashActivity.class).setup();
		Activity screen = Host.next();
		if (screen instanceof InitActivity) {
			print(screen);
			screen.findViewById(R.id.init_start).performClick();
			screen = Host.next();
		}
		print(screen);
	}

	private static void print(Activity screen) {
		final long settled = System.currentTimeMillis() + 3000;
		Host.until(() -> System.currentTimeMillis() > settled);
		System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + Host.text(screen));
	}
}
