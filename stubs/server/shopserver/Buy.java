package shopserver;

import static shopserver.ShopServer.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The shop server's buying paths: addresses and regions, the cart, orders and checkout, payment from the
 * coin balance, refunds, reviews, vouchers, the coin ledger and recharges, and the Alipay pages.
 */
class Buy {
	private static final Random random = new Random();
	private static int orderNo;

	static void routes() {
		get("/api/payment", r -> new JSONObject().put("PaymentList", table("payments")));

		// 收货地址, 地区
		get("/api/address/*", r -> new JSONObject().put("AddressList", array(where("addresses", "MemLoginID", r.s(2)))));
		post("/api/address", r -> ret(Account.member(r.p("MemLoginID")) != null && !r.p("Temp").isEmpty()
				? saveAddress(new JSONObject().put("Guid", guid()).put("MemLoginID", r.p("MemLoginID")), r) : "202"));
		get("/api/addressnew", r -> {
			JSONObject a = first("addresses", "Guid", r.p("id"));
			return ret(a != null && a.getString("MemLoginID").equals(r.p("MemLoginID")) ? saveAddress(a, r) : "202");
		});
		get("/api/address/del/*", Buy::deleteAddress);
		get("/api/getmemberaddressisdefault", r -> {
			List<JSONObject> all = where("addresses", "MemLoginID", r.p("MemLoginID"));
			JSONObject d = all.isEmpty() ? null : all.get(0);
			for (JSONObject a : all) {
				d = a.getString("IsDefault").equals("1") ? a : d;
			}
			return new JSONObject().put("Data", d == null ? new JSONArray() : new JSONArray().put(d));
		});
		get("/api/region/*", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject g : where("regions", "FatherID", r.s(2))) {
				out.put(new JSONObject().put("ID", g.get("ID")).put("Name", g.get("Name")).put("Code", g.get("Code")));
			}
			return new JSONObject().put("RegionList", out);
		});

		// 购物车
		get("/api/shoppingcart/*", r -> new JSONObject().put("shoppingCart", cart(r.s(2))));
		get("/api/shoppingcart/*/*", r -> {
			JSONObject line = first("cart", "Guid", r.s(3));
			boolean mine = line != null && line.getString("MemLoginID").equals(r.s(2));
			if (mine) {
				remove("cart", line);
			}
			return ret(mine ? "200" : "201");
		});
		get("/api/shoppingcart2/*", r -> {
			Map<String, JSONObject> groups = new LinkedHashMap<>();
			JSONArray lines = cart(r.s(2));
			for (int i = 0; i < lines.length(); i++) {
				JSONObject line = lines.getJSONObject(i);
				JSONObject g = groups.get(line.getString("ShopID"));
				if (g == null) {
					g = new JSONObject().put("Price", "0.00").put("Shop", line.get("ShopName")).put("ShopID", line.get("ShopID"))
							.put("Data", new JSONArray());
					groups.put(line.getString("ShopID"), g);
				}
				g.getJSONArray("Data").put(line);
				g.put("Price", money(g.getDouble("Price") + line.getDouble("BuyPrice") * line.getInt("BuyNumber")));
			}
			return new JSONObject().put("DATA", new JSONArray(groups.values()));
		});
		post("/api/shoppingcart", Buy::addToCart);
		post("/api/shoppingcart2", r -> ret(Account.member(r.p("MemLoginID")) == null || r.i("BuyNumber", 0) < 1 ? "203"
				: r.i("BuyNumber", 0) > stock(r.p("ProductGuid"), r.p("SpecificationValue"), r.p("ShopID")) ? "201" : "202"));

		// 订单
		post("/api/order", Buy::createOrders);
		get("/api/order/membernew/OrderList", Buy::orderList);
		get("/api/order/member/OrderList", Buy::orderList);
		get("/api/order/OrderUpdate/*", r -> {
			JSONObject o = first("orders", "Guid", r.s(3));
			boolean open = o != null && o.getInt("PaymentStatus") == 0 && o.getInt("OderStatus") == 0;
			if (open) {
				o.put("OderStatus", 6);
				JSONObject v = first("membervouchers", "Guid", o.optString("VoucherGuid"));
				if (v != null) {
					v.put("IsUse", "0").put("UseTime", "");
				}
				JSONObject m = Account.member(o.getString("MemLoginID"));
				if (m != null) {
					m.put("Score", String.valueOf(m.optInt("Score") + o.optInt("UseScore")));
				}
			}
			return ret(open ? "200" : "201");
		});
		get("/api/order/UpdateShipmentStatus/*/*", r -> {
			for (JSONObject o : where("orders", "OrderNumber", r.p("OrderNumber"))) {
				if (o.getString("MemLoginID").equals(r.s(4)) && o.getInt("OderStatus") == 2 && o.getInt("ShipmentStatus") == 1) {
					o.put("OderStatus", 3).put("ShipmentStatus", 2).put("ReceiptTime", now());
					return ret(true);
				}
			}
			return ret(false);
		});
		get("/api/getorderno", r -> new JSONObject().put("OrderNumber",
				now().replaceAll("\\D", "") + String.format(Locale.ROOT, "%04d", ++orderNo)));
		get("/api/order/BuyAdvancePayment/*", Buy::payWithCoins);
		get("/api/Appshopfeetemplatenew.ashx", r -> {
			double express = express(r.p("code"), r.p("shopid"));
			return new JSONObject().put("Data", new JSONArray().put(new JSONObject().put("ID", "1").put("Name", "快递").put("Express", express))
					.put(new JSONObject().put("ID", "2").put("Name", "EMS").put("Express", express + 10)));
		});
		get("/api/Appshopfeetemplate", r -> {
			double express = express(r.p("code"), "");
			return new JSONObject().put("WL", new JSONObject().put("Express", express).put("Ems", express + 10).put("Surface", 0));
		});
		get("/api/shopadmin/MainFullReceive.ashx", Buy::checkoutOffers);
		// 积分兑换比例: 多少积分抵 1 元
		get("/api/main/admin/GetMember.ashx", r -> new JSONObject().put("reta", db.getString("pointsRate")));

		// 退款
		get("/api/refundreason", r -> new JSONObject().put("RefundReason", table("refundreasons")));
		post("/api/order/Returnofgoods2", Buy::applyRefund);
		get("/api/refund", r -> {
			JSONArray out = new JSONArray();
			List<JSONObject> found = where("refunds", "OrderGuid", r.p("guid"));
			for (int i = found.size() - 1; i >= 0; i--) {
				JSONObject f = found.get(i);
				JSONObject reason = first("refundreasons", "ID", f.getString("RefundReason"));
				out.put(new JSONObject().put("RefundMoney", f.get("RefundMoney")).put("RefundContent", f.get("RefundContent"))
						.put("ApplyTime", f.get("ApplyTime")).put("RefundReasonContent", reason == null ? "" : reason.get("content")));
			}
			return new JSONObject().put("Refund", out);
		});

		// 评论
		post("/api/AddProductComment", r -> {
			JSONArray data;
			try {
				data = new JSONArray(r.p("Data"));
			} catch (JSONException e) {
				return ret("201");
			}
			for (int i = 0; i < data.length(); i++) {
				if (reviewed(data.optJSONObject(i)) == null) {
					return ret("201");
				}
			}
			for (int i = 0; i < data.length(); i++) {
				review(data.getJSONObject(i));
			}
			return ret(data.length() > 0 ? "200" : "201");
		});
		post("/api/ProductComment/Add", r -> {
			JSONObject c = new JSONObject();
			for (String k : new String[] { "ProductGuid", "OrderGuid", "MemLoginID", "Comment", "CommentType", "Speed", "Attitude", "Character", "ShopID" }) {
				c.put(k, r.p(k));
			}
			boolean ok = reviewed(c) != null;
			if (ok) {
				review(c);
			}
			return ret(ok ? "200" : "201");
		});

		// 悦券
		get("/api/membervoucher/*", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject mv : where("membervouchers", "MemLoginID", r.s(2))) {
				JSONObject v = voucher(first("vouchers", "Guid", mv.getString("VoucherGuid")));
				out.add(v.put("CreateTime", mv.get("CreateTime")).put("IsUse", mv.get("IsUse")).put("UseTime", mv.get("UseTime")));
			}
			return new JSONObject().put("Data", array(out));
		});
		get("/api/shopvoucher", r -> {
			List<JSONObject> out = new ArrayList<>();
			for (String shop : r.p("shopid").split(",")) {
				for (JSONObject v : where("vouchers", "ShopMemLoginID", shop)) {
					if (v.getString("Validity").compareTo(now()) > 0) {
						out.add(voucher(v));
					}
				}
			}
			return new JSONObject().put("voucherinfo", page(r, out));
		});
		get("/api/openapi/MemberVoucher.ashx", r -> {
			JSONObject v = first("vouchers", "Guid", r.p("guid"));
			String statu = v == null || Account.member(r.p("memid")) == null ? "none"
					: v.getString("ShopMemLoginID").equals(r.p("memid")) ? "self"
					: held(r.p("memid"), v.getString("Guid")) ? "noget" : v.getInt("Count") < 1 ? "nocount" : "goon";
			if (statu.equals("goon")) {
				v.put("Count", v.getInt("Count") - 1);
				table("membervouchers").put(new JSONObject().put("Guid", guid()).put("VoucherGuid", v.get("Guid"))
						.put("MemLoginID", r.p("memid")).put("CreateTime", now()).put("IsUse", "0").put("UseTime", ""));
			}
			return new JSONObject().put("statu", statu);
		});

		// 悦币
		get("/api/getadvancepaymentlist/*", r -> {
			List<JSONObject> out = where("coins", "MemLoginID", r.s(2));
			out.sort((a, b) -> b.optString("CreateTime").compareTo(a.optString("CreateTime")));
			return new JSONObject().put("getcoinlist", array(out));
		});
		get("/api/mobile/recharge.ashx", r -> {
			double amount = number(r.p("money"));
			boolean ok = Account.member(r.p("memloginid")) != null && amount > 0 && r.p("ordernum").startsWith("C")
					&& first("recharges", "OrderNumber", r.p("ordernum")) == null;
			if (ok) {
				table("recharges").put(new JSONObject().put("OrderNumber", r.p("ordernum")).put("MemLoginID", r.p("memloginid"))
						.put("Money", money(amount)).put("CreateTime", now()).put("IsPay", 0));
			}
			return new JSONObject().put("tip", ok ? "1" : "0");
		});

		// 支付宝手机网站支付的页面 (下单, 订单列表, 悦币充值)
		for (String page : new String[] { "/alipay/default.aspx", "/alipay2/default.aspx", "/alipay3/default.aspx" }) {
			get(page, Buy::alipayPage);
		}
	}

	/**
	 * The member's orders in a list: t 0 all, 1 unpaid, 2 paid and not shipped, 3 shipped, 8 received and not
	 * reviewed, 10 refunds; isreal "1" real goods, "0" virtual, "" both. Cancelled orders (OderStatus 6) are kept
	 * out of all but t=0, and orders under refund out of t=2 and t=3 (a refused refund puts them back).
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
				in = pay == 1 && state == 1 && ship == 0 && (refund == -1 || refund == 2);
				break;
			case "3":
				in = state == 2 && ship == 1 && (refund == -1 || refund == 2);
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

	/** G2 and G3: the member's orders by status, newest first, each with its shop's name, phone and address. */
	static JSONObject orderList(Req r) throws Exception {
		List<JSONObject> found = orders(r.p("memLoginID"), r.p("t"), r.p("isreal"));
		found.sort((a, b) -> b.optString("CreateTime").compareTo(a.optString("CreateTime")));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : found) {
			JSONObject v = new JSONObject(o.toString());
			JSONObject shop = first("shops", "MemLoginID", o.getString("ShopID"));
			String where = shop == null ? "" : shop.optString("AddressValue");
			v.put("ShopID2", shop == null ? "" : shop.get("ShopID")).put("ShopName", shop == null ? "" : shop.get("ShopName"))
					.put("ShopTel", shop == null ? "" : shop.get("Tel")).put("shopPhone", shop == null ? "" : shop.get("Phone"))
					.put("shopAddressValue", where.contains("|") ? where.substring(0, where.indexOf('|')) : where)
					.put("shopAddress", shop == null ? "" : shop.get("Address")).put("VRefundType", o.optInt("VRefundType"));
			for (String k : new String[] { "PaymentName", "PayTime", "DispatchTime", "ReceiptTime", "identifycode" }) {
				v.put(k, o.optString(k));
			}
			out.add(v);
		}
		return new JSONObject().put("Count", out.size()).put("Data", page(r, out));
	}

	// ---- 收货地址 ----

	/** Writes the form of an add (B2) or an update (B3) into the address; a default one is the member's only default. */
	static String saveAddress(JSONObject a, Req r) throws Exception {
		String code = r.p("Addresscode"), temp = r.p("Temp").isEmpty() ? a.optString("Area") : r.p("Temp");
		for (String k : new String[] { "NAME", "Mobile", "Tel", "Email", "Postalcode", "Address" }) {
			a.put(k, r.p(k));
		}
		a.put("Area", temp).put("AddressValue", temp + "|" + code).put("AddressCode", code).put("IsDefault", r.p("IsDefault"));
		List<JSONObject> all = where("addresses", "MemLoginID", a.getString("MemLoginID"));
		if (!all.contains(a)) {
			table("addresses").put(a);
			all.add(a);
		}
		if (all.size() == 1 || a.getString("IsDefault").equals("1")) {
			setDefault(all, a);
		}
		return "201";
	}

	/** B4: t=1 deletes the address (another becomes the default), t=2 makes it the default. */
	static JSONObject deleteAddress(Req r) throws Exception {
		JSONObject a = first("addresses", "Guid", r.s(3));
		if (a == null || !a.getString("MemLoginID").equals(r.p("MemLoginID"))) {
			return ret("202");
		}
		List<JSONObject> all = where("addresses", "MemLoginID", a.getString("MemLoginID"));
		if (r.p("t").equals("2")) {
			setDefault(all, a);
		} else {
			remove("addresses", a);
			all.remove(a);
			if (a.getString("IsDefault").equals("1") && !all.isEmpty()) {
				setDefault(all, all.get(0));
			}
		}
		return ret("201");
	}

	static void setDefault(List<JSONObject> all, JSONObject chosen) throws Exception {
		for (JSONObject a : all) {
			a.put("IsDefault", a == chosen ? "1" : "0");
		}
	}

	// ---- 购物车 ----

	/** The member's cart lines, each with its shop and the stock the app checks on "+". */
	static JSONArray cart(String member) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject line : where("cart", "MemLoginID", member)) {
			JSONObject shop = first("shops", "MemLoginID", line.getString("ShopID"));
			String stock = String.valueOf(stock(line.getString("ProductGuid"), line.getString("SpecificationValue"), line.getString("ShopID")));
			out.put(new JSONObject(line.toString()).put("ShopName", shop == null ? line.optString("ShopName") : shop.get("ShopName"))
					.put("ShopID2", shop == null ? "" : shop.get("ShopID")).put("RepertoryCount", stock).put("GoodsStock", stock)
					.put("Attributes", "0").put("ExtensionAttriutes", "").put("RepertoryNumber", "").put("IsJoinActivity", 0)
					.put("SubstationID", "0").put("Post_fee", "0.00").put("Express_fee", "0.00").put("Ems_fee", "0.00").put("isvisible", "yy"));
		}
		return out;
	}

	/** F3: adds the goods (BuyNumber is the quantity, or ±1 from the cart) to the line of that product, spec and shop. */
	static JSONObject addToCart(Req r) throws Exception {
		String member = r.p("MemLoginID");
		JSONObject line = null;
		for (JSONObject l : where("cart", "MemLoginID", member)) {
			if (l.getString("ProductGuid").equals(r.p("ProductGuid")) && l.getString("SpecificationValue").equals(r.p("SpecificationValue"))
					&& l.getString("ShopID").equals(r.p("ShopID"))) {
				line = l;
			}
		}
		int n = r.i("BuyNumber", 0), total = (line == null ? 0 : line.getInt("BuyNumber")) + n;
		if (Account.member(member) == null || n == 0 || total < 1) {
			return ret("203");
		}
		if (n > 0 && total > stock(r.p("ProductGuid"), r.p("SpecificationValue"), r.p("ShopID"))) {
			return ret("201");
		}
		if (line == null) {
			String img = r.p("OriginalImge");
			line = new JSONObject().put("Guid", guid()).put("MemLoginID", member).put("CreateTime", now())
					.put("OriginalImge", "http://img.mall.cn" + img.substring(Math.max(img.indexOf("/ImgUpload/"), 0)))
					.put("BuyPrice", amount(r.p("BuyPrice").isEmpty() ? r.p("ShopPrice") : r.p("BuyPrice")))
					.put("MarketPrice", amount(r.p("MarketPrice")));
			for (String k : new String[] { "ProductGuid", "Name", "ShopPrice", "SpecificationName", "SpecificationValue", "IsPlatform", "IsReal", "ShopID", "ShopName" }) {
				line.put(k, r.p(k));
			}
			table("cart").put(line);
		}
		line.put("BuyNumber", total);
		return ret("202");
	}

	/**
	 * Stock of the goods at a shop: the catalogue's SKU row of that spec and shop (or of any shop when the row
	 * names none), else the product's RepertoryCount; 0 when the catalogue doesn't know it.
	 */
	static int stock(String product, String spec, String shop) throws Exception {
		for (JSONObject s : where("skus", "ProductGuid", product)) {
			if (s.optString("SpecDetail").equals(spec) && (s.optString("ShopID").isEmpty() || s.optString("ShopID").equals(shop))) {
				return s.optInt("GoodsStock");
			}
		}
		JSONObject p = first("products", "Guid", product);
		return p == null || !spec.isEmpty() ? 0 : p.optInt("RepertoryCount");
	}

	// ---- 订单 ----

	/**
	 * G1: one order per shop object of Data (or the legacy model=). The ordered cart lines go, the voucher is spent,
	 * the score is taken; 202 when an object has no goods or no price.
	 */
	static JSONObject createOrders(Req r) throws Exception {
		JSONArray data;
		try {
			data = r.p("Data").isEmpty() ? new JSONArray().put(new JSONObject(r.p("model"))) : new JSONArray(r.p("Data"));
		} catch (JSONException e) {
			return ret("202");
		}
		List<JSONObject> made = new ArrayList<>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject in = data.getJSONObject(i);
			JSONArray items = in.optJSONArray("ProductList");
			double pay = number(in.optString("ShouldPayPrice"));
			String member = in.optString("MemLoginID");
			if (items == null || items.length() == 0 || Double.isNaN(pay)) {
				return ret("202");
			}
			if (Account.member(member) == null) {
				member = items.getJSONObject(0).optString("MemLoginID");
			}
			JSONArray list = new JSONArray();
			String fee = "1";
			for (int k = 0; k < items.length(); k++) {
				JSONObject it = items.getJSONObject(k);
				String img = it.optString("ProductImg");
				list.put(new JSONObject().put("ProductGuid", it.optString("ProductGuid")).put("ProductName", it.optString("ProductName"))
						.put("ShopPrice", money(amount(it.optString("BuyPrice")))).put("BuyNumber", it.optInt("BuyNumber"))
						.put("SpecificationName", it.optString("SpecificationName")).put("SpecificationValue", it.optString("SpecificationValue"))
						.put("CartGuid", it.optString("Guid"))
						.put("ProductImg", img.startsWith("http") ? img : "http://img.mall.example" + img));
				fee = it.optString("IsReal").equals("0") ? "2" : fee;
			}
			made.add(new JSONObject().put("Guid", guid()).put("OrderNumber", in.optString("OrderNumber")).put("TradeID", in.optString("TradeID"))
					.put("MemLoginID", member).put("ShopID", items.getJSONObject(0).optString("ShopID")).put("FeeType", fee)
					.put("PaymentStatus", 0).put("OderStatus", 0).put("ShipmentStatus", 0).put("IsBuyComment", 0).put("VRefundStatus", -1)
					.put("VRefundType", 0).put("ShouldPayPrice", money(pay)).put("DispatchPrice", money(amount(in.optString("DispatchPrice"))))
					.put("PostageGuid", in.optString("PostageGuid")).put("CreateTime", now()).put("Name", in.optString("Name"))
					.put("Mobile", in.optString("Mobile")).put("Tel", in.optString("Tel")).put("Email", in.optString("Email"))
					.put("Address", in.optString("Address")).put("Postalcode", in.optString("Postalcode"))
					.put("ClientToSellerMsg", in.optString("ClientToSellerMsg")).put("VoucherGuid", in.optString("VoucherGuid"))
					.put("UseScore", (int) amount(in.optString("UseScore")))
					.put("identifycode", fee.equals("2") ? String.format(Locale.ROOT, "88%010d", random.nextInt(Integer.MAX_VALUE)) : "")
					.put("ProductList", list));
		}
		for (JSONObject o : made) {
			table("orders").put(o);
			for (int k = 0; k < o.getJSONArray("ProductList").length(); k++) {
				JSONObject line = first("cart", "Guid", o.getJSONArray("ProductList").getJSONObject(k).getString("CartGuid"));
				if (line != null && line.getString("MemLoginID").equals(o.getString("MemLoginID"))) {
					remove("cart", line);
				}
			}
			JSONObject v = first("membervouchers", "Guid", o.getString("VoucherGuid"));
			if (v != null && v.getString("MemLoginID").equals(o.getString("MemLoginID"))) {
				v.put("IsUse", "1").put("UseTime", now());
			}
			JSONObject m = Account.member(o.getString("MemLoginID"));
			if (m != null) {
				m.put("Score", String.valueOf(Math.max(m.optInt("Score") - o.getInt("UseScore"), 0)));
			}
		}
		return ret(made.isEmpty() ? "202" : "201");
	}

	/**
	 * G8: pays the member's unpaid orders of that order number or trade from the coin balance, when the payment
	 * password is right and the balance covers them; the ledger records it.
	 */
	static JSONObject payWithCoins(Req r) throws Exception {
		JSONObject m = Account.member(r.s(3));
		String no = r.p("OrderNumber");
		List<JSONObject> due = new ArrayList<>();
		double sum = 0;
		for (JSONObject o : where("orders", "MemLoginID", r.s(3))) {
			if ((o.getString("OrderNumber").equals(no) || o.getString("TradeID").equals(no)) && o.getInt("PaymentStatus") == 0
					&& o.getInt("OderStatus") == 0) {
				due.add(o);
				sum += o.getDouble("ShouldPayPrice");
			}
		}
		double balance = m == null ? 0 : number(m.optString("AdvancePayment"));
		if (due.isEmpty() || !m.optString("PayPwd").equals(r.p("PayPwd")) || m.optString("PayPwd").isEmpty() || balance < sum) {
			return new JSONObject().put("RESULT", "0");
		}
		m.put("AdvancePayment", money(balance - sum));
		table("coins").put(new JSONObject().put("CreateTime", now()).put("MemLoginID", r.s(3)).put("Memo", "订单" + no + "支付")
				.put("OperateType", "0").put("OperateMoney", money(sum)));
		for (JSONObject o : due) {
			o.put("PaymentStatus", 1).put("OderStatus", 1).put("ShipmentStatus", 0).put("PayTime", now()).put("PaymentName", "悦币支付");
		}
		return new JSONObject().put("RESULT", "1");
	}

	/** Delivery fee from the shop: 10 within the shop's province (the one whose code starts as the region code does), else 15. */
	static double express(String code, String shop) throws Exception {
		JSONObject s = first("shops", "MemLoginID", shop);
		for (JSONObject p : where("regions", "FatherID", "0")) {
			if (s != null && code.length() >= 2 && p.getString("Code").startsWith(code.substring(0, 2))
					&& s.optString("AddressValue").startsWith(p.getString("Name"))) {
				return 10;
			}
		}
		return 15;
	}

	/**
	 * G11. getFullReceiveNew: the score the platform goods' subtotal lets the member spend (1 per 10 yuan).
	 * getVoucherNew: the member's unused, unexpired vouchers of the shop that the subtotal reaches, largest first.
	 */
	static JSONObject checkoutOffers(Req r) throws Exception {
		double subtotal = number(r.p("money"));
		List<JSONObject> out = new ArrayList<>();
		if (r.p("type").equalsIgnoreCase("getVoucherNew")) {
			for (JSONObject mv : where("membervouchers", "MemLoginID", r.p("MemLoginID"))) {
				JSONObject v = first("vouchers", "Guid", mv.getString("VoucherGuid"));
				if (mv.getString("IsUse").equals("0") && v.getString("ShopMemLoginID").equals(r.p("ShopMemLoginID"))
						&& v.getString("Validity").compareTo(now()) > 0 && number(v.getString("ConditionsMoney")) <= subtotal) {
					out.add(new JSONObject().put("guid", mv.get("Guid")).put("parvalue", v.get("ParValue")).put("conditionsmoney", v.get("ConditionsMoney")));
				}
			}
			out.sort((a, b) -> Double.compare(number(b.optString("parvalue")), number(a.optString("parvalue"))));
		} else if (subtotal >= 10) {
			out.add(new JSONObject().put("downmoney", String.valueOf((int) (subtotal / 10))));
		}
		return new JSONObject().put("Data", array(out));
	}

	// ---- 退款 ----

	/** H2: a paid order of the member, not under refund, with a known reason, is under refund from now on. */
	static JSONObject applyRefund(Req r) throws Exception {
		JSONObject o = first("orders", "Guid", r.p("OrderID"));
		boolean ok = o != null && o.getString("MemLoginID").equals(r.p("MemLoginID")) && o.getInt("PaymentStatus") == 1
				&& (o.getInt("VRefundStatus") == -1 || o.getInt("VRefundStatus") == 2) && first("refundreasons", "ID", r.p("RefundReason")) != null;
		if (ok) {
			o.put("VRefundStatus", 0).put("VRefundType", r.i("RefundType", 0));
			table("refunds").put(new JSONObject().put("OrderGuid", o.get("Guid")).put("MemLoginID", r.p("MemLoginID"))
					.put("ShopID", r.p("ShopID")).put("RefundType", r.p("RefundType")).put("RefundMoney", r.p("RefundMoney"))
					.put("RefundReason", r.p("RefundReason")).put("RefundContent", r.p("RefundContent")).put("ApplyTime", now()));
		}
		return ret(ok);
	}

	// ---- 评论 ----

	/** The received order a review is for, when the goods are in it and have no review from that order yet; else null. */
	static JSONObject reviewed(JSONObject c) throws Exception {
		JSONObject o = c == null ? null : first("orders", "Guid", c.optString("OrderGuid"));
		if (o == null || o.getInt("OderStatus") != 3 || o.getInt("IsBuyComment") != 0
				|| !(o.getString("MemLoginID").equals(c.optString("MemLoginID")) || c.optString("MemLoginID").equals("匿名"))) {
			return null;
		}
		for (JSONObject done : where("comments", "OrderGuid", o.getString("Guid"))) {
			if (done.optString("ProductGuid").equals(c.optString("ProductGuid"))) {
				return null;
			}
		}
		JSONArray items = o.getJSONArray("ProductList");
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("ProductGuid").equals(c.optString("ProductGuid"))) {
				return o;
			}
		}
		return null;
	}

	/** Adds the review to the goods' reviews; the order is reviewed once each of its goods is. */
	static void review(JSONObject c) throws Exception {
		JSONObject o = reviewed(c);
		table("comments").put(new JSONObject().put("Guid", guid()).put("ProductGuid", c.optString("ProductGuid"))
				.put("OrderGuid", o.get("Guid")).put("MemLoginID", c.optString("MemLoginID")).put("Comment", c.optString("Comment"))
				.put("CommentType", c.optString("CommentType")).put("Speed", c.optString("Speed")).put("Attitude", c.optString("Attitude"))
				.put("Character", c.optString("Character")).put("CommentTime", now()).put("Reply", "").put("ReplyTime", ""));
		if (where("comments", "OrderGuid", o.getString("Guid")).size() >= o.getJSONArray("ProductList").length()) {
			o.put("IsBuyComment", 1);
		}
	}

	// ---- 悦券 ----

	/** A voucher as the voucher lists show it, with its shop's name. */
	static JSONObject voucher(JSONObject v) throws Exception {
		JSONObject shop = first("shops", "MemLoginID", v.getString("ShopMemLoginID"));
		return new JSONObject(v.toString()).put("ShopName", shop == null ? "" : shop.get("ShopName"));
	}

	static boolean held(String member, String voucher) throws Exception {
		for (JSONObject mv : where("membervouchers", "MemLoginID", member)) {
			if (mv.getString("VoucherGuid").equals(voucher)) {
				return true;
			}
		}
		return false;
	}

	// ---- 支付宝 ----

	/**
	 * W1: the Alipay page of an order, a trade or a recharge: what is due and whether it is paid. The Alipay service
	 * can't be had, so the page takes no payment; its button goes back to the order list through the app's bridge.
	 */
	static String alipayPage(Req r) throws Exception {
		String no = r.p("out_trade_no");
		double due = 0;
		boolean found = false, paid = true;
		for (int i = 0; i < table("orders").length(); i++) {
			JSONObject o = table("orders").getJSONObject(i);
			if (!no.isEmpty() && (o.getString("OrderNumber").equals(no) || o.getString("TradeID").equals(no)) && o.getInt("OderStatus") != 6) {
				found = true;
				due += o.getDouble("ShouldPayPrice");
				paid &= o.getInt("PaymentStatus") == 1;
			}
		}
		JSONObject recharge = first("recharges", "OrderNumber", no);
		if (recharge != null) {
			found = true;
			due = recharge.getDouble("Money");
			paid = recharge.getInt("IsPay") == 1;
		}
		String body = !found ? "<p>订单不存在</p>"
				: "<p>订单号: " + no + "</p><p>应付金额: ￥" + money(due) + "</p><p>" + (paid ? "已支付" : "待支付 (支付宝暂不可用)") + "</p>";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付宝手机网站支付</title></head><body>" + body
				+ "<button onclick=\"window.ZhiFuOk.getGotoDingDanList()\">返回订单</button></body></html>";
	}

	static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	static double amount(String s) {
		double d = number(s);
		return Double.isNaN(d) ? 0 : d;
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
