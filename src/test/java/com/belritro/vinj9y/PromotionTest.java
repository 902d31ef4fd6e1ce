/*
 * Checks web pages inside the app. A home-page ad opens a promotion page, and the test calls the
 * page's script bridge directly to open goods, goods lists and the home page, checking each
 * started intent. A page started with no address shows an error toast and loads a fallback. The
 * friends tab loads the address the server returns, keeps followed links in its own WebView, and
 * sends the back key to the WebView's history.
 */
package com.belritro.vinj9y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.caldenia.mall.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import shopserver.Host;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	@Test
	public void aPromotionPagesBridgeOpensGoodsListsAndHomeAndTheYueYouTabFollowsItsLinksInPlace() throws Exception {
		MainActivity1 home = App.home();
		ListView ads = Browsing.rows((ListView) home.findViewById(R.id.main_list), 1);
		ads.getAdapter().getView(0, null, ads).findViewById(R.id.ggimg).performClick();
		WebActivity1 page = (WebActivity1) Host.start(Browsing.started(WebActivity1.class));
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("http://shop.example/activity.html?guid=ac000000-0000-4000-8000-000000000301&IsPlatform=1&mid=",
				shadowOf(web).getLastLoadedUrl());
		assertTrue(Host.text(page).contains("私人定制礼盒"));

		// what the page's script calls
		WebActivity1.MyObject bridge = (WebActivity1.MyObject) shadowOf(web).getJavascriptInterface("MyObject");
		// The bridge takes one comma-separated string: the goods id, a second field and a shop id.
		bridge.startGoodDetailActivity("a1000000-0000-4000-8000-000000000001,1,shop2");
		Intent goods = Browsing.started(GoodsActivity.class);
		assertEquals("a1000000-0000-4000-8000-000000000001", goods.getStringExtra("Guid"));
		// The shop id is turned into the owner's login before the goods screen starts.
		assertEquals("shopowner2", goods.getStringExtra("MemLoginID"));
		bridge.startGoodListActivity("ac000000-0000-4000-8000-000000000301");
		SchooltypeListActivity list = (SchooltypeListActivity) Host.start(Browsing.started(SchooltypeListActivity.class));
		assertTrue(Browsing.row(Browsing.rows(Browsing.grid(list, R.id.commodity_gridview), 1), 0).contains("定制礼盒干红"));
		// This bridge call takes an activity id and a name, separated by a comma.
		bridge.startHuoDongGoodlist("ac000000-0000-4000-8000-000000000101,HuoDongActivity");
		list = (SchooltypeListActivity) Host.start(Browsing.started(SchooltypeListActivity.class));
		// Taps the second goods item in the list.
		Browsing.tap(Browsing.rows(Browsing.grid(list, R.id.commodity_gridview), 2), 1);
		assertEquals("a1000000-0000-4000-8000-000000000002", Browsing.started(GoodsActivity.class).getStringExtra("Guid"));
		bridge.startMainActivity("ac000000-0000-4000-8000-000000000101");
		Browsing.started(MainActivity1.class);

		// a page without an address
		WebActivity1 none = (WebActivity1) Host.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity1.class));
		assertEquals("url错误！", ShadowToast.getTextOfLatestToast());
		// The page with no address still loads a fixed fallback address.
		assertEquals("http://m.baidu.com", shadowOf((WebView) none.findViewById(R.id.webview)).getLastLoadedUrl());

		// the friends tab loads the address the server gives, and follows links in place
		YueYouActivity friends = (YueYouActivity) Host.start(App.click(home, R.id.linear4, YueYouActivity.class));
		WebView view = (WebView) friends.findViewById(R.id.mywebView);
		Host.until(() -> shadowOf(view).getLastLoadedUrl() != null);
		assertEquals(friendsUrl(), shadowOf(view).getLastLoadedUrl());
		// Returning true tells the WebView that the client handled the link, and the client loads
		// it in the same view.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://web.mall.example/mobile/topic.html"));
		assertEquals("http://web.mall.example/mobile/topic.html", shadowOf(view).getLastLoadedUrl());
		// back steps back through the pages the WebView has shown
		shadowOf(view).pushEntryToHistory(friendsUrl());
		shadowOf(view).pushEntryToHistory("http://web.mall.example/mobile/topic.html");
		assertTrue(friends.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Back is consumed and turned into exactly one goBack on the WebView.
		assertEquals(1, shadowOf(view).getGoBackInvocations());
	}

	/** The address the server gives the friends tab. */
	private static String friendsUrl() throws Exception {
		try (InputStream in = new URL("http://pc.mall.example/api/main/ashx/getUrl.ashx?handle=WyattFriends").openStream()) {
			// Reads the whole response using the \A delimiter, then takes its Data field.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optString("Data");
		}
	}
}
