/*
 * Each request body is read as a URL-encoded form, and its method parameter picks the case in
 * answer, which runs under a lock on this server, so the account, role and order maps change one
 * request at a time; a Refusal or any other exception, such as a missing number, becomes a flag 0
 * reply. An account must first be registered by NdRegisterAndLogin before GameLogin or CreatUser
 * accept it, and a role must exist before the price and sale methods answer. Prices shift every
 * ROUND seconds counted from the server's start, and a sale empties that item's stock and blocks
 * the next sale for COOLDOWN seconds.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game server and the manager server, which can't be had here: one HTTP server on
 * 127.0.0.1 that answers the app's methods from an in-memory state. Replies are
 * {"flag":1,"body":{...}}, or {"flag":0,"msg":...} for a refusal.
 */
public class GameServer implements HttpHandler {

	/** Seconds between price rounds, and of the market's pause after a sale. */
	static final int ROUND = 300, COOLDOWN = 60;
	static final String[] NAMES = { "Golden", "Lucky", "Silver", "Jade", "Royal", "Crystal" };

	private final HttpServer server;
	private final long start = System.currentTimeMillis();
	private final Random random = new Random();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	/** The step logs ("account sign") and the orders made (order number to user id), unpaid. */
	public final List<String> stepLogs = new ArrayList<String>();
	public final Map<String, Integer> orders = new HashMap<String, Integer>();
	/** The service line that the purchase info gives, or null for none. */
	public String tel = "400-800-1234";
	private int nextUserId = 10001;

	static class Player {
		int userid;
		String nickName;
		int sex, sec, status;
		int[] num = new int[10];
		long cooldownUntil;
	}

	public GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The URL to give Init.SERVERURL. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : buf.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String reply;
		try {
			synchronized (this) {
				reply = new JSONObject().put("flag", 1).put("body", answer(params)).toString();
			}
		} catch (Refusal e) {
			reply = "{\"flag\":0,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
		} catch (Exception e) {
			reply = "{\"flag\":0,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
		}
		byte[] out = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	static class Refusal extends Exception {
		Refusal(String msg) {
			super(msg);
		}
	}

	private JSONObject answer(Map<String, String> p) throws Refusal, JSONException {
		String method = String.valueOf(p.get("method"));
		String account = p.get("UserAccount");
		JSONObject body = new JSONObject();
		switch (method) {
		case "PlatformUI.authDK":
			if (empty(p.get("uid")) || empty(p.get("sessionid"))) {
				throw new Refusal("Not signed in to the platform");
			}
			return body.put("sucess", 1);
		case "AndroidGameUI.NdRegisterAndLogin":
			if (empty(account) || empty(p.get("UserPasswd"))) {
				throw new Refusal("No account");
			}
			if (!passwords.containsKey(account)) {
				passwords.put(account, p.get("UserPasswd"));
			}
			return body.put("same", passwords.get(account).equals(p.get("UserPasswd")) ? 1 : 0);
		case "AndroidGameUI.GameLogin":
			if (!passwords.containsKey(account)) {
				throw new Refusal("Unknown account");
			}
			Player known = players.get(account);
			if (known != null) {
				body.put("playerinfo", new JSONObject().put("userid", known.userid).put("serverid", 1).put("nickName", known.nickName));
			}
			return body;
		case "AndroidGameUI.androidStepLog":
			stepLogs.add(account + " " + p.get("sign"));
			return body;
		case "CreatUserUI.GetNickName":
			return body.put("nickName", NAMES[random.nextInt(NAMES.length)] + (100 + random.nextInt(900)));
		case "CreatUserUI.CreatUser":
			if (empty(p.get("NickName"))) {
				throw new Refusal("Enter a nickname");
			}
			if (!passwords.containsKey(account) || players.containsKey(account)) {
				throw new Refusal("This account can't make a role");
			}
			Player made = new Player();
			made.userid = nextUserId++;
			made.nickName = p.get("NickName").trim();
			made.sex = Integer.parseInt(p.get("Sex"));
			made.sec = Integer.parseInt(p.get("Sec"));
			made.status = Integer.parseInt(p.get("Status"));
			for (int i = 1; i <= 9; i++) {
				made.num[i] = i % 4 == 1 ? 0 : i * 2;
			}
			players.put(account, made);
			return body.put("userid", made.userid);
		case "TransactionUI.GetPriceUI":
			return luxury(player(account), 0);
		case "TransactionUI.SellTransAction":
			Player seller = player(account);
			int item = Integer.parseInt(p.get("transid"));
			int wait = (int) ((seller.cooldownUntil - System.currentTimeMillis() + 999) / 1000);
			if (wait > 0) {
				throw new Refusal("The market opens again in " + wait + " s");
			}
			if (item < 1 || item > 9 || seller.num[item] == 0) {
				throw new Refusal("Nothing to sell");
			}
			int coins = seller.num[item] * price(item);
			seller.num[item] = 0;
			seller.cooldownUntil = System.currentTimeMillis() + COOLDOWN * 1000;
			return luxury(seller, coins);
		case "PurchaseAndUI.GetPurchaseInfo":
			JSONArray items = new JSONArray();
			for (int cash : new int[] { 10, 30, 50, 100 }) {
				items.put(new JSONObject().put("num", "" + cash).put("gold", "" + cash * 10).put("added", "" + cash * cash / 100));
			}
			JSONArray extra = new JSONArray().put(new JSONArray("[0,499,0]")).put(new JSONArray("[500,999,0.05]"))
					.put(new JSONArray("[1000,1000000,0.1]"));
			return body.put("tel", tel == null ? JSONObject.NULL : tel).put("smsPay", items).put("extraCfg", extra).put("purRare", 10);
		case "PurchaseAndUI.createOrder":
			int userid = Integer.parseInt(p.get("userid"));
			String orderNum = "IM" + (100000 + orders.size() + 1);
			orders.put(orderNum, userid);
			return body.put("OrderNum", orderNum);
		default:
			throw new Refusal("Unknown method " + method);
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0 || s.equals("null");
	}

	private Player player(String account) throws Refusal {
		Player player = players.get(account);
		if (player == null) {
			throw new Refusal("No role");
		}
		return player;
	}

	private int round() {
		return (int) ((System.currentTimeMillis() - start) / 1000 / ROUND);
	}

	/** This round's price of an item: within 50 * item and 50 * item + 40. */
	private int price(int item) {
		return 50 * item + 10 * ((round() + item) % 5);
	}

	private JSONObject luxury(Player player, int coins) throws JSONException {
		JSONObject prices = new JSONObject();
		for (int i = 1; i <= 9; i++) {
			prices.put("" + i, new JSONObject().put("num", player.num[i]).put("max", 50 * i + 40).put("min", 50 * i).put("price", price(i)));
		}
		long now = System.currentTimeMillis();
		return new JSONObject().put("transprice", prices).put("getCoin", coins)
				.put("sellplustime", Math.max(0, (player.cooldownUntil - now + 999) / 1000)).put("npc", round() % 5 + 1)
				.put("updatetime", ROUND - (now - start) / 1000 % ROUND);
	}
}
