/*
 * Part of the backend stand-in (see Backend.java): the user's messages (Self) and the operator's notices, paged by MsgId.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MessageApi {

	static final String IMG = Api.HOST + "/Api/Message/Img";

	static void register() {
		Backend.routeUser("/Api/Message/MsgList", MessageApi::msgList);
		Backend.routeUser("/Api/Message/Msgself", MessageApi::msgSelf);
		Backend.route("/Api/Message/Img", r -> Backend.png(r.path));
	}

	/** Appends a message to the account's own list (Type 1: the helper's). */
	public static void add(Store.Account a, int type, String title, String content) {
		JSONObject m = new JSONObject(true);
		m.put("MsgId", Backend.store.nextId());
		m.put("Type", type);
		m.put("Title", title);
		m.put("Content", content);
		m.put("CreateTime", Backend.now());
		a.list("messages").add(m);
	}

	static Backend.Reply msgList(Backend.Request r, Store.Account a) {
		int from = start(r);
		if (from < 0) return Backend.fail("201", "参数错误");
		List<JSONObject> self = own(a, -1);
		List<JSONObject> notices = new ArrayList<JSONObject>();
		JSONArray n = Backend.data.getJSONArray("notices");
		if (n != null) for (int i = 0; i < n.size(); i++) notices.add(n.getJSONObject(i));
		notices.sort((x, y) -> text(y, "CreateTime").compareTo(text(x, "CreateTime")));
		JSONArray selfOut = new JSONArray(), noticeOut = new JSONArray();
		for (int i = from; i < from + Backend.PAGE && i < self.size() + notices.size(); i++) {
			if (i < self.size()) {
				selfOut.add(self(self.get(i)));
			} else {
				JSONObject m = notices.get(i - self.size());
				JSONObject o = row(m);
				o.put("msg_BusId", String.valueOf(m.getIntValue("BusId")));
				noticeOut.add(o);
			}
		}
		JSONObject c = new JSONObject(true);
		c.put("Self", selfOut);
		c.put("Notice", noticeOut);
		return Backend.ok(c);
	}

	static Backend.Reply msgSelf(Backend.Request r, Store.Account a) {
		int from = start(r), type = Backend.intOf(r.get("MsgType"), Integer.MIN_VALUE);
		if (from < 0 || type == Integer.MIN_VALUE) return Backend.fail("201", "参数错误");
		List<JSONObject> mine = own(a, type);
		JSONArray out = new JSONArray();
		for (int i = from; i < from + Backend.PAGE && i < mine.size(); i++) out.add(self(mine.get(i)));
		return Backend.ok(out);
	}

	/** MsgId is the 1-based position of the first row wanted (0 or 1: the first page); -1 when not a number. */
	static int start(Backend.Request r) {
		int id = Backend.intOf(r.get("MsgId"), Integer.MIN_VALUE);
		return id == Integer.MIN_VALUE ? -1 : Math.max(id, 1) - 1;
	}

	/** The account's messages, newest first; only those of one type unless type is -1. */
	static List<JSONObject> own(Store.Account a, int type) {
		List<JSONObject> l = a.newest("messages");
		if (type >= 0) l.removeIf(m -> type(m) != type);
		return l;
	}

	static JSONObject self(JSONObject m) {
		JSONObject o = row(m);
		String img = text(m, "Img");
		o.put("showImg", img.isEmpty() ? IMG : img);
		return o;
	}

	static JSONObject row(JSONObject m) {
		JSONObject o = new JSONObject(true);
		o.put("msg_Id", String.valueOf(m.getIntValue("MsgId")));
		o.put("msg_Title", text(m, "Title"));
		o.put("msg_Content", text(m, "Content"));
		String t = text(m, "CreateTime").replace('T', ' ');
		o.put("msg_Time", t.length() > 16 ? t.substring(0, 16) : t);
		o.put("msg_Type", String.valueOf(type(m)));
		return o;
	}

	static int type(JSONObject m) {
		return Backend.intOf(m.get("Type"), 1);
	}

	static String text(JSONObject m, String key) {
		String s = m.getString(key);
		return s == null ? "" : s;
	}
}
