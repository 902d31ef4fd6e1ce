package shopserver;

import static shopserver.ShopServer.*;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The shop server's buying paths: payment methods and orders. */
class Buy {
	static void routes() {
		get("/api/payment", r -> new JSONObject().put("PaymentList", table("payments")));
	}

	/**
	 * The member's orders in a list: t 0 all, 1 unpaid, 2 paid and not shipped, 3 shipped, 8 received and not
	 * reviewed, 10 refunds; isreal "1" real goods, "0" virtual, "" both. Cancelled orders (OderStatus 6) are kept
	 * out of all but t=0.
	 */
	static List<JSONObject> orders(String member, String t, String isreal) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : where("orders", "MemLoginID", member)) {
			int pay = o.getInt("PaymentStatus"), state = o.getInt("OderStatus"), ship = o.getInt("ShipmentStatus");
			int refund = o.getInt("VRefundStatus");
			boolean in;
			switch (t) {
			case "1":
				in = pay == 0 && state != 2 && state != 6;
				break;
			case "2":
				in = pay == 1 && state == 1 && ship == 0;
				break;
			case "3":
				in = state == 2 && ship == 1;
				break;
			case "8":
				in = state == 3 && o.getInt("IsBuyComment") == 0;
				break;
			case "10":
				in = refund >= 0;
				break;
			default:
				in = true;
			}
			if (in && (isreal.isEmpty() || isreal.equals(o.optString("FeeType").equals("2") ? "0" : "1"))) {
				out.add(o);
			}
		}
		return out;
	}
}
