/*
 * Checks the update entry in settings twice. At the same version it reports being up to date.
 * After the server's release is bumped to version 2 with a package that isn't a valid apk, the
 * offer dialog is accepted and the download is written to external storage. The check then refuses
 * it, and no activity is started. External storage is marked mounted first so the download has
 * somewhere to be written.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	@Test
	public void theSameVersionIsUpToDateAndANewerPackageIsRefusedByItsSignature() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MallActivity mall = AccountFlow.mall(App.login(App.home(), "13800000000", "123456"));
		Setting settings = (Setting) Host.start(App.click(mall, R.id.set, Setting.class));
		settings.findViewById(R.id.bbgx).performClick();
		AccountFlow.toast("已是最新版本");

		// the shop publishes version 2, whose package is not signed like the app
		ShopServer.db.getJSONObject("release").put("versionCode", 2).put("updatTime", "2026/02/01").put("package", "not an apk");
		settings = (Setting) Host.start(App.click(mall, R.id.set, Setting.class));
		settings.findViewById(R.id.bbgx).performClick();
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已有最新版本,更新时间为:2026/02/01", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once the download starts, the progress dialog is the latest dialog, and it must be
		// closed when the check fails.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		AccountFlow.toast("更新包校验失败");
		assertFalse(progress.isShowing());
		File apk = new File(Environment.getExternalStorageDirectory(), "caldenia/soft.apk");
		// The file holds the served bytes unchanged, so the download finished before the check
		// refused it.
		assertArrayEquals("not an apk".getBytes("UTF-8"), Files.readAllBytes(apk.toPath()));
		// No activity is started for a refused package.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
