/*
 * Part of the backend stand-in (see Backend.java): the routes, each doing its work on Store's state.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public class Api {

	static final String HOST = "http://api.appserver.example";

	static void register() {
		Backend.route("/Api/common/version", r -> Backend.ok(array(Backend.data.getJSONObject("version"))));
		Backend.route("/down/file/WinTreasure.apk", r -> Backend.file("application/vnd.android.package-archive",
				("not an installable package; version " + Backend.data.getJSONObject("version").getString("VersionNumber")).getBytes(StandardCharsets.UTF_8)));
		Backend.route("/Api/Code/Verification", Api::verification);
		Backend.route("/Api/Account/UserRegister", Api::userRegister);
		Backend.route("/Api/Account/UserLogin", Api::userLogin);
		ProfileApi.register();
		MoneyApi.register();
		HomeApi.register();
		AccountApi.register();
		MessageApi.register();
		RecordApi.register();
	}

	static JSONArray array(Object... items) {
		JSONArray a = new JSONArray();
		for (Object o : items) a.add(o);
		return a;
	}

	static boolean isPhone(String phone) {
		return phone.trim().matches("1\\d{10}");
	}

	static Backend.Reply verification(Backend.Request r) {
		String phone = r.get("UserPhone").trim();
		if (!isPhone(phone)) return Backend.fail("201", "账号格式错误");
		Backend.store.sendCode(phone);
		return Backend.ok("验证码已发送");
	}

	static Backend.Reply userRegister(Backend.Request r) {
		Store store = Backend.store;
		String phone = r.get("UserPhone").trim();
		String mode = r.get("Mode");
		Store.Account a = store.account(phone);
		if ("register".equals(mode)) {
			if (!isPhone(phone)) return Backend.fail("201", "账号格式错误");
			if (a != null) return Backend.fail("201", "该账号已注册");
			if (!store.useCode(phone, r.get("Code"))) return Backend.fail("201", "验证码错误");
			MessageApi.add(store.register(phone, r.get("Pass")), 1, "欢迎加入", "注册成功，欢迎使用中奖宝！扫码赢奖、参加福利活动的消息都会在这里告诉您。");
			return Backend.ok("注册成功");
		}
		if ("findpass".equals(mode)) {
			if (a == null) return Backend.fail("201", "该账号未注册");
			if (!store.useCode(phone, r.get("Code"))) return Backend.fail("201", "验证码错误");
			a.pass = r.get("NewPass");
			a.token = "";
			return Backend.ok("密码重置成功");
		}
		if ("updatePass".equals(mode)) {
			if (a == null) return Backend.fail("201", "该账号未注册");
			if (!a.pass.equals(r.get("Pass"))) return Backend.fail("201", "输入密码有误");
			a.pass = r.get("NewPass");
			return Backend.json("200", "密码修改成功", store.newToken(a));
		}
		return Backend.fail("201", "参数错误");
	}

	static Backend.Reply userLogin(Backend.Request r) {
		Store.Account a = Backend.store.account(r.get("UserPhone").trim());
		if (a == null) return Backend.fail("201", "该账号未注册");
		if (!a.pass.equals(r.get("Pass"))) return Backend.fail("201", "输入密码有误");
		JSONObject user = new JSONObject();
		user.put("userNickName", a.nick);
		return Backend.json("200", array(user), Backend.store.newToken(a));
	}
}
