package shopserver;

import static shopserver.ShopServer.*;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The shop server's browsing paths: shops, ads and the welcome image. */
class Browse {
	static void routes() {
		get("/api/welcomenew", r -> {
			List<JSONObject> images = new ArrayList<>();
			for (JSONObject w : where("welcome", "type", r.p("type"))) {
				images.add(new JSONObject().put("Value", w.getString("Value")));
			}
			return new JSONObject().put("ImageList", array(images));
		});
		get("/api/nearshops", Browse::nearShops);
		get("/api/shopsinfo/*", r -> {
			JSONObject shop = first("shops", "ShopID", r.s(2));
			return new JSONObject().put("Shop", shop != null ? shop : first("shops", "MemLoginID", r.s(2)));
		});
		get("/api/activitylist", r -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject a : where("activities", "type", r.p("type"))) {
				if ((r.p("shopid").isEmpty() || a.optString("MemLoginID").equals(r.p("shopid")))
						&& a.optString("ThemeTitle").contains(r.p("name"))) {
					found.add(a);
				}
			}
			return new JSONObject().put("activitylist", page(r, found));
		});
	}

	/** Shops of the city (any when none is given) within the distance, nearest first. */
	static JSONObject nearShops(Req r) throws Exception {
		double lng = number(r.p("longitude")), lat = number(r.p("latitude"));
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < table("shops").length(); i++) {
			JSONObject shop = table("shops").getJSONObject(i);
			double metres = distance(lat, lng, shop.getDouble("latitude"), shop.getDouble("longitude"));
			shop.put("Distance", Double.isNaN(metres) ? "" : String.valueOf(Math.round(metres)));
			if ((r.p("CtiyDomainName").isEmpty() || shop.getString("city").equals(r.p("CtiyDomainName")))
					&& (r.p("distance").isEmpty() || metres <= number(r.p("distance")))) {
				found.add(shop);
			}
		}
		found.sort((a, b) -> Double.compare(number(a.optString("Distance")), number(b.optString("Distance"))));
		return new JSONObject().put("Count", found.size()).put("Data", page(r, found));
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in metres; NaN when either position is unknown. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
