package shopserver;

import static shopserver.ShopServer.*;

import org.json.JSONObject;

/** The shop server's buying paths: payment methods. */
class Buy {
	static void routes() {
		get("/api/payment", r -> new JSONObject().put("PaymentList", table("payments")));
	}
}
