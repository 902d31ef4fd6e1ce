package com.belritro.expandlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class DataHolderTest {
	private final DataHolder cart = new DataHolder();

	@Before
	public void setUp() {
		// the cart's groups as CartActivity2 reads them from /api/shoppingcart2
		String data = "[{Price:'30',Shop:'店A',ShopID:'shopowner1',Data:[{Guid:'a1',BuyNumber:1,BuyPrice:10},{Guid:'a2',BuyNumber:2,BuyPrice:10}]},"
				+ "{Price:'5',Shop:'店B',ShopID:'shopowner2',Data:[{Guid:'b1',BuyNumber:1,BuyPrice:5}]}]";
		ArrayList<GroupData> shops = new Gson().fromJson(data, new TypeToken<ArrayList<GroupData>>() {
		}.getType());
		cart.setContentData(shops);
		cart.setAllChildyyVisible();
	}

	@Test
	public void aShopIsCheckedOnlyWhileAllItsGoodsAre() {
		cart.setChildChecked(0, 0);
		assertFalse(cart.isGroupSelected(0));
		cart.setChildChecked(0, 1);
		assertTrue(cart.isGroupSelected(0));
		cart.setChildUnChecked(0, 0);
		assertFalse(cart.isGroupSelected(0));
		assertTrue(cart.isChildSelected(0, 1));

		cart.setGroupChecked(1);
		assertTrue(cart.isChildSelected(1, 0));
		cart.setGroupUnChecked(1);
		assertFalse(cart.isChildSelected(1, 0));

		cart.setAllGroupAndChildChecked();
		assertTrue(cart.isGroupSelected(0) && cart.isGroupSelected(1) && cart.isChildSelected(0, 0));
		cart.setAllGroupAndChildUnChecked();
		assertFalse(cart.isGroupSelected(0) || cart.isChildSelected(0, 1) || cart.isChildSelected(1, 0));
		assertEquals("yy", cart.getChildData(1, 0).getIsvisible());
	}

	@Test
	public void theCheckedListHoldsOnlyCheckedGoodsOfShopsThatHaveSome() {
		cart.setChildChecked(0, 1);
		List<GroupData> checked = cart.getCheckedDataList();
		assertEquals(1, checked.size());
		assertEquals("店A", checked.get(0).getShop());
		assertEquals(1, checked.get(0).getData().size());
		assertEquals("a2", checked.get(0).getData().get(0).getGuid());
		assertEquals(2, cart.getChildCount(0));
	}
}
