/*
 * Part of the backend stand-in (see Backend.java): the earnings records (cash wins, withdrawals, welfare gifts, physical prizes) and the welfare activities.
 * It also serves the images the data file names (banners, welfares, prize codes).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class RecordApi {

	static final int PAGE = 10;
	/** Winners so far of each welfare activity, over all accounts. */
	static final Map<String, Integer> winners = new HashMap<String, Integer>();

	static void register() {
		Backend.route("/Api/Activity/ScanCodeRercoad", r -> list(r, "scans"));
		Backend.route("/Api/Money/Withdrawal", r -> list(r, "withdrawals"));
		Backend.route("/Api/Welfare/Record", RecordApi::welfareRecord);
		Backend.route("/Api/Activity/ScanCodeRecordPhy", RecordApi::physicalList);
		Backend.route("/Api/Activity/PhyDetail", RecordApi::physicalDetail);
		Backend.route("/Api/Welfare/InDetail", RecordApi::welfareDetail);
		Backend.route("/Api/Welfare/Set", RecordApi::welfareSet);
		Backend.route("/Api/Welfare/V2/List", RecordApi::welfareList);
		Backend.route("/Api/Welfare/In", RecordApi::welfareIn);
		for (String kind : new String[] { "banners", "welfares", "prizeCodes" }) {
			JSONArray items = Backend.data.getJSONArray(kind);
			for (int i = 0; items != null && i < items.size(); i++) {
				for (Object v : items.getJSONObject(i).values()) {
					if (v instanceof String && ((String) v).startsWith(Api.HOST + "/img/")) {
						String path = URI.create((String) v).getPath();
						Backend.route(path, r -> Backend.file("image/png", png(path)));
					}
				}
			}
		}
	}

	static byte[] png(String path) throws Exception {
		BufferedImage img = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Like Backend.json, but keeps null fields (an unset address reads "null" in the app, as from the real server). */
	static Backend.Reply reply(String state, Object context, String token) {
		JSONObject o = new JSONObject(true);
		o.put("State", state);
		o.put("Context", context);
		o.put("Token", token);
		return new Backend.Reply(200, "application/json; charset=utf-8", JSON.toJSONString(o, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
	}

	/** One page of rows (Page from 1, ten a page); 206 past the end. */
	static Backend.Reply page(Backend.Request r, List<JSONObject> rows, String token, Function<JSONObject, JSONObject> map) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(r.get("Page").trim()));
		} catch (NumberFormatException e) {
			// page 1
		}
		int from = (page - 1) * PAGE;
		if (page > 1 && from >= rows.size()) return Backend.fail("206", "已无更多数据");
		JSONArray out = new JSONArray();
		for (int i = from; i < Math.min(rows.size(), from + PAGE); i++) out.add(map.apply(rows.get(i)));
		return reply("200", out, token);
	}

	static Backend.Reply list(Backend.Request r, String kind) {
		Store.Account a = Backend.store.user(r);
		if (a == null) return Backend.expired();
		return page(r, rows(a, kind, true), a.token, "scans".equals(kind) ? s -> scan(a, s) : RecordApi::withdrawal);
	}

	static List<JSONObject> rows(Store.Account a, String kind, boolean newestFirst) {
		List<JSONObject> l = a.list(kind);
		List<JSONObject> copy;
		synchronized (l) {
			copy = new ArrayList<JSONObject>(l);
		}
		if (newestFirst) Collections.reverse(copy);
		return copy;
	}

	static JSONObject find(JSONArray items, String key, String value) {
		for (int i = 0; items != null && i < items.size(); i++) {
			if (value.trim().equals(items.getJSONObject(i).getString(key))) return items.getJSONObject(i);
		}
		return null;
	}

	static JSONObject find(Store.Account a, String kind, String id) {
		for (JSONObject o : rows(a, kind, false)) {
			if (id.trim().equals(String.valueOf(o.get("Id")))) return o;
		}
		return null;
	}

	static int intOf(Object o) {
		try {
			return Integer.parseInt(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean blank(Object o) {
		return o == null || String.valueOf(o).trim().isEmpty();
	}

	/** The delivery address fields da_* of the account's address id (nulls when none is set). */
	static void address(JSONObject target, Store.Account a, Object addressId) {
		JSONObject ad = blank(addressId) ? null : find(a, "addresses", String.valueOf(addressId));
		for (String k : new String[] { "Province", "City", "Area", "Street", "Consignee", "Contact" }) {
			target.put("da_" + k, ad == null ? null : ad.getString(k));
		}
	}

	static JSONObject scan(Store.Account a, JSONObject s) {
		JSONObject pc = find(Backend.data.getJSONArray("prizeCodes"), "Code", s.getString("Code"));
		Object cinfo = pc == null ? null : pc.get("Cinfo");
		JSONObject o = new JSONObject(true);
		o.put("isWin", "true");
		o.put("phone", a.phone);
		o.put("scanCodeId", s.getString("Id"));
		o.put("winMoney", s.getString("Money"));
		o.put("serial", s.getString("Code"));
		o.put("scanTime", s.getString("CreateTime"));
		o.put("showImg", pc == null ? "" : pc.getString("ImageUrl"));
		o.put("name", cinfo instanceof JSONObject && !blank(((JSONObject) cinfo).getString("Name")) ? ((JSONObject) cinfo).getString("Name") : "现金红包");
		return o;
	}

	static JSONObject withdrawal(JSONObject w) {
		boolean bank = "bank".equals(w.getString("Mode"));
		String state = w.getString("State");
		JSONObject o = new JSONObject(true);
		o.put("classification", bank ? "1" : "2");
		o.put("bankName", w.getString("BankName"));
		o.put("createTime", w.getString("CreateTime"));
		o.put("money", w.getString("Money"));
		o.put("auditState", state);
		o.put("auditState_cn", "0".equals(state) ? "审核中" : "1".equals(state) ? "已驳回" : "2".equals(state) ? "已到账" : state);
		o.put("bankNumber", bank ? w.getString("BankNumber") : w.getString("Alipay"));
		o.put("orderNumber", blank(w.get("OrderNumber")) ? w.getString("Id") : w.getString("OrderNumber"));
		return o;
	}

	static Backend.Reply welfareRecord(Backend.Request r) {
		Store.Account a = Backend.store.user(r);
		if (a == null) return Backend.expired();
		List<JSONObject> won = new ArrayList<JSONObject>();
		for (JSONObject j : rows(a, "welfares", true)) {
			if ("0".equals(j.getString("IsWin"))) won.add(j);
		}
		return page(r, won, a.token, j -> {
			JSONObject w = find(Backend.data.getJSONArray("welfares"), "Id", j.getString("Id"));
			JSONObject o = new JSONObject(true);
			o.put("Id", intOf(j.get("Id")));
			o.put("WelfareId", intOf(j.get("Id")));
			o.put("IsWin", true);
			o.put("CreateTime", j.getString("CreateTime"));
			for (String k : new String[] { "Name", "Title", "PicSmall", "PicProduct", "ProImage" }) o.put(k, w == null ? null : w.getString(k));
			address(o, a, j.get("AddressId"));
			o.put("ReciveAddressId", intOf(j.get("AddressId")));
			return o;
		});
	}

	static JSONObject physical(Store.Account a, JSONObject p, boolean detail) {
		JSONObject pc = find(Backend.data.getJSONArray("prizeCodes"), "Code", p.getString("Code"));
		JSONObject o = new JSONObject(true);
		o.put("scanCodeId", intOf(p.get("Id")));
		o.put("serial", p.getString("Code"));
		o.put("scanTime", p.getString("CreateTime"));
		o.put("title", p.getString("Title"));
		o.put("winPhyName", p.getString("PrizeName"));
		o.put("showImg", p.getString("Img"));
		o.put("Introduction", pc == null ? null : pc.getString("Introduction"));
		o.put("ContactUs", pc == null ? null : pc.getString("ContactUs"));
		address(o, a, p.get("AddressId"));
		o.put("ReceiveAddress", intOf(p.get("AddressId")));
		if (detail) {
			o.put("CanUpdate", blank(p.get("CourierNumber")) ? 1 : 0);
			o.put("endtime", pc == null ? null : pc.getString("EndTime"));
			o.put("expressCompany", p.getString("ExpressCompany"));
			o.put("courierNumber", p.getString("CourierNumber"));
		} else {
			o.put("isWin", true);
		}
		return o;
	}

	static Backend.Reply physicalList(Backend.Request r) {
		Store.Account a = Backend.store.user(r);
		if (a == null) return Backend.expired();
		return page(r, rows(a, "physical", true), a.token, p -> physical(a, p, false));
	}

	static Backend.Reply physicalDetail(Backend.Request r) {
		Store.Account a = Backend.store.user(r);
		if (a == null) return Backend.expired();
		JSONObject p = find(a, "physical", r.get("Id"));
		if (p == null) return Backend.fail("201", "没有该奖品记录");
		return reply("200", Api.array(physical(a, p, true)), a.token);
	}

	static Backend.Reply welfareDetail(Backend.Request r) {
		Store.Account a = Backend.store.user(r);
		if (a == null) return Backend.expired();
		JSONObject j = find(a, "welfares", r.get("Id"));
		if (j == null) return Backend.fail("201", "没有该礼品的参与记录");
		JSONObject w = find(Backend.data.getJSONArray("welfares"), "Id", j.getString("Id"));
		boolean won = "0".equals(j.getString("IsWin"));
		JSONObject o = new JSONObject(true);
		o.put("WelfareId", j.getString("Id"));
		o.put("IsWin", won ? "true" : "false");
		o.put("Title", w == null ? null : w.getString("Title"));
		o.put("Name", w == null ? null : w.getString("Name"));
		o.put("CreateTime", j.getString("CreateTime"));
		o.put("endtime", w == null ? null : w.getString("EndTime"));
		o.put("expressCompany", j.getString("ExpressCompany"));
		o.put("courierNumber", j.getString("CourierNumber"));
		address(o, a, j.get("AddressId"));
		o.put("ReciveAddressId", j.get("AddressId"));
		o.put("CanUpdate", won && blank(j.get("CourierNumber")) ? "1" : "0");
		return reply("200", Api.array(o), a.token);
	}

	static Backend.Reply welfareSet(Backend.Request r) {
		Store.Account a = Backend.store.user(r);
		if (a == null) return Backend.expired();
		JSONObject j = find(a, "welfares", r.get("Id"));
		if (j == null || !"0".equals(j.getString("IsWin"))) return Backend.fail("201", "您没有抢到该礼品");
		if (!blank(j.get("CourierNumber"))) return Backend.fail("201", "礼品已发货，不能修改收货地址");
		if (find(a, "addresses", r.get("AddressId")) == null) return Backend.fail("201", "请选择收货地址");
		j.put("AddressId", r.get("AddressId").trim());
		return reply("200", "收货地址设置成功", a.token);
	}

	static Backend.Reply welfareList(Backend.Request r) {
		Store.Account a = Backend.store.user(r);
		if (a == null) return Backend.expired();
		JSONArray all = Backend.data.getJSONArray("welfares");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; all != null && i < all.size(); i++) rows.add(all.getJSONObject(i));
		return page(r, rows, a.token, w -> welfare(a, w, rows.indexOf(w) + 1));
	}

	/** A welfare activity as the lists show it to an account: its remaining places and the account's IsWin. */
	static JSONObject welfare(Store.Account a, JSONObject w, int row) {
		JSONObject o = (JSONObject) w.clone();
		JSONObject j = find(a, "welfares", w.getString("Id"));
		o.remove("Winners");
		o.put("rowId", String.valueOf(row));
		o.put("SurplusNumber", String.valueOf(Math.max(0, w.getIntValue("Winners") - won(w.getString("Id")))));
		o.put("IsWin", j == null ? -1 : intOf(j.get("IsWin")));
		o.put("ReciveAddressId", j == null || blank(j.get("AddressId")) ? "" : j.getString("AddressId"));
		return o;
	}

	static int won(String welfareId) {
		synchronized (winners) {
			Integer n = winners.get(welfareId);
			return n == null ? 0 : n;
		}
	}

	/** Joins a welfare activity: the first Winners accounts to join win; a second join gives the first result again. */
	static Backend.Reply welfareIn(Backend.Request r) {
		Store.Account a = Backend.store.user(r);
		if (a == null) return Backend.expired();
		JSONObject w = find(Backend.data.getJSONArray("welfares"), "Id", r.get("Id"));
		if (w == null) return Backend.fail("201", "该活动不存在");
		JSONObject j;
		synchronized (winners) {
			j = find(a, "welfares", w.getString("Id"));
			if (j == null) {
				String now = Backend.now();
				if (now.compareTo(w.getString("StartTime")) < 0) return Backend.fail("201", "活动尚未开始");
				if (now.compareTo(w.getString("EndTime")) > 0) return Backend.fail("201", "活动已结束");
				boolean win = won(w.getString("Id")) < w.getIntValue("Winners");
				if (win) winners.put(w.getString("Id"), won(w.getString("Id")) + 1);
				j = new JSONObject(true);
				j.put("Id", w.getString("Id"));
				j.put("IsWin", win ? "0" : "1");
				j.put("CreateTime", now);
				j.put("AddressId", "");
				a.list("welfares").add(j);
				if (win) MessageApi.add(a, 1, "抢礼品中奖", "恭喜您抢到" + w.getString("Name") + "，请填写收货地址");
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("WelfareId", j.getString("Id"));
		o.put("IsWin", "0".equals(j.getString("IsWin")) ? "true" : "false");
		o.put("CreateTime", j.getString("CreateTime"));
		o.put("ReciveAddressId", j.getString("AddressId"));
		address(o, a, j.get("AddressId"));
		return reply("200", Api.array(o), a.token);
	}
}
