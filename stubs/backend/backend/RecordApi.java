/*
 * Part of the backend stand-in (see Backend.java): the earnings records (cash wins, withdrawals, welfare gifts, physical prizes) and the welfare activities.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordApi {

	/** Winners so far of each welfare activity, over all accounts. */
	static final Map<String, Integer> winners = new HashMap<String, Integer>();

	static void register() {
		Backend.routeUser("/Api/Activity/ScanCodeRercoad", (r, a) -> Backend.page(r, a.newest("scans"), a.token, s -> scan(a, s)));
		Backend.routeUser("/Api/Money/Withdrawal", (r, a) -> Backend.page(r, a.newest("withdrawals"), a.token, RecordApi::withdrawal));
		Backend.routeUser("/Api/Welfare/Record", RecordApi::welfareRecord);
		Backend.routeUser("/Api/Activity/ScanCodeRecordPhy", (r, a) -> Backend.page(r, a.newest("physical"), a.token, p -> physical(a, p, false), false));
		Backend.routeUser("/Api/Activity/PhyDetail", RecordApi::physicalDetail);
		Backend.routeUser("/Api/Welfare/InDetail", RecordApi::welfareDetail);
		Backend.routeUser("/Api/Welfare/Set", RecordApi::welfareSet);
		Backend.routeUser("/Api/Welfare/V2/List", RecordApi::welfareList);
		Backend.routeUser("/Api/Welfare/In", RecordApi::welfareIn);
	}

	static boolean blank(Object o) {
		return o == null || String.valueOf(o).trim().isEmpty();
	}

	/** The delivery address fields da_* of the account's address id (nulls when none is set). */
	static void address(JSONObject target, Store.Account a, Object addressId) {
		JSONObject ad = blank(addressId) ? null : a.find("addresses", String.valueOf(addressId));
		for (String k : new String[] { "Province", "City", "Area", "Street", "Consignee", "Contact" }) {
			target.put("da_" + k, ad == null ? null : ad.getString(k));
		}
	}

	static JSONObject scan(Store.Account a, JSONObject s) {
		JSONObject pc = Store.data("prizeCodes", "Code", s.getString("Code"));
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

	static Backend.Reply welfareRecord(Backend.Request r, Store.Account a) {
		List<JSONObject> won = a.newest("welfares");
		won.removeIf(j -> !"0".equals(j.getString("IsWin")));
		return Backend.page(r, won, a.token, j -> {
			JSONObject w = Store.data("welfares", "Id", j.getString("Id"));
			JSONObject o = new JSONObject(true);
			o.put("Id", Backend.intOf(j.get("Id"), 0));
			o.put("WelfareId", Backend.intOf(j.get("Id"), 0));
			o.put("IsWin", true);
			o.put("CreateTime", j.getString("CreateTime"));
			for (String k : new String[] { "Name", "Title", "PicSmall", "PicProduct", "ProImage" }) o.put(k, w == null ? null : w.getString(k));
			address(o, a, j.get("AddressId"));
			o.put("ReciveAddressId", Backend.intOf(j.get("AddressId"), 0));
			return o;
		}, false);
	}

	static JSONObject physical(Store.Account a, JSONObject p, boolean detail) {
		JSONObject pc = Store.data("prizeCodes", "Code", p.getString("Code"));
		JSONObject o = new JSONObject(true);
		o.put("scanCodeId", Backend.intOf(p.get("Id"), 0));
		o.put("serial", p.getString("Code"));
		o.put("scanTime", p.getString("CreateTime"));
		o.put("title", p.getString("Title"));
		o.put("winPhyName", p.getString("PrizeName"));
		o.put("showImg", p.getString("Img"));
		o.put("Introduction", pc == null ? null : pc.getString("Introduction"));
		o.put("ContactUs", pc == null ? null : pc.getString("ContactUs"));
		address(o, a, p.get("AddressId"));
		o.put("ReceiveAddress", Backend.intOf(p.get("AddressId"), 0));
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

	static Backend.Reply physicalDetail(Backend.Request r, Store.Account a) {
		JSONObject p = a.find("physical", r.get("Id"));
		if (p == null) return Backend.fail("201", "没有该奖品记录");
		return Backend.json("200", Api.array(physical(a, p, true)), a.token);
	}

	static Backend.Reply welfareDetail(Backend.Request r, Store.Account a) {
		JSONObject j = a.find("welfares", r.get("Id"));
		if (j == null) return Backend.fail("201", "没有该礼品的参与记录");
		JSONObject w = Store.data("welfares", "Id", j.getString("Id"));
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
		return Backend.json("200", Api.array(o), a.token);
	}

	static Backend.Reply welfareSet(Backend.Request r, Store.Account a) {
		JSONObject j = a.find("welfares", r.get("Id"));
		if (j == null || !"0".equals(j.getString("IsWin"))) return Backend.fail("201", "您没有抢到该礼品");
		if (!blank(j.get("CourierNumber"))) return Backend.fail("201", "礼品已发货，不能修改收货地址");
		if (a.find("addresses", r.get("AddressId")) == null) return Backend.fail("201", "请选择收货地址");
		j.put("AddressId", r.get("AddressId").trim());
		return Backend.json("200", "收货地址设置成功", a.token);
	}

	static Backend.Reply welfareList(Backend.Request r, Store.Account a) {
		JSONArray all = Backend.data.getJSONArray("welfares");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; all != null && i < all.size(); i++) rows.add(all.getJSONObject(i));
		return Backend.page(r, rows, a.token, w -> welfare(a, w, rows.indexOf(w) + 1));
	}

	/** A welfare activity as the lists show it to an account: its remaining places and the account's IsWin. */
	static JSONObject welfare(Store.Account a, JSONObject w, int row) {
		JSONObject o = (JSONObject) w.clone();
		JSONObject j = a.find("welfares", w.getString("Id"));
		o.remove("Winners");
		o.put("rowId", String.valueOf(row));
		o.put("SurplusNumber", String.valueOf(Math.max(0, w.getIntValue("Winners") - won(w.getString("Id")))));
		o.put("IsWin", j == null ? -1 : Backend.intOf(j.get("IsWin"), 0));
		o.put("ReciveAddressId", j == null || blank(j.get("AddressId")) ? "" : j.getString("AddressId"));
		return o;
	}

	static int won(String welfareId) {
		Integer n = winners.get(welfareId);
		return n == null ? 0 : n;
	}

	/** Joins a welfare activity: the first Winners accounts to join win; a second join gives the first result again. */
	static Backend.Reply welfareIn(Backend.Request r, Store.Account a) {
		JSONObject w = Store.data("welfares", "Id", r.get("Id"));
		if (w == null) return Backend.fail("201", "该活动不存在");
		JSONObject j = a.find("welfares", w.getString("Id"));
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
		JSONObject o = new JSONObject(true);
		o.put("WelfareId", j.getString("Id"));
		o.put("IsWin", "0".equals(j.getString("IsWin")) ? "true" : "false");
		o.put("CreateTime", j.getString("CreateTime"));
		o.put("ReciveAddressId", j.getString("AddressId"));
		address(o, a, j.get("AddressId"));
		return Backend.json("200", Api.array(o), a.token);
	}
}
