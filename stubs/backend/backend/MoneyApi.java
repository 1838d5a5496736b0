/*
 * Part of the backend stand-in (see Backend.java): bank types and cards, withdrawals to a card or Alipay, phone recharge and its records.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class MoneyApi {

	static final List<String> RECHARGES = Arrays.asList("1", "5", "10", "15", "20", "50");

	static void register() {
		Backend.routeUser("/Api/Money/Banks", MoneyApi::banks);
		Backend.routeUser("/Api/Money/BankBinding", MoneyApi::bankBinding);
		Backend.routeUser("/Api/Money/Bank", MoneyApi::bank);
		Backend.routeUser("/Api/Alipay", MoneyApi::alipay);
		Backend.routeUser("/Api/Money/PhoneRecharge", MoneyApi::phoneRecharge);
		Backend.routeUser("/Api/Money/RechargeRecord", MoneyApi::rechargeRecord);
	}

	static Backend.Reply banks(Backend.Request r, Store.Account a) {
		JSONArray out = new JSONArray();
		for (Object o : Backend.data.getJSONArray("banks")) {
			JSONObject b = (JSONObject) o;
			JSONObject e = new JSONObject(true);
			e.put("Id", b.getString("Id"));
			e.put("CardName", b.getString("CardName"));
			out.add(e);
		}
		return Backend.json("200", out, a.token);
	}

	static Backend.Reply bankBinding(Backend.Request r, Store.Account a) {
		String number = r.get("BankNumber").trim();
		String name = r.get("RealName").trim();
		String idCard = r.get("IdCard").trim();
		JSONObject type = Store.data("banks", "Id", r.get("BankTypeId"));
		if (type == null || !type.getString("CardName").equals(r.get("BankTypeName"))) return Backend.fail("201", "请选择银行");
		if (!number.matches("\\d{16,19}")) return Backend.fail("201", "银行卡号格式错误");
		if (name.isEmpty()) return Backend.fail("201", "请输入持卡人真实姓名");
		if (!idCard.matches("\\d{15}|\\d{17}[\\dXx]")) return Backend.fail("201", "身份证号格式错误");
		if (Store.find(a.list("cards"), "bankNumber", number) != null) return Backend.fail("201", "该银行卡已绑定");
		JSONObject c = new JSONObject(true);
		c.put("bankId", String.valueOf(Backend.store.nextId()));
		c.put("bankName", type.getString("CardName"));
		c.put("bankNumber", number);
		c.put("BankTypeId", type.getString("Id"));
		c.put("RealName", name);
		c.put("IdCard", idCard);
		c.put("CreateTime", Backend.now());
		a.list("cards").add(c);
		return Backend.json("200", "绑定成功", a.token);
	}

	static Backend.Reply bank(Backend.Request r, Store.Account a) {
		String mode = r.get("Mode");
		if ("see".equals(mode)) {
			JSONArray out = new JSONArray();
			for (JSONObject c : a.list("cards")) {
				JSONObject e = new JSONObject(true);
				e.put("bankId", c.getString("bankId"));
				e.put("bankName", c.getString("bankName"));
				e.put("bankNumber", c.getString("bankNumber"));
				out.add(e);
			}
			return Backend.json("200", out, a.token);
		}
		if ("unbundling".equals(mode)) {
			JSONObject c = card(a, r);
			if (c == null) return Backend.fail("201", "未找到该银行卡");
			a.list("cards").remove(c);
			return Backend.json("200", "解绑成功", a.token);
		}
		if ("withdraw".equals(mode)) {
			JSONObject c = card(a, r);
			if (c == null) return Backend.fail("201", "未找到该银行卡");
			return withdraw(a, r, "bank", c.getString("bankName"), c.getString("bankNumber"), "");
		}
		return Backend.fail("201", "参数错误");
	}

	/** The user's card that BankId names (and BankNumber, when sent), or null. */
	static JSONObject card(Store.Account a, Backend.Request r) {
		String number = r.get("BankNumber");
		for (JSONObject c : a.list("cards")) {
			if (c.getString("bankId").equals(r.get("BankId")) && (number.isEmpty() || c.getString("bankNumber").equals(number))) return c;
		}
		return null;
	}

	static Backend.Reply alipay(Backend.Request r, Store.Account a) {
		if (!"alipay".equals(r.get("Mode"))) return Backend.fail("201", "参数错误");
		String account = r.get("Alipay").trim();
		if (!account.matches("1\\d{10}|[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) return Backend.fail("201", "支付宝账号格式错误");
		return withdraw(a, r, "alipay", "支付宝", "", account);
	}

	/** Money as a positive amount in yuan with at most two decimals, or null. */
	static BigDecimal amount(String s) {
		try {
			BigDecimal m = new BigDecimal(s.trim());
			return m.signum() > 0 && m.scale() <= 2 ? m.setScale(2) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Backend.Reply withdraw(Store.Account a, Backend.Request r, String mode, String bankName, String bankNumber, String alipay) {
		BigDecimal m = amount(r.get("Money"));
		if (m == null) return Backend.fail("201", "提现金额有误");
		if (BigDecimal.valueOf(a.available).compareTo(m) < 0) return Backend.fail("201", "您的余额不足");
		if (!Backend.store.useCode(a.phone, r.get("Code"))) return Backend.fail("201", "验证码错误");
		a.available = BigDecimal.valueOf(a.available).subtract(m).doubleValue();
		a.frozen = BigDecimal.valueOf(a.frozen).add(m).doubleValue();
		int id = Backend.store.nextId();
		String time = Backend.now();
		JSONObject w = new JSONObject(true);
		w.put("Id", String.valueOf(id));
		w.put("OrderNumber", "TX" + time.replaceAll("\\D", "") + id);
		w.put("Mode", mode);
		w.put("BankName", bankName);
		w.put("BankNumber", bankNumber);
		w.put("Alipay", alipay);
		w.put("Money", m.toPlainString());
		w.put("State", "0");
		w.put("CreateTime", time);
		a.list("withdrawals").add(w);
		String to = "bank".equals(mode) ? bankName + "尾号" + bankNumber.substring(bankNumber.length() - 4) : "支付宝" + alipay;
		MessageApi.add(a, 1, "提现申请已提交", "您申请提现" + m.toPlainString() + "元到" + to + "，正在审核中。");
		return Backend.json("200", "提现申请已提交，等待审核", a.token);
	}

	static Backend.Reply phoneRecharge(Backend.Request r, Store.Account a) {
		String to = r.get("ToTell").trim();
		if (!Api.isPhone(to)) return Backend.fail("201", "请输入正确手机号码");
		if (!RECHARGES.contains(r.get("Money").trim())) return Backend.fail("201", "充值金额有误");
		BigDecimal m = new BigDecimal(r.get("Money").trim()).setScale(2);
		if (BigDecimal.valueOf(a.available).compareTo(m) < 0) return Backend.fail("201", "您的余额不足");
		a.available = BigDecimal.valueOf(a.available).subtract(m).doubleValue();
		int id = Backend.store.nextId();
		String time = Backend.now();
		JSONObject c = new JSONObject(true);
		c.put("Id", String.valueOf(id));
		c.put("OrderNumber", "CZ" + time.replaceAll("\\D", "") + id);
		c.put("ToTell", to);
		c.put("Money", m.toPlainString());
		c.put("State", "0");
		c.put("CreateTime", time);
		a.list("recharges").add(c);
		return Backend.json("200", "充值申请已提交", a.token);
	}

	static Backend.Reply rechargeRecord(Backend.Request r, Store.Account a) {
		// ChongzhiListActivity tells "暂无数据" only on a 206, so an empty first page is one too.
		if (a.list("recharges").isEmpty()) return Backend.fail("206", "已无更多数据");
		return Backend.page(r, a.newest("recharges"), a.token, c -> {
			JSONObject e = new JSONObject(true);
			e.put("Id", c.getString("Id"));
			e.put("createtime", c.getString("CreateTime"));
			e.put("money", c.getString("Money"));
			e.put("orderNumber", c.getString("OrderNumber"));
			e.put("remarks", "为" + c.getString("ToTell") + "充值，处理中");
			e.put("state", c.getString("State"));
			return e;
		});
	}
}
