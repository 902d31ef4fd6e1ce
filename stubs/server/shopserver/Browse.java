package shopserver;

import static shopserver.ShopServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The shop server's browsing paths: shops, ads and the welcome image, goods and their specs, stock and reviews,
 * lists, searches and categories, favourites, footprints and the shops' message boards.
 */
class Browse {
	static final String IMG = "http://img.shop.example";
	/** Keys every product carries, with the value a product of the seed may leave out. */
	static final String[][] DEFAULTS = { { "Detail", "" }, { "Keywords", "" }, { "Description", "" }, { "Wap_desc", "" },
			{ "IsHot", "0" }, { "IsNew", "0" }, { "IsTop", "0" }, { "IsShopHot", "0" }, { "IsShopNew", "0" },
			{ "IsShopRecommend", "0" }, { "UnitName", "" }, { "Weight", "0" }, { "Volume", "0" }, { "ProductNum", "" },
			{ "IsEnabled", "1" }, { "Express_fee", "0.00" }, { "Ems_fee", "0.00" }, { "Post_fee", "0.00" },
			{ "SpecificationProudct", "" }, { "SaleNumber", "0" } };

	static void routes() {
		get("/api/welcomenew", r -> {
			List<JSONObject> images = new ArrayList<>();
			for (JSONObject w : where("welcome", "type", r.p("type"))) {
				images.add(new JSONObject().put("Value", w.getString("Value")));
			}
			return new JSONObject().put("ImageList", array(images));
		});
		get("/api/activitylist", Browse::activities);
		get("/api/activityproduct", r -> {
			List<JSONObject> found = new ArrayList<>();
			JSONObject a = first("activities", "Guid", r.p("ActivityID"));
			JSONArray guids = a == null || !a.has("products") ? new JSONArray() : a.getJSONArray("products");
			for (int i = 0; i < guids.length(); i++) {
				JSONObject p = first("products", "Guid", guids.getString(i));
				found.add(new JSONObject().put("ProductName", p.getString("Name")).put("ProductPrice", p.getString("ShopPrice"))
						.put("ProductImage", p.getString("OriginalImage")).put("ProductGuid", p.getString("Guid"))
						.put("IsPlatform", p.getString("IsPlatform")).put("IsReal", p.getString("IsReal")));
			}
			return new JSONObject().put("activityproductlist", array(found));
		});
		get("/api/nearshops", Browse::nearShops);
		get("/api/shopsinfo/*", r -> new JSONObject().put("Shop", shop(r.s(2))));

		// 商品详情, 规格, 库存, 评论
		get("/api/sysproductnew/*", r -> {
			JSONObject p = first("products", "Guid", r.s(2));
			return new JSONObject().put("ProductInfo", p == null ? null : product(p, false).put("OriginalImage", IMG + p.getString("OriginalImage")));
		});
		get("/api/product/*", r -> {
			JSONObject p = first("products", "Guid", r.s(2));
			return new JSONObject().put("ProductInfo", p == null ? null : product(p, true));
		});
		get("/api/SpecificationList/*", r -> {
			JSONArray groups = new JSONArray();
			for (JSONObject g : where("specs", "ProductGuid", r.s(2))) {
				JSONArray values = new JSONArray();
				for (int i = 0; i < g.getJSONArray("Specification").length(); i++) {
					JSONObject v = g.getJSONArray("Specification").getJSONObject(i);
					String id = v.getString("SpecValueid");
					values.put(new JSONObject(v.toString()).put("Detail", v.getString("SpecValueName") + "," + id)
							.put("Guid", UUID.nameUUIDFromBytes((r.s(2) + id).getBytes(StandardCharsets.UTF_8)).toString())
							.put("Specid", g.getString("Specid")).put("SpecName", g.getString("SpecValueName")));
				}
				groups.put(new JSONObject().put("SpecValueName", g.getString("SpecValueName")).put("Specification", values));
			}
			return new JSONObject().put("SpecificationProudct", groups);
		});
		get("/api/SysSpecification/*", r -> {
			JSONObject shop = shop(r.p("ShopID"));
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject k : where("skus", "ProductGuid", r.s(2))) {
				if (shop != null && k.getString("SpecDetail").equals(r.p("Detail")) && k.getString("ShopID").equals(shop.getString("MemLoginID"))) {
					found.add(new JSONObject(k.toString()).put("GoodsStock", String.valueOf(k.getInt("GoodsStock"))).put("GoodColor", "")
							.put("GoodsNumber", "").put("SalesCount", "0").put("TbProp", "")
							.put("SpecTotalId", k.getString("SpecDetail").replaceAll("[^|]*,", "")));
				}
			}
			return new JSONObject().put("Specification", array(found));
		});
		get("/api/GetRelatedProduct", r -> {
			JSONObject p = first("products", "Guid", r.p("productguid"));
			return list(r, q -> p != null && q != p && q.optString("IsPlatform").equals(p.optString("IsPlatform"))
					&& q.optString("ProductCategoryCode").startsWith(p.optString("ProductCategoryCode").substring(0, 3)), "-1", false);
		});
		get("/api/product/ProductComment2/*", r -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject c : where("comments", "ProductGuid", r.s(3))) {
				JSONObject m = first("members", "MemLoginID", c.getString("MemLoginID"));
				found.add(new JSONObject(c.toString()).put("Photo", m == null || m.optString("Photo").equals("null") ? "" : m.optString("Photo")));
			}
			found.sort(Comparator.comparing((JSONObject c) -> c.optString("CommentTime")).reversed());
			return new JSONObject().put("Count", found.size()).put("Data", page(r, found));
		});
		get("/api/getstock", r -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject k : where("skus", "ProductGuid", r.p("ProductGuid"))) {
				JSONObject shop = shop(k.getString("ShopID"));
				if (k.getString("SpecDetail").equals(r.p("SpecDetail")) && k.getInt("GoodsStock") > 0 && shop != null) {
					double metres = distance(number(r.p("Latitude")), number(r.p("Longitude")), shop.getDouble("latitude"), shop.getDouble("longitude"));
					found.add(new JSONObject().put("Distance", String.valueOf(Math.round(metres))).put("GoodsStock", String.valueOf(k.getInt("GoodsStock")))
							.put("ShopID", shop.getString("ShopID")).put("ShopName", shop.getString("ShopName"))
							.put("MemLoginID", shop.getString("MemLoginID")).put("SpecDetail", k.getString("SpecDetail")));
				}
			}
			found.sort(Comparator.comparing((JSONObject s) -> number(s.optString("Distance"))));
			return new JSONObject().put("Data", page(r, found));
		});

		// 收藏的商品
		get("/api/Collect", r -> {
			if (collect(r.p("MemLoginID"), r.p("productGuid")) != null) {
				return ret("300");
			}
			if (first("products", "Guid", r.p("productGuid")) == null || r.p("MemLoginID").isEmpty()) {
				return ret("201");
			}
			table("collects").put(new JSONObject().put("MemLoginID", r.p("MemLoginID")).put("ProductGuid", r.p("productGuid"))
					.put("sellLoginid", r.p("sellLoginid")).put("shopname", r.p("shopname")).put("IsPlatform", r.p("IsPlatform"))
					.put("CreateTime", now()));
			return ret("202");
		});
		get("/api/collectcheck", r -> ret(collect(r.p("MemLoginID"), r.p("ProductGuid")) != null ? "true" : "false"));
		get("/api/mycollect/deletenew", r -> {
			JSONObject c = collect(r.p("MemLoginID"), r.p("Guid"));
			if (c != null) {
				remove("collects", c);
			}
			return ret(c != null ? "200" : "201");
		});
		get("/api/mycollect/list", r -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject c : where("collects", "MemLoginID", r.p("MemLoginID"))) {
				JSONObject shop = shop(c.optString("sellLoginid"));
				found.add(0, favourite(c.getString("ProductGuid"), shop != null ? shop : shop(c.optString("shopname"))));
			}
			return new JSONObject().put("Data", array(found));
		});

		// Footprints: one per product, newest last in the table
		any("/api/ProductBrowse/Add", r -> {
			if (!r.p("MemLoginID").isEmpty() && first("products", "Guid", r.p("ProductGuid")) != null) {
				for (JSONObject f : where("footprints", "MemLoginID", r.p("MemLoginID"))) {
					if (f.getString("ProductGuid").equals(r.p("ProductGuid"))) {
						remove("footprints", f);
					}
				}
				JSONObject f = new JSONObject().put("CreateTime", now());
				for (String k : new String[] { "MemLoginID", "ProductGuid", "ProductImage", "ShopPrice", "Name", "ShopID", "IsPlatform" }) {
					f.put(k, r.p(k));
				}
				table("footprints").put(f);
			}
			return ret("200");
		});
		get("/api/ProductBrowse/list", r -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject f : where("footprints", "MemLoginID", r.p("MemLoginID"))) {
				found.add(0, favourite(f.getString("ProductGuid"), shop(f.optString("ShopID"))));
			}
			return new JSONObject().put("Data", array(found));
		});

		// 商品列表和搜索
		get("/api/sysproduct/search", r -> list(r, p -> p.optString("IsPlatform").equals("1"), r.p("ProductCategoryCode"), false));
		get("/api/sysproduct/searchtype", r -> list(r, p -> p.optString("IsPlatform").equals("1"), r.p("ProductCategoryCode"), false));
		get("/api/product/search2/*", r -> list(r, p -> p.optString("IsPlatform").equals("0") && owns(p, r.p("shopid")), r.s(3), false));
		get("/api/product/search2new/*", r -> list(r, p -> p.optString("IsPlatform").equals("0") && owns(p, r.p("shopid")), r.s(3), false));
		get("/api/product/list/*", r -> list(r, p -> r.p("shopid").isEmpty() || p.optString("IsPlatform").equals("0") && owns(p, r.p("shopid")), r.s(3), false));
		get("/api/product1/type", r -> list(r, p -> p.optString("IsPlatform").equals("0") && owns(p, r.p("shopid")), "-1", true));
		get("/api/GetShopHotSysProductNew", r -> list(r, p -> p.optString("IsPlatform").equals("1") && stocks(p, r.p("ShopID")), r.p("code"), false));
		get("/api/nearshopproduct", r -> {
			List<JSONObject> found = new ArrayList<>();
			JSONArray shops = nearShops(r).getJSONArray("Data");
			for (int i = 0; i < shops.length(); i++) {
				String shop = shops.getJSONObject(i).getString("ShopID");
				found.addAll(goods(r, p -> p.optString("IsPlatform").equals("0") && owns(p, shop), "-1", false));
			}
			return new JSONObject().put("ProductInfo", array(found.subList(0, Math.min(found.size(), r.i("count", found.size())))));
		});

		// 分类
		get("/api/productcatagory/*", r -> categories("categories", c -> c.optString("FatherID").equals(r.s(2))));
		get("/api/productallcatagory", r -> categories("categories", c -> c.optString("shoptype").equals(r.p("shoptype"))));
		get("/api/shopproductallcatagory", r -> {
			JSONObject shop = shop(r.p("shopid"));
			return categories("shopcategories", c -> shop != null && c.optString("ShopID").equals(shop.optString("ShopID"))
					&& c.optString("shoptype").equals(r.p("shoptype")));
		});
		get("/api/productallcatagorynew", r -> categories("categories", c -> c.optString("shoptype").equals(r.p("shoptype"))
				&& (r.p("code").equals("0") ? c.optInt("FatherID") == 0 : c.optString("Code").startsWith(r.p("code")) && !c.optString("Code").equals(r.p("code")))));

		// 店铺收藏
		get("/api/Shopcollect/Add", r -> {
			if (shopCollect(r.p("memLoginID"), r.p("shopid")) != null) {
				return ret("300");
			}
			if (shop(r.p("shopid")) == null || r.p("memLoginID").isEmpty()) {
				return ret("201");
			}
			table("shopcollects").put(new JSONObject().put("MemLoginID", r.p("memLoginID")).put("ShopID", r.p("shopid")).put("CreateTime", now()));
			return ret("200");
		});
		get("/api/Shopcollect/Check", r -> ret(shopCollect(r.p("memLoginID"), r.p("shopid")) != null ? "true" : "false"));
		get("/api/Shopcollect/deletenew", r -> {
			JSONObject c = shopCollect(r.p("MemLoginID"), r.p("shopid"));
			if (c != null) {
				remove("shopcollects", c);
			}
			return ret(c != null ? "200" : "201");
		});
		get("/api/Shopcollect/list", r -> {
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject c : where("shopcollects", "MemLoginID", r.p("MemLoginID"))) {
				JSONObject shop = shop(c.getString("ShopID"));
				found.add(0, new JSONObject().put("ShopID", c.getString("ShopID")).put("ShopName", shop.getString("ShopName"))
						.put("MemLoginID", shop.getString("MemLoginID")).put("Address", shop.getString("Address")));
			}
			return new JSONObject().put("Data", array(found));
		});

		// 店铺留言板
		get("/api/GetShopMessageBoard", r -> {
			JSONObject shop = shop(r.p("ShopID"));
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject b : where("boards", "ReplyUser", shop == null ? r.p("ShopID") : shop.getString("MemLoginID"))) {
				JSONObject m = first("members", "MemLoginID", b.getString("MemLoginID"));
				found.add(new JSONObject(b.toString()).put("Photo", m == null || m.optString("Photo").equals("null") ? "" : m.optString("Photo")));
			}
			found.sort(Comparator.comparing((JSONObject b) -> b.optString("SendTime")).reversed());
			return new JSONObject().put("Data", page(r, found));
		});
		post("/api/ShopMessageBoard/add", r -> {
			if (r.p("Content").trim().isEmpty() || shop(r.p("ReplyUser")) == null) {
				return ret("201");
			}
			JSONObject b = new JSONObject().put("Guid", guid()).put("SendTime", now()).put("IsReply", "0").put("ReplyContent", "").put("ReplyTime", "");
			for (String k : new String[] { "ReplyUser", "MemLoginID", "MessageType", "Title", "Content" }) {
				b.put(k, r.p(k));
			}
			table("boards").put(b);
			return ret("200");
		});
	}

	/** Activities of a type (any when none is given) and of a shop (any when none), whose title holds the name. */
	static JSONObject activities(Req r) throws Exception {
		if (r.p("type").equals("5")) {
			return new JSONObject().put("activitylist", page(r, courses()));
		}
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < table("activities").length(); i++) {
			JSONObject a = table("activities").getJSONObject(i);
			if ((r.p("type").isEmpty() || a.optString("type").equals(r.p("type")))
					&& (r.p("shopid").isEmpty() || a.optString("MemLoginID").equals(r.p("shopid")))
					&& a.optString("ThemeTitle").contains(r.p("name"))) {
				found.add(a);
			}
		}
		return new JSONObject().put("activitylist", page(r, found));
	}

	/** Bought courses: the courses of every paid order, newest first. */
	static List<JSONObject> courses() throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < table("orders").length(); i++) {
			JSONObject o = table("orders").getJSONObject(i);
			JSONArray lines = o.optJSONArray("ProductList");
			for (int j = 0; o.optInt("PaymentStatus") == 1 && lines != null && j < lines.length(); j++) {
				JSONObject line = lines.getJSONObject(j);
				if (line.optString("IsReal").equals("0")) {
					found.add(new JSONObject().put("ProductName", line.optString("ProductName").replace(",", " "))
							.put("CreateTime", o.optString("PayTime").length() >= 10 ? o.optString("PayTime") : o.optString("CreateTime"))
							.put("ProductGuid", line.optString("ProductGuid")).put("MemLoginID", o.optString("ShopID"))
							.put("ShopID2", o.optString("ShopID2")).put("IsPlatform", line.optString("IsPlatform")));
				}
			}
		}
		found.sort(Comparator.comparing((JSONObject c) -> c.optString("CreateTime")).reversed());
		return found;
	}

	/** Shops of the city (any when none is given) within the distance, nearest first. */
	static JSONObject nearShops(Req r) throws Exception {
		double lng = number(r.p("longitude")), lat = number(r.p("latitude"));
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < table("shops").length(); i++) {
			JSONObject shop = table("shops").getJSONObject(i);
			double metres = distance(lat, lng, shop.getDouble("latitude"), shop.getDouble("longitude"));
			shop.put("Distance", Double.isNaN(metres) ? "" : String.valueOf(Math.round(metres)));
			String city = r.p("CtiyDomainName").isEmpty() ? r.p("city") : r.p("CtiyDomainName");
			if ((city.isEmpty() || shop.getString("city").equals(city))
					&& (r.p("distance").isEmpty() || metres <= number(r.p("distance")))) {
				found.add(shop);
			}
		}
		found.sort((a, b) -> Double.compare(number(a.optString("Distance")), number(b.optString("Distance"))));
		return new JSONObject().put("Count", found.size()).put("Data", page(r, found));
	}

	/** The shop a value names: its ShopID, its owner's MemLoginID or its name; null for none. */
	static JSONObject shop(String id) throws Exception {
		for (String key : new String[] { "ShopID", "MemLoginID", "ShopName" }) {
			JSONObject shop = id.isEmpty() ? null : first("shops", key, id);
			if (shop != null) {
				return shop;
			}
		}
		return null;
	}

	/** The product is the named shop's own ("" names every shop). */
	static boolean owns(JSONObject p, String shop) {
		try {
			return shop.isEmpty() || shop(shop) != null && shop(shop).getString("MemLoginID").equals(p.optString("MemLoginID"));
		} catch (Exception e) {
			return false;
		}
	}

	/** The named shop has the product: a spec of it in stock there, or it has no specs to stock (a course). */
	static boolean stocks(JSONObject p, String shop) {
		try {
			List<JSONObject> skus = where("skus", "ProductGuid", p.optString("Guid"));
			for (JSONObject k : skus) {
				if (shop(shop) != null && k.getString("ShopID").equals(shop(shop).getString("MemLoginID")) && k.getInt("GoodsStock") > 0) {
					return true;
				}
			}
			return skus.isEmpty();
		} catch (Exception e) {
			return false;
		}
	}

	/** A list answer: the goods that pass, paged, with their count. */
	static JSONObject list(Req r, Predicate<JSONObject> keep, String code, boolean absolute) throws Exception {
		List<JSONObject> found = goods(r, keep, code, absolute);
		return new JSONObject().put("Count", found.size()).put("Data", page(r, found));
	}

	/**
	 * The goods that pass the test, the isreal filter, the category (a code and those under it; -1 or none = all)
	 * and the name, in the order the request asks: sorts SaleNumber, Price or ModifyTime, isASC; Random keeps
	 * the stored order.
	 */
	static List<JSONObject> goods(Req r, Predicate<JSONObject> keep, String code, boolean absolute) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < table("products").length(); i++) {
			JSONObject p = table("products").getJSONObject(i);
			if (keep.test(p) && (r.p("isreal").isEmpty() || p.getString("IsReal").equals(r.p("isreal")))
					&& (code.isEmpty() || code.equals("-1") || p.getString("ProductCategoryCode").startsWith(code))
					&& p.getString("Name").contains(r.p("name"))) {
				found.add(product(p, absolute));
			}
		}
		String key = r.p("sorts").equals("Price") ? "ShopPrice" : r.p("sorts");
		if (key.equals("ModifyTime")) {
			found.sort(Comparator.comparing((JSONObject p) -> p.optString(key)));
		} else if (key.equals("ShopPrice") || key.equals("SaleNumber")) {
			found.sort(Comparator.comparing((JSONObject p) -> number(p.optString(key))));
		}
		if (!key.equals("Random") && r.p("isASC").equalsIgnoreCase("false")) {
			Collections.reverse(found);
		}
		return found;
	}

	/** A product with every key the screens read, its shop's and its category's; images absolute or relative. */
	static JSONObject product(JSONObject p, boolean absolute) throws Exception {
		JSONObject o = new JSONObject(p.toString());
		for (String[] d : DEFAULTS) {
			o.put(d[0], p.optString(d[0], d[1]));
		}
		JSONObject shop = shop(p.getString("MemLoginID"));
		JSONObject category = first("categories", "Code", p.getString("ProductCategoryCode"));
		String host = absolute ? IMG : "";
		StringBuilder images = new StringBuilder();
		for (String image : p.getString("MultiImages").split(",")) {
			images.append(images.length() > 0 ? "," : "").append(host).append(image);
		}
		return o.put("OriginalImage", host + p.getString("OriginalImage")).put("SmallImage", host + p.getString("OriginalImage"))
				.put("ThumbImage", host + p.getString("OriginalImage")).put("MultiImages", images.toString())
				.put("RepertoryCount", String.valueOf(p.getInt("RepertoryCount")))
				.put("ShopID", shop == null ? "" : shop.getString("ShopID")).put("ShopName", shop == null ? "" : shop.getString("ShopName"))
				.put("SubstationID", shop == null ? "0" : shop.getString("SubstationID"))
				.put("ProductCategoryName", category == null ? "" : category.getString("Name"))
				.put("CreateTime", p.getString("ModifyTime"));
	}

	/** A favourite's or a footprint's row: the product, at its own shop or (a platform product) the given one. */
	static JSONObject favourite(String guid, JSONObject at) throws Exception {
		JSONObject p = first("products", "Guid", guid);
		JSONObject shop = p.getString("IsPlatform").equals("0") ? shop(p.getString("MemLoginID")) : at;
		return new JSONObject().put("ProductGuid", guid).put("Name", p.getString("Name")).put("ShopPrice", p.getString("ShopPrice"))
				.put("OriginalImage", IMG + p.getString("OriginalImage")).put("IsPlatform", p.getString("IsPlatform"))
				.put("IsReal", p.getString("IsReal")).put("ShopID", shop == null ? "" : shop.getString("ShopID"))
				.put("MemLoginID", shop == null ? "" : shop.getString("MemLoginID"));
	}

	static JSONObject collect(String member, String product) throws Exception {
		for (JSONObject c : where("collects", "MemLoginID", member)) {
			if (c.getString("ProductGuid").equals(product)) {
				return c;
			}
		}
		return null;
	}

	static JSONObject shopCollect(String member, String shop) throws Exception {
		for (JSONObject c : where("shopcollects", "MemLoginID", member)) {
			if (c.getString("ShopID").equals(shop)) {
				return c;
			}
		}
		return null;
	}

	/** The categories of a table that pass, each with its children's names as its description. */
	static JSONObject categories(String table, Predicate<JSONObject> keep) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < table(table).length(); i++) {
			JSONObject c = table(table).getJSONObject(i);
			if (keep.test(c)) {
				StringBuilder children = new StringBuilder();
				for (JSONObject child : where(table, "FatherID", c.getString("ID"))) {
					children.append(children.length() > 0 ? " " : "").append(child.getString("Name"));
				}
				found.add(new JSONObject(c.toString()).put("Description", children.toString()).put("logoimg", "/ImgUpload/category" + c.getInt("ID") + ".jpg"));
			}
		}
		return new JSONObject().put("productcatagory", array(found));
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
