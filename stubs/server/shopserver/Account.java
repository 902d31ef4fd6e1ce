package shopserver;

import static shopserver.ShopServer.*;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The shop server's account paths: sign-in, registration, codes, passwords, the inbox, feedback and the update. */
class Account {
	private static final Random random = new Random();

	static void routes() {
		get("/api/account/*", r -> new JSONObject().put("AccoutInfo", info(r.s(2))));
		post("/api/account/login", r -> {
			JSONObject m = member(r.p("MemLoginID"));
			return ret(m != null && m.getString("Pwd").equals(r.p("Pwd")) ? "200" : "201");
		});
		get("/api/main/member/MemberPushSet.ashx", r -> {
			JSONObject m = member(r.p("MemLoginID"));
			if (m != null) {
				m.put("UserID", r.p("UserID")).put("ChannelID", r.p("ChannelID")).put("DeviceType", r.p("DeviceType"));
			}
			return ret(m != null ? "200" : "201");
		});
		// the member a third-party id is bound to; "200" = not bound yet, "404" = no id
		get("/api/ThreeLoginCheck2", r -> {
			if (none(r.p("LogingId"))) {
				return ret("404");
			}
			JSONObject m = bound(r.p("type"), r.p("LogingId"));
			return ret(m != null ? m.getString("MemLoginID") : "200");
		});
		// binds the third-party id to the phone's member (a new member when the phone has none)
		get("/api/UpdateThreeLogin", r -> {
			if (none(r.p("strLogingId")) || r.p("MemLoginID").isEmpty()) {
				return ret("201");
			}
			JSONObject m = member(r.p("MemLoginID"));
			if (m == null) {
				m = join(r.p("MemLoginID"), "", "");
			}
			JSONObject other = bound(r.p("type"), r.p("strLogingId"));
			if (other != null) {
				other.getJSONObject("bindings").remove(r.p("type"));
			}
			m.getJSONObject("bindings").put(r.p("type"), r.p("strLogingId"));
			return ret("200");
		});
		post("/Api/OpenApi/IntegralPro.ashx", Account::integral);
		get("/api/accountnew/Regist", r -> {
			if (r.p("MemLoginID").isEmpty() || none(r.p("Pwd")) || member(r.p("MemLoginID")) != null) {
				return ret("417");
			}
			JSONObject m = join(r.p("MemLoginID"), r.p("Pwd"), none(r.p("Email")) ? "" : r.p("Email"));
			String[] ids = { r.p("QQ"), r.p("weibo"), r.p("WEIXIN") };
			for (int t = 0; t < ids.length; t++) {
				if (!none(ids[t]) && bound(String.valueOf(t), ids[t]) == null) {
					m.getJSONObject("bindings").put(String.valueOf(t), ids[t]);
				}
			}
			return ret("202");
		});
		get("/api/updatepwd", r -> {
			JSONObject m = member(r.p("loginId"));
			if (m == null || r.p("strPwd").isEmpty()) {
				return ret("0");
			}
			m.put("Pwd", r.p("strPwd"));
			return ret("1");
		});
		get("/api/updateloginpwd", r -> {
			JSONObject m = member(r.p("MemLoginID"));
			if (m == null || !m.getString("Pwd").equals(r.p("oldPwd")) || r.p("newPwd").isEmpty()) {
				return ret("201");
			}
			m.put("Pwd", r.p("newPwd"));
			return ret("200");
		});
		get("/api/updatepaypwd", r -> {
			JSONObject m = member(r.p("MemLoginID"));
			if (m == null || r.p("PayPwd").isEmpty() || !(m.getString("PayPwd").isEmpty() || m.getString("PayPwd").equals(r.p("oldPwd")))) {
				return ret("201");
			}
			m.put("PayPwd", r.p("PayPwd"));
			return ret("200");
		});
		get("/api/checkequalpaypwd", r -> {
			JSONObject m = member(r.p("MemLoginID"));
			return ret(m != null && !m.getString("PayPwd").isEmpty() && m.getString("PayPwd").equals(r.p("PayPwd")) ? "200" : "201");
		});
		get("/Api/CheckInfo.ashx", Account::email);
		get("/api/membermessage/list/*/*", r -> {
			List<JSONObject> inbox = where("messages", "MemLoginID", r.s(4));
			inbox.sort((a, b) -> b.optString("SendTime").compareTo(a.optString("SendTime")));
			int noread = 0;
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject m : inbox) {
				noread += m.optString("IsRead").equals("1") ? 0 : 1;
				rows.add(new JSONObject().put("Guid", m.getString("Guid")).put("Title", m.optString("Title"))
						.put("Content", m.optString("Content")).put("SendTime", m.optString("SendTime")));
			}
			r.q.put("pageIndex", r.s(3));
			r.q.put("pageCount", "20");
			return new JSONObject().put("noread", noread).put("Data", page(r, rows));
		});
		get("/api/membermessage/delete", r -> {
			for (JSONObject m : where("messages", "Guid", r.p("msgId"))) {
				if (m.optString("MemLoginID").equalsIgnoreCase(r.p("MemLoginID"))) {
					remove("messages", m);
					return ret("202");
				}
			}
			return ret("201");
		});
		get("/api/messageboardNew", r -> {
			if (r.p("messageContent").trim().isEmpty() || member(r.p("MemLoginID")) == null) {
				return ret("201");
			}
			table("advice").put(new JSONObject().put("Guid", guid()).put("MemLoginID", r.p("MemLoginID"))
					.put("Title", "建议反馈").put("Content", r.p("messageContent")).put("CreateTime", now()));
			return ret("202");
		});
		get("/api/main/ashx/getUrl.ashx", r -> new JSONObject().put("Data", "http://web.mall.example/mobile/" + r.p("handle") + ".html"));
		// the latest release the shop publishes, and its package
		get("/versionCode.txt", r -> {
			JSONObject release = db.getJSONObject("release");
			return new JSONObject().put("versionCode", release.getInt("versionCode")).put("updatTime", release.getString("updatTime")).toString();
		});
		get("/app1.0.apk", r -> db.getJSONObject("release").getString("package").getBytes("UTF-8"));
	}

	/** ExistMemLoginID, SendCodeForCheck and CheckMobileCode (which binds the mobile when a MemID comes with it). */
	static JSONObject integral(Req r) throws Exception {
		switch (r.p("method")) {
		case "ExistMemLoginID":
			return new JSONObject().put("message", member(r.p("memloginid")) != null);
		case "SendCodeForCheck":
			return new JSONObject().put("message", r.p("strMobile").matches("1\\d{10}") ? issue(r.p("strMobile"), r.p("memid")) : "fail");
		case "CheckMobileCode":
			JSONObject m = member(r.p("MemID"));
			if (!valid(r.p("Mobile"), r.p("key")) || (!r.p("MemID").isEmpty() && m == null)) {
				return new JSONObject().put("message", "error");
			}
			if (m != null) {
				m.put("Mobile", r.p("Mobile"));
			}
			return new JSONObject().put("message", "ok");
		default:
			return new JSONObject().put("message", "unknown method");
		}
	}

	/** Email binding, plain text: type 4 and 15 send a code to an address no other member has, type 5 checks it and binds. */
	static String email(Req r) throws Exception {
		JSONObject m = member(r.p("mid"));
		String address = r.p("email");
		JSONObject owner = first("members", "Email", address);
		if (m == null || address.isEmpty() || (owner != null && owner != m)) {
			return "0";
		}
		switch (r.p("type")) {
		case "4":
		case "15":
			issue(address, m.getString("MemLoginID"));
			return "1";
		case "5":
			if (!valid(address, r.p("key"))) {
				return "0";
			}
			m.put("Email", address);
			return "1";
		default:
			return "0";
		}
	}

	/** A new code for a phone or an address, replacing the one sent before. */
	static String issue(String to, String member) throws Exception {
		for (JSONObject old : where("codes", "to", to)) {
			remove("codes", old);
		}
		// The code is only stored; unlike the shop's real server, nothing here sends it to the
		// phone or mail address.
		String code = String.format("%06d", random.nextInt(1000000));
		table("codes").put(new JSONObject().put("to", to).put("code", code).put("MemLoginID", member).put("time", now()));
		return "ok";
	}

	static boolean valid(String to, String code) throws Exception {
		JSONObject c = first("codes", "to", to);
		return c != null && !code.isEmpty() && c.getString("code").equals(code);
	}

	static JSONObject join(String id, String pwd, String email) throws Exception {
		JSONObject m = new JSONObject().put("MemLoginID", id).put("Pwd", pwd).put("PayPwd", "").put("Name", "").put("Email", email)
				.put("Mobile", id.matches("1\\d{10}") ? id : "").put("Photo", "null").put("Score", "0").put("AdvancePayment", "0.00")
				.put("MemberType", "1").put("bindings", new JSONObject());
		table("members").put(m);
		return m;
	}

	/** The member a third-party id of that type is bound to. */
	static JSONObject bound(String type, String id) throws Exception {
		for (int i = 0; i < table("members").length(); i++) {
			JSONObject m = table("members").getJSONObject(i);
			if (id.equals(m.getJSONObject("bindings").optString(type))) {
				return m;
			}
		}
		return null;
	}

	/** An absent value; the app sends a null one as the text "null". */
	static boolean none(String s) {
		return s.isEmpty() || s.equals("null");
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
