/*
 * Exercises the delivery-address screens reached from the member centre: editing, deleting and
 * adding an address, and choosing a region through the province, city and district pickers and the
 * street dialog. Each test logs in as one member whose list starts with two addresses, 张三 (the
 * default) and 李四. Results are checked on screen and also by reading the ShopServer tables through
 * Lists.held and ShopServer.where. pick carries one picker into the next screen, and street drives
 * the street dialog on whichever form is given.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.caldenia.mall.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	@Test
	public void editDeleteAndAddAddressesFromTheMemberCentre() throws Exception {
		DeliveryAddress1 addresses = addresses();
		ListView list = (ListView) addresses.findViewById(R.id.listview);

		// DeliveryUpdate: a new name; the region stays
		Lists.row(list, Lists.find(list, "李四")).performClick();
		// Tapping a row starts DeliveryUpdate; its intent is taken from the application's queue of
		// started activities and launched with Host.start.
		DeliveryUpdate edit = (DeliveryUpdate) Host.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(false, ((CheckBox) edit.findViewById(R.id.isdefault)).isChecked());
		((EditText) edit.findViewById(R.id.ename)).setText("李小四");
		edit.findViewById(R.id.save).performClick();
		Host.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only the name changed, so the server's Area field keeps the region the row already had.
		assertEquals("北京市,北京市,东城区,王府井街道", Lists.held("addresses", "NAME", "李小四", "Area"));

		// deleting the default one makes the other the default
		Lists.row(list, Lists.find(list, "张三")).findViewById(R.id.remove).performClick();
		Host.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
		// With the default deleted, the server marks the remaining address as default ("1").
		assertEquals("1", Lists.held("addresses", "NAME", "李小四", "IsDefault"));

		// a new one: province, city, district, then the form and its street
		addresses.findViewById(R.id.more).performClick();
		DeliveryProvince provinces = (DeliveryProvince) Host.next();
		DeliveryCity cities = (DeliveryCity) pick(provinces, "北京市");
		DeliveryArea districts = (DeliveryArea) pick(cities, "北京市");
		DeliveryEdit form = (DeliveryEdit) pick(districts, "海淀区");
		form.findViewById(R.id.save).performClick();
		// Checked at once, without waiting: the empty form is refused before anything is sent.
		assertEquals("请输入必填信息", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.ename)).setText("王五");
		((EditText) form.findViewById(R.id.emobile)).setText("13812345678");
		((EditText) form.findViewById(R.id.eaddress)).setText("海淀路5号");
		street(form);
		// refused by the server, the form stays open with what was typed
		JSONObject me = ShopServer.first("members", "MemLoginID", "13800000000");
		// Removing the member's row makes the server refuse the add; the same object is put back
		// afterwards so the next save succeeds.
		ShopServer.remove("members", me);
		form.findViewById(R.id.save).performClick();
		Host.until(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
		// The form is not finishing, so it stays open with the typed fields kept for the retry.
		assertEquals(false, form.isFinishing());
		ShopServer.table("members").put(me);
		form.findViewById(R.id.save).performClick();
		Host.until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// AddressValue and IsDefault are joined with a space so one assertion checks both; the
		// added address is not the default.
		assertEquals("北京市,北京市,海淀区,中关村街道|110108001 0", Lists.held("addresses", "NAME", "王五", "AddressValue") + " "
				+ Lists.held("addresses", "NAME", "王五", "IsDefault"));
		// Two rows remain for the member: the renamed 李小四 and the new 王五.
		assertEquals(2, ShopServer.where("addresses", "MemLoginID", "13800000000").size());
	}

	@Test
	public void deleteBothAddressesQuickly() throws Exception {
		DeliveryAddress1 addresses = addresses();
		ListView list = (ListView) addresses.findViewById(R.id.listview);
		// the second row's delete tapped while the first one's answer is on its way: each answer removes its own row
		View first = Lists.row(list, Lists.find(list, "张三")), second = Lists.row(list, Lists.find(list, "李四"));
		first.findViewById(R.id.remove).performClick();
		// Polls until the server has no 张三 row (held gives "" once none matches), at most 500 × 20
		// ms = 10 s, without waiting for the list to refresh.
		for (int k = 0; k < 500 && !Lists.held("addresses", "NAME", "张三", "Guid").isEmpty(); k++) {
			Thread.sleep(20);
		}
		second.findViewById(R.id.remove).performClick();
		// The list empties only if each answer removes the row it belongs to.
		Host.until(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, ShopServer.where("addresses", "MemLoginID", "13800000000").size());
	}

	@Test
	public void pickANewRegionAndItsStreetTwice() throws Exception {
		DeliveryAddress1 addresses = addresses();
		ListView list = (ListView) addresses.findViewById(R.id.listview);
		Lists.row(list, Lists.find(list, "李四")).performClick();
		DeliveryUpdate edit = (DeliveryUpdate) Host.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		DeliveryProvince provinces = (DeliveryProvince) Host.start(App.click(edit, R.id.linear1, DeliveryProvince.class));
		DeliveryCity cities = (DeliveryCity) pick(provinces, "北京市");
		DeliveryArea districts = (DeliveryArea) pick(cities, "北京市");
		ListView places = (ListView) districts.findViewById(R.id.listview);
		int at = Lists.until(places, "海淀区");
		// The district is tapped here rather than through pick, because this chain returns results
		// instead of opening a form. Robolectric doesn't deliver those results itself, so the next
		// three lines hand each picker's result code and intent back to the screen that started
		// it, innermost first.
		places.performItemClick(Lists.row(places, at), at, at);
		shadowOf(cities).receiveResult(districts.getIntent(), shadowOf(districts).getResultCode(), shadowOf(districts).getResultIntent());
		shadowOf(provinces).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		shadowOf(edit).receiveResult(provinces.getIntent(), shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
		// the street picked twice: the saved text holds it once
		street(edit);
		// Picking the street a second time must replace the first choice, not add to it.
		street(edit);
		edit.findViewById(R.id.save).performClick();
		Host.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("北京市,北京市,海淀区,中关村街道", Lists.held("addresses", "NAME", "李四", "Area"));
	}

	/** The member's address list, reached from the member centre after logging in, once it shows. */
	private static DeliveryAddress1 addresses() throws Exception {
		MainActivity1 home = App.login(App.home(), "13800000000", "123456");
		MallActivity mall = (MallActivity) Host.start(App.click(home, R.id.linear5, MallActivity.class));
		UserInfo me = (UserInfo) Host.start(App.click(mall, R.id.relativeLayout1, UserInfo.class));
		DeliveryAddress1 addresses = (DeliveryAddress1) Host.start(App.click(me, R.id.address, DeliveryAddress1.class));
		// Waits for the list to arrive from the server, since both addresses are needed before any
		// row is tapped.
		Lists.until((ListView) addresses.findViewById(R.id.listview), "李四");
		return addresses;
	}

	/** Picks the first street of the form's region in its street dialog. */
	private static void street(Activity form) {
		form.findViewById(R.id.linear2).performClick();
		// The dialog opens only after the click has been handled, so the test waits until one is
		// showing before taking it as the street list.
		Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog streets = ShadowDialog.getLatestDialog();
		ListView street = (ListView) streets.findViewById(R.id.mmlistView);
		// The first street row is chosen, then quren confirms it and closes the dialog.
		street.performItemClick(Lists.row(street, 0), 0, 0);
		streets.findViewById(R.id.quren).performClick();
	}

	/** Taps the place in the picker's list (the last row of that name: rows above it are the places chosen before) and returns the next screen. */
	private static Activity pick(Activity picker, String place) {
		ListView list = (ListView) picker.findViewById(R.id.listview);
		// Waits for the adapter and a matching row, since each picker loads its places after it
		// opens.
		Host.until(() -> list.getAdapter() != null && Lists.find(list, place) >= 0);
		// Only a row whose whole text is the name plus the newline Host.text ends it with counts,
		// so longer names that merely contain it are skipped.
		int at = Lists.rows(list).lastIndexOf(place + "\n");
		list.performItemClick(Lists.row(list, at), at, at);
		return Host.next();
	}
}
