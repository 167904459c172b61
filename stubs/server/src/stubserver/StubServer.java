/*
 * Stand-in for the app's backend (every HttpURL endpoint): plain JDK HTTP server + Gson, data held in
 * memory, seeded from data/seed.json. Each group of endpoints lives in its own *Api class that registers
 * its paths here. Run alone with main(), or from the tests through ensureStarted().
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.draderix.util.MD5KEY;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT;
	static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private static StubServer running;

	/** One endpoint: takes the request's parameters, answers its JSON, or throws ApiError. */
	public interface Handler {
		Object handle(Map<String, String> params) throws ApiError;
	}

	/** A refused request: answered as {"code":1,"message":...}. */
	public static class ApiError extends Exception {
		public ApiError(String message) {
			super(message);
		}
	}

	public final Store store;
	private final Map<String, Handler> routes = new HashMap<>();
	private HttpServer http;

	public StubServer(Store store) {
		this.store = store;
		AccountApi.register(this);
		CarApi.register(this);
		CarDetailApi.register(this);
		PublishApi.register(this);
		OrderApi.register(this);
	}

	public static synchronized StubServer ensureStarted() throws IOException {
		if (running == null) {
			StubServer server = new StubServer(Store.seeded());
			server.start(PORT);
			running = server;
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		ensureStarted();
		System.out.println("stub server on " + BASE);
	}

	/** Registers an endpoint under its path, as HttpURL names it without the base ("user/login"). */
	public void route(String path, Handler handler) {
		routes.put("/api/" + path, handler);
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::serve);
		http.start();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				byte[] file = store.files.get(path.substring("/files/".length()));
				send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "image/jpeg");
				return;
			}
			Handler handler = routes.get(path);
			if (handler == null) {
				send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
				return;
			}
			Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
			params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
			Object answer;
			try {
				checkSign(params);
				synchronized (store) {
					answer = handler.handle(params);
				}
			} catch (ApiError e) {
				answer = fail(e.getMessage());
			}
			send(ex, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	/** A request that carries a sign must carry the one its other parameters give. */
	static void checkSign(Map<String, String> params) throws ApiError {
		String sign = params.get("sign");
		if (sign == null) {
			return;
		}
		Map<String, String> rest = new HashMap<>(params);
		rest.remove("sign");
		if (!MD5KEY.getSign(rest).equals(sign)) {
			throw new ApiError("签名错误");
		}
	}

	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("code", 0);
		o.addProperty("message", "成功");
		return o;
	}

	static JsonObject fail(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 1);
		o.addProperty("message", message);
		return o;
	}

	/** The parameter, which must be there and not empty. */
	public static String need(Map<String, String> params, String name) throws ApiError {
		String v = params.get(name);
		if (v == null || v.isEmpty()) {
			throw new ApiError("缺少参数" + name);
		}
		return v;
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new LinkedHashMap<>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
