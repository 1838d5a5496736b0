/*
 * Part of the backend stand-in (see Backend.java): Home, the balance, scanning prize codes.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class HomeApi {

	/** Prize codes scanned since the server started. */
	static final Set<String> scanned = new HashSet<String>();

	static void register() {
		Backend.routeUser("/Api/Home/IndexV20", HomeApi::index);
		Backend.routeUser("/Api/Money/Home", HomeApi::money);
		Backend.routeUser("/Api/Activity/ScanCodeV20", HomeApi::scanCode);
		Backend.routeUser("/Api/Activity/SetAddCode", HomeApi::setAddCode);
	}

	static String money(double m) {
		return String.format("%.2f", m);
	}

	static Backend.Reply index(Backend.Request r, Store.Account a) {
		JSONArray home = new JSONArray();
		JSONArray banners = Backend.data.getJSONArray("banners");
		for (int i = 0; i < banners.size(); i++) {
			JSONObject b = new JSONObject();
			b.put("imgurl", banners.getJSONObject(i).getString("imgurl"));
			home.add(b);
		}
		JSONObject m = new JSONObject();
		m.put("money", money(a.available));
		JSONArray welfare = new JSONArray();
		JSONArray welfares = Backend.data.getJSONArray("welfares");
		for (int i = 0; i < welfares.size(); i++) welfare.add(RecordApi.welfare(a, welfares.getJSONObject(i), i + 1));
		JSONObject ctx = new JSONObject(true);
		ctx.put("Home", home);
		ctx.put("Money", Api.array(m));
		ctx.put("Welfare", welfare);
		return Backend.json("200", ctx, a.token);
	}

	static Backend.Reply money(Backend.Request r, Store.Account a) {
		JSONObject m = new JSONObject(true);
		m.put("availableMoney", money(a.available));
		m.put("totalMoney", money(a.total));
		m.put("freezeMoney", money(a.frozen));
		return Backend.json("200", Api.array(m), a.token);
	}

	/** {"State", "Context": {"Message", "Cinfo"}, "Token"}, keeping a null Cinfo so that the screen hides its product line. */
	static Backend.Reply scanReply(String state, Object message, Object cinfo, String token) {
		return Backend.json(state, new JSONObject(true).fluentPut("Message", message).fluentPut("Cinfo", cinfo), token);
	}

	static Backend.Reply scanCode(Backend.Request r, Store.Account a) {
		String code = r.get("Code").trim();
		JSONObject pc = Store.data("prizeCodes", "Code", code);
		if (pc == null) return scanReply("220", "该码不存在", null, a.token);
		String type = pc.getString("Type");
		Object cinfo = pc.get("Cinfo");
		if ("test".equals(type)) return scanReply("232", "测试码", cinfo, a.token);
		if ("busy".equals(type)) return scanReply("212", "活动太火爆，请稍后再试", cinfo, a.token);
		if (pc.getBooleanValue("Scanned") || !scanned.add(code)) return scanReply("230", "该码已被扫过", cinfo, a.token);
		JSONObject msg = new JSONObject(true);
		if ("cash".equals(type)) {
			double m = Double.parseDouble(pc.getString("Money"));
			a.available += m;
			a.total += m;
			JSONObject rec = new JSONObject(true);
			rec.put("Id", String.valueOf(Backend.store.nextId()));
			rec.put("Code", code);
			rec.put("Money", money(m));
			rec.put("CreateTime", Backend.now());
			a.list("scans").add(rec);
			MessageApi.add(a, 1, "扫码中奖", "恭喜您扫码获得现金" + money(m) + "元，已存入余额");
			msg.put("WinMoneyed", money(m));
			return scanReply("200", msg, cinfo, a.token);
		}
		if ("physical".equals(type)) {
			String id = String.valueOf(Backend.store.nextId());
			JSONObject rec = new JSONObject(true);
			rec.put("Id", id);
			rec.put("Code", code);
			rec.put("PrizeName", pc.getString("PrizeName"));
			rec.put("Img", pc.getString("ImageUrl"));
			rec.put("Unit", pc.getString("Unit"));
			rec.put("Title", pc.getString("Title"));
			rec.put("CreateTime", Backend.now());
			rec.put("AddressId", "");
			a.list("physical").add(rec);
			MessageApi.add(a, 1, "扫码中奖", "恭喜您扫码获得" + pc.getString("PrizeName") + "，请填写收货地址");
			msg.put("ImageUrl", pc.getString("ImageUrl"));
			msg.put("Name", pc.getString("PrizeName"));
			msg.put("Unit", pc.getString("Unit"));
			msg.put("PhyScanCodeId", id);
			return scanReply("200200", msg, cinfo, a.token);
		}
		return scanReply("201", "很遗憾，没有中奖", cinfo, a.token);
	}

	static Backend.Reply setAddCode(Backend.Request r, Store.Account a) {
		String addressId = r.get("AddressId").trim();
		if (a.find("addresses", addressId) == null) return Backend.fail("201", "请选择收货地址");
		JSONObject rec = Store.find(a.list("physical"), "Code", r.get("Code"));
		if (rec == null) return Backend.fail("201", "该码没有待领取的实物奖品");
		rec.put("AddressId", addressId);
		return Backend.json("200", "收货地址设置成功", a.token);
	}
}
