/*
 * Drives the feedback screen, reached from settings as the logged-in test member. Submitting with
 * no text must show a failure toast and leave the screen open. Submitting a message must show a
 * success toast, close the screen and leave exactly one row in the server's advice table. That row
 * must carry the member's login and the message exactly as typed, including the ampersand.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldenia.mall.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.Host;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	@Test
	public void anEmptyFeedbackFailsAndAMessageReachesTheServer() throws Exception {
		Setting settings = AccountFlow.settings(App.login(App.home(), "13800000000", "123456"));
		AdviceActivity advice = (AdviceActivity) Host.start(App.click(settings, R.id.yyfk, AdviceActivity.class));
		advice.findViewById(R.id.more).performClick();
		AccountFlow.toast("添加失败");
		assertFalse(advice.isFinishing());

		AccountFlow.type(advice, R.id.content_msg, "希望增加夜间配送 & 更多白酒");
		advice.findViewById(R.id.more).performClick();
		AccountFlow.toast("添加成功");
		assertTrue(advice.isFinishing());
		assertEquals(1, ShopServer.table("advice").length());
		JSONObject sent = ShopServer.table("advice").getJSONObject(0);
		assertEquals("13800000000", sent.getString("MemLoginID"));
		assertEquals("希望增加夜间配送 & 更多白酒", sent.getString("Content"));
	}
}
