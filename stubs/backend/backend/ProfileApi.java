/*
 * Part of the backend stand-in (see Backend.java): profile, head image and delivery addresses.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;

public class ProfileApi {

	static void register() {
		Backend.routeUser("/Api/Account/UserInfo", ProfileApi::userInfo);
		Backend.routeUser("/Api/Common/imgUpLoadbyte", ProfileApi::upload);
		Backend.routeUser("/Api/account/headimage", ProfileApi::headImage);
		Backend.route("/Api/account/headfile", ProfileApi::headFile);
		Backend.routeUser("/Api/Account/Address", ProfileApi::addresses);
		Backend.routeUser("/Api/Account/addAds", (r, a) -> saveAddress(r, a, false));
		Backend.routeUser("/Api/Account/UpdateAdd", (r, a) -> saveAddress(r, a, true));
		Backend.routeUser("/Api/Account/DeleteAdd", ProfileApi::deleteAddress);
	}

	static Backend.Reply userInfo(Backend.Request r, Store.Account a) {
		String mode = r.get("Mode");
		if ("see".equals(mode)) {
			JSONObject user = new JSONObject(true);
			user.put("userNickName", a.nick);
			user.put("userSex", a.sex.isEmpty() ? "0" : a.sex);
			user.put("userBirthday", a.birthday);
			return Backend.ok(Api.array(user));
		}
		if (!"update".equals(mode)) return Backend.fail("201", "参数错误");
		String nick = r.get("NickName").trim();
		String sex = r.get("Sex").trim();
		String birthday = r.get("Birthday").trim();
		if (nick.isEmpty()) return Backend.fail("201", "昵称不能为空");
		if (!sex.matches("[012]")) return Backend.fail("201", "性别有误");
		if (!birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return Backend.fail("201", "生日格式有误");
		a.nick = nick;
		a.sex = sex;
		a.birthday = birthday;
		return Backend.json("200", "设置成功", a.token);
	}

	static Backend.Reply upload(Backend.Request r, Store.Account a) {
		byte[] img;
		try {
			img = Base64.getMimeDecoder().decode(r.get("FileData"));
		} catch (IllegalArgumentException e) {
			return Backend.fail("201", "图片数据有误");
		}
		if (type(img) == null) return Backend.fail("201", "不是图片文件");
		a.head = img;
		return Backend.ok("上传成功");
	}

	static String type(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
		if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
		return null;
	}

	static Backend.Reply headImage(Backend.Request r, Store.Account a) {
		if (a.head == null) return Backend.fail("201", "未设置头像");
		return Backend.ok(Api.HOST + "/Api/account/headfile?u=" + a.phone + "&v=" + Integer.toHexString(Arrays.hashCode(a.head)));
	}

	static Backend.Reply headFile(Backend.Request r) {
		String phone = "";
		for (String p : r.query.split("&")) {
			if (p.startsWith("u=")) phone = p.substring(2);
		}
		Store.Account a = Backend.store.account(phone);
		if (a == null || a.head == null) return new Backend.Reply(404, "text/plain", new byte[0]);
		return Backend.file(type(a.head), a.head);
	}

	static Backend.Reply addresses(Backend.Request r, Store.Account a) {
		JSONArray out = new JSONArray();
		for (JSONObject o : a.list("addresses")) {
			JSONObject row = new JSONObject(true);
			row.put("id", o.getIntValue("Id"));
			for (String k : new String[] { "Consignee", "Contact", "Province", "City", "Area", "Street", "isDefault" }) {
				row.put(k, o.get(k));
			}
			out.add(row);
		}
		return Backend.ok(out);
	}

	static Backend.Reply saveAddress(Backend.Request r, Store.Account a, boolean update) {
		String[] keys = { "Consignee", "Contact", "Province", "City", "Area", "Street" };
		for (String k : keys) {
			if (!"Area".equals(k) && r.get(k).trim().isEmpty()) return Backend.fail("201", "收货信息不完整");
		}
		List<JSONObject> list = a.list("addresses");
		JSONObject o = update ? a.find("addresses", r.get("Id")) : new JSONObject(true);
		if (o == null) return Backend.fail("201", "地址不存在");
		if (!update) o.put("Id", Backend.store.nextId());
		for (String k : keys) o.put(k, r.get(k).trim());
		boolean def = Boolean.parseBoolean(r.get("Default"));
		if (def) {
			for (JSONObject other : list) other.put("isDefault", false);
		}
		o.put("isDefault", def);
		if (!update) list.add(o);
		return Backend.ok(update ? "修改成功" : "添加成功");
	}

	static Backend.Reply deleteAddress(Backend.Request r, Store.Account a) {
		JSONObject o = a.find("addresses", r.get("Id"));
		if (o == null) return Backend.fail("201", "地址不存在");
		a.list("addresses").remove(o);
		return Backend.ok("删除成功");
	}
}
