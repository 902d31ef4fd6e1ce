package shopserver;

import static shopserver.ShopServer.*;

import org.json.JSONObject;

/** The shop server's account paths. */
class Account {
	static void routes() {
		get("/api/account/*", r -> new JSONObject().put("AccoutInfo", info(r.s(2))));
	}

	static JSONObject member(String id) throws Exception {
		return id.isEmpty() ? null : first("members", "MemLoginID", id);
	}

	/** The member's profile and counters, all computed from the state; a default one for an unknown name. */
	static JSONObject info(String id) throws Exception {
		JSONObject m = member(id);
		JSONObject info = new JSONObject().put("MemLoginID", id).put("Name", "").put("Photo", "null").put("Mobile", "")
				.put("Email", "").put("Score", "0").put("AdvancePayment", "0.00").put("MemberType", "1").put("PayPwd", "");
		if (m != null) {
			for (String k : new String[] { "Name", "Photo", "Mobile", "Email", "Score", "AdvancePayment", "MemberType", "PayPwd" }) {
				info.put(k, m.optString(k));
			}
		}
		int cart = 0;
		for (JSONObject line : where("cart", "MemLoginID", id)) {
			cart += line.optInt("BuyNumber");
		}
		return info.put("ShoppingCartcount", String.valueOf(cart))
				.put("Collectiongoodcount", String.valueOf(where("collects", "MemLoginID", id).size()))
				.put("Collectionshopcount", String.valueOf(where("shopcollects", "MemLoginID", id).size()))
				.put("Myfootstepcount", String.valueOf(where("footprints", "MemLoginID", id).size()))
				.put("Pendingpaymentcount", String.valueOf(Buy.orders(id, "1", "").size()))
				.put("Tobeshippedcount", String.valueOf(Buy.orders(id, "2", "").size()))
				.put("Afterreceivingcount", String.valueOf(Buy.orders(id, "3", "").size()))
				.put("Pendingevaluationcount", String.valueOf(Buy.orders(id, "8", "").size()))
				.put("Refundcount", String.valueOf(Buy.orders(id, "10", "").size()));
	}
}
