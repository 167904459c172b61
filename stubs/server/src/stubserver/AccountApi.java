/* Stand-in backend (stubs/server): users, SMS codes, sign-in, passwords, verification status, feedback, version. */
package stubserver;

import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer.ApiError;

import static stubserver.StubServer.need;
import static stubserver.StubServer.ok;

/**
 * Adds the account routes to a StubServer, and every handler reads and changes the one Store that
 * the server holds: its users, third-party accounts, feedbacks and seed. Each handler gets the
 * request's parameters and either returns an answer built on ok() or throws ApiError with a
 * message. Registering, resetting or changing a password, and binding a third-party account, first
 * have to pass checkCode against a code that sms/send stored for that number. seed fills
 * store.users from the seed's users, so seeded accounts can sign in like registered ones.
 */
public class AccountApi {

	static void register(StubServer server) {
		Store store = server.store;
		server.route("sms/send", p -> {
			store.sendSms(mobile(p));
			return ok();
		});
		server.route("user/register", p -> {
			String mobile = mobile(p);
			// The duplicate check runs before the code check, so a taken number gets this error
			// even when its code is right.
			if (store.userByMobile(mobile) != null) {
				throw new ApiError("该手机号已注册");
			}
			checkCode(store, mobile, p);
			newUser(store, mobile, need(p, "password"));
			return ok();
		});
		server.route("user/resetPwd", p -> {
			String mobile = mobile(p);
			JsonObject user = store.userByMobile(mobile);
			if (user == null) {
				throw new ApiError("该手机号未注册");
			}
			checkCode(store, mobile, p);
			user.addProperty("password", need(p, "password"));
			return ok();
		});
		server.route("user/updatePwd", p -> {
			JsonObject user = store.users.get(need(p, "userId"));
			String mobile = mobile(p);
			if (user == null || !mobile.equals(user.get("mobile").getAsString())) {
				throw new ApiError("用户不存在");
			}
			checkCode(store, mobile, p);
			user.addProperty("password", need(p, "password"));
			return ok();
		});
		server.route("user/login", p -> {
			JsonObject user = store.userByMobile(need(p, "mobile"));
			// Only way "1", a password sign-in, is accepted. A different way, an unknown number or
			// a wrong password all give the same message, so the answer does not say which part
			// failed.
			if (!"1".equals(p.get("way")) || user == null || !need(p, "password").equals(user.get("password").getAsString())) {
				throw new ApiError("手机号或密码错误");
			}
			return withUser(user);
		});
		server.route("user/thirdLogin", p -> {
			String appType = need(p, "appType");
			// userinfo has to be JSON object text; malformed text makes Gson throw its own
			// exception, not an ApiError.
			JsonObject info = JsonParser.parseString(need(p, "userinfo")).getAsJsonObject();
			// WeChat's user info carries its openid; QQ's comes beside it
			String openId = "weixin".equals(appType) ? info.get("openid").getAsString() : need(p, "openId");
			JsonObject third = null;
			// A linear scan where the last match wins; this route adds an account only when none
			// matches, so it keeps at most one per appType and openId.
			for (JsonObject t : store.thirdAccounts.values()) {
				if (t.get("appType").getAsString().equals(appType) && t.get("openId").getAsString().equals(openId)) {
					third = t;
				}
			}
			if (third == null) {
				third = new JsonObject();
				// thirdId is kept as a number, and the map key is its string form, which is what
				// thirdBind looks up.
				third.addProperty("thirdId", Integer.parseInt(store.newId()));
				third.addProperty("appType", appType);
				third.addProperty("openId", openId);
				store.thirdAccounts.put(third.get("thirdId").getAsString(), third);
			}
			// The user info is replaced on every sign-in, so thirdBind reads the latest nickname.
			third.add("userinfo", info);
			if (third.has("userId")) {
				return withUser(store.users.get(third.get("userId").getAsString()));
			}
			// An account that is not yet bound is answered with its thirdId and a JSON null user;
			// thirdBind then takes that thirdId.
			JsonObject o = ok();
			o.add("thirdId", third.get("thirdId"));
			o.add("user", null);
			return o;
		});
		server.route("user/thirdBind", p -> {
			String mobile = mobile(p);
			JsonObject third = store.thirdAccounts.get(need(p, "thirdId"));
			if (third == null) {
				throw new ApiError("第三方账号不存在");
			}
			checkCode(store, mobile, p);
			JsonObject user = store.userByMobile(mobile);
			// Binding creates a user with an empty password when the number is new and names it
			// after the third-party nickname. An existing user keeps its own nickname.
			if (user == null) {
				user = newUser(store, mobile, "");
				JsonElement nick = third.getAsJsonObject("userinfo").get("nickname");
				user.addProperty("nickname", nick == null ? "" : nick.getAsString());
			}
			// Binding again overwrites the earlier userId, so the account then signs in as the new
			// user.
			third.addProperty("userId", user.get("userId").getAsString());
			return withUser(user);
		});
		server.route("user/authStatus", p -> {
			JsonObject user = store.users.get(need(p, "userId"));
			if (user == null) {
				throw new ApiError("用户不存在");
			}
			JsonObject o = ok();
			o.add("renter", user.get("renter"));
			o.add("carOwner", user.get("carOwner"));
			return o;
		});
		server.route("feedback/add", p -> {
			JsonObject f = new JsonObject();
			for (String k : new String[] { "appid", "content", "linkman", "telephone" }) {
				f.addProperty(k, p.get(k));
			}
			// Runs after the copy but before the add, so a request without content stores nothing.
			// Other missing fields are stored as JSON null.
			need(p, "content");
			store.feedbacks.add(f);
			return ok();
		});
		server.route("app/version", p -> {
			need(p, "appid");
			JsonObject current = store.seed.getAsJsonObject("version");
			// A version that is not an integer makes parseInt throw NumberFormatException.
			int mine = Integer.parseInt(need(p, "version"));
			JsonObject data = new JsonObject();
			int update = 0;
			// With versionCode 5 and minVersionCode 3, client 5 gets 0 (no update), client 4 gets
			// 1 (optional) and client 2 gets 2 (below the minimum).
			if (current.get("versionCode").getAsInt() > mine) {
				update = current.get("minVersionCode").getAsInt() > mine ? 2 : 1;
			}
			data.addProperty("update", update);
			data.addProperty("downurl", current.get("downurl").getAsString());
			data.addProperty("text", current.get("text").getAsString());
			JsonObject o = ok();
			o.add("data", data);
			return o;
		});
	}

	static void seed(Store store) {
		if (store.seed.has("users")) {
			for (JsonElement e : store.seed.getAsJsonArray("users")) {
				// The deep copy keeps later changes, such as a new password, out of the seed
				// object.
				JsonObject u = e.getAsJsonObject().deepCopy();
				store.users.put(u.get("userId").getAsString(), u);
			}
		}
		// the current version's download (the version's downurl): a stand-in file, no app signed as this one
		store.files.put("draderix.apk", "draderix update".getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** A new user of that number, with its chat account. */
	public static JsonObject newUser(Store store, String mobile, String password) {
		JsonObject u = new JsonObject();
		String id = store.newId();
		u.addProperty("userId", id);
		u.addProperty("nickname", "");
		u.addProperty("mobile", mobile);
		u.addProperty("password", password);
		u.addProperty("headImgUrl", "");
		u.addProperty("renter", "0");
		u.addProperty("carOwner", "0");
		// For mobile 13800000000 and id 7, the chat account is 13800000000hx with password hx7.
		u.addProperty("hx_username", mobile + "hx");
		u.addProperty("hx_password", "hx" + id);
		store.users.put(id, u);
		return u;
	}

	/** The user as the app reads it, without the password. */
	static JsonObject publicUser(JsonObject user) {
		// Copied first, so removing the password leaves the stored user unchanged.
		JsonObject u = user.deepCopy();
		u.remove("password");
		return u;
	}

	static JsonObject withUser(JsonObject user) {
		JsonObject o = ok();
		o.add("user", publicUser(user));
		return o;
	}

	static String mobile(Map<String, String> p) throws ApiError {
		String mobile = need(p, "mobile");
		// Exactly eleven digits and nothing else, so a +86 prefix or spaces are refused.
		if (!mobile.matches("\\d{11}")) {
			throw new ApiError("手机号码不正确");
		}
		return mobile;
	}

	static void checkCode(Store store, String mobile, Map<String, String> p) throws ApiError {
		if (!store.checkSms(mobile, p.get("verifyCode"))) {
			throw new ApiError("验证码错误");
		}
	}
}
