/*
 * Part of the backend stand-in (see Backend.java): the in-memory state of accounts, SMS codes and the
 * records each account's jobs make, and the lookups in those records and in Backend.data.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

	public static class Account {
		public final String phone;
		public String pass;
		public String token = "";
		public String nick;
		public String sex = "";
		public String birthday = "";
		public byte[] head;
		public double available;
		public double frozen;
		public double total;
		/** Concurrent: tests reach the lists from their own thread. */
		private final Map<String, List<JSONObject>> records = new ConcurrentHashMap<String, List<JSONObject>>();

		Account(String phone, String pass) {
			this.phone = phone;
			this.pass = pass;
			this.nick = phone;
		}

		/** The account's records of one kind (addresses, cards, withdrawals...), oldest first. */
		public List<JSONObject> list(String kind) {
			return records.computeIfAbsent(kind, k -> new ArrayList<JSONObject>());
		}

		/** A copy of the account's records of one kind, newest first. */
		public List<JSONObject> newest(String kind) {
			List<JSONObject> l = new ArrayList<JSONObject>(list(kind));
			Collections.reverse(l);
			return l;
		}

		/** The account's record of one kind with that Id, or null. */
		public JSONObject find(String kind, String id) {
			return Store.find(list(kind), "Id", id);
		}
	}

	/** Concurrent: tests register accounts from their own thread. */
	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final AtomicInteger ids = new AtomicInteger(1000);

	/** The first of items (JSON objects) whose key reads value (trimmed), or null. */
	public static JSONObject find(List<?> items, String key, String value) {
		for (int i = 0; items != null && i < items.size(); i++) {
			if (value.trim().equals(((JSONObject) items.get(i)).getString(key))) return (JSONObject) items.get(i);
		}
		return null;
	}

	/** The operator's item of one kind (Backend.data: banks, prizeCodes, welfares...) whose key reads value, or null. */
	public static JSONObject data(String kind, String key, String value) {
		return find(Backend.data.getJSONArray(kind), key, value);
	}

	public int nextId() {
		return ids.incrementAndGet();
	}

	public Account account(String phone) {
		return accounts.get(phone);
	}

	public Account register(String phone, String pass) {
		Account a = new Account(phone, pass);
		accounts.put(phone, a);
		return a;
	}

	/** "Sends" a 6-digit code: keeps it and prints it on the server's log. */
	public void sendCode(String phone) {
		String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
		codes.put(phone, code);
		Backend.log("SMS code for " + phone + ": " + code);
	}

	/** True when code is the last one sent to phone; a used code is spent. */
	public boolean useCode(String phone, String code) {
		if (code == null || !code.equals(codes.get(phone))) return false;
		codes.remove(phone);
		return true;
	}

	public String newToken(Account a) {
		a.token = UUID.randomUUID().toString().replace("-", "");
		return a.token;
	}

	/** The account a request names with UserPhone and Token, or null when the token is not the one given. */
	public Account user(Backend.Request r) {
		Account a = accounts.get(r.get("UserPhone").trim());
		if (a == null || a.token.isEmpty() || !a.token.equals(r.get("Token"))) return null;
		return a;
	}
}
