/*
 * Part of the backend stand-in (see Backend.java): the about pages on www.appsite.example, from Backend.data "about".
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public class AccountApi {

	static void register() {
		for (String page : new String[] { "introduction", "privacy", "terms", "help", "copyright" }) {
			Backend.route("/AboutApp/" + page, r -> about(page));
		}
	}

	static Backend.Reply about(String page) {
		JSONObject p = Backend.data.getJSONObject("about").getJSONObject(page);
		if (p == null) return new Backend.Reply(404, "text/plain", ("no such page: " + page).getBytes(StandardCharsets.UTF_8));
		String title = p.getString("Title");
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + p.getString("Body") + "</body></html>";
		return Backend.file("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
