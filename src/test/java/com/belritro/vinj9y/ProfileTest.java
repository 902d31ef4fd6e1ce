/*
 * Checks the member centre's profile and shop entries for two accounts. An ordinary member sees
 * its name and phone on the profile screen and is asked whether to apply for a shop. A shop
 * owner's tap opens its shop screen, which shows the shop's details and a button that leads to the
 * storefront.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.caldenia.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Test
	public void aMemberSeesItsProfileAndIsOfferedAShop() throws Exception {
		MallActivity mall = AccountFlow.mall(App.login(App.home(), "13800000000", "123456"));
		UserInfo info = (UserInfo) Host.start(App.click(mall, R.id.relativeLayout1, UserInfo.class));
		assertTrue(Host.text(info).contains("张三\n13800000000"));
		// The profile screen gets the head image's address from the mall page's intent.
		assertEquals("http://jypc.example/ImgUpload/head1.jpg", info.getIntent().getStringExtra("headimg"));

		mall.findViewById(R.id.relativeLayout9).performClick();
		AlertDialog apply = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您还不是店长，是否申请开店？", shadowOf(apply).getTitle().toString());
		apply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AccountFlow.toast("待开发");
	}

	@Test
	public void theShopOwnerOpensItsShop() throws Exception {
		MallActivity mall = AccountFlow.mall(App.login(App.home(), "shopowner1", "123456"));
		mall.findViewById(R.id.relativeLayout9).performClick();
		// For an owner, the shop screen is started for a result, so it is taken from the shadow's
		// for-result queue.
		ShopownerActivity shop = (ShopownerActivity) Host.start(shadowOf(mall).getNextStartedActivityForResult().intent);
		Host.until(() -> Host.text(shop).contains("悦淘王府井店"));
		assertTrue(Host.text(shop).contains("我的店铺\n悦淘王府井店\n地址：\n北京市东城区王府井"));
		assertTrue(Host.text(shop).contains("王府井大街1号\n电话：\n13900000001\n简介：\n营业时间 9:00-21:00"));
		Intent storefront = App.click(shop, R.id.enter, DianMianActivity2.class);
		// The storefront intent carries the shop's id and the owner's login.
		assertEquals("shop1", storefront.getStringExtra("shopID"));
		assertEquals("shopowner1", storefront.getStringExtra("MemLoginID"));
	}
}
