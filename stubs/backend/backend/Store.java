/*
 * Part of the backend stand-in (see Backend.java): the in-memory state of accounts, SMS codes and the
 * records each account's jobs make.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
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
		private final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();

		Account(String phone, String pass) {
			this.phone = phone;
			this.pass = pass;
			this.nick = phone;
		}

		/** The account's records of one kind (addresses, cards, withdrawals...), oldest first. */
		public synchronized List<JSONObject> list(String kind) {
			List<JSONObject> l = records.get(kind);
			if (l == null) {
				l = new ArrayList<JSONObject>();
				records.put(kind, l);
			}
			return l;
		}
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final AtomicInteger ids = new AtomicInteger(1000);

	public int nextId() {
		return ids.incrementAndGet();
	}

	public synchronized Account account(String phone) {
		return accounts.get(phone);
	}

	public synchronized Account register(String phone, String pass) {
		Account a = new Account(phone, pass);
		accounts.put(phone, a);
		return a;
	}

	/** "Sends" a 6-digit code: keeps it and prints it on the server's log. */
	public synchronized String sendCode(String phone) {
		String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
		codes.put(phone, code);
		Backend.log("SMS code for " + phone + ": " + code);
		return code;
	}

	/** True when code is the last one sent to phone; a used code is spent. */
	public synchronized boolean useCode(String phone, String code) {
		if (code == null || !code.equals(codes.get(phone))) return false;
		codes.remove(phone);
		return true;
	}

	public synchronized String newToken(Account a) {
		a.token = UUID.randomUUID().toString().replace("-", "");
		return a.token;
	}

	/** The account a request names with UserPhone and Token, or null when the token is not the one given. */
	public synchronized Account user(Backend.Request r) {
		String phone = r.get("UserPhone");
		if (phone.isEmpty()) phone = r.userPhone.trim();
		Account a = accounts.get(phone.trim());
		if (a == null || a.token.isEmpty() || !a.token.equals(r.get("Token"))) return null;
		return a;
	}
}
