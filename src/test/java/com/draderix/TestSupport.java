package com.draderix;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.BindException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import com.draderix.okhttp.OkHttpClientManager;
import com.draderix.util.Config;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** What the app's tests share: the stub server, waiting for its answers, and a clean Config. */
public final class TestSupport {
	private static Map<Field, Object> configDefaults;

	private TestSupport() {
	}

	/** The stub server of this test JVM, started on first use; waits while another run on this machine holds its port. */
	public static StubServer server() {
		long end = System.currentTimeMillis() + 20 * 60000;
		while (true) {
			try {
				return StubServer.ensureStarted();
			} catch (BindException e) {
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException(e);
				}
				sleep(1000);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the steps while the app's HTTP client passes every call through the interceptor. */
	public static void through(Interceptor interceptor, Runnable steps) {
		List<Interceptor> interceptors;
		try {
			Field client = OkHttpClientManager.class.getDeclaredField("client");
			client.setAccessible(true);
			interceptors = ((OkHttpClient) client.get(OkHttpClientManager.getInstance())).interceptors();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		interceptors.add(interceptor);
		try {
			steps.run();
		} finally {
			interceptors.remove(interceptor);
		}
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			sleep(20);
		}
	}

	/** Runs the main looper until a toast shows this text. */
	public static void waitForToast(String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Puts every Config field back to its starting value (static state lasts across tests). */
	public static synchronized void resetConfig() throws Exception {
		if (configDefaults == null) {
			configDefaults = new HashMap<>();
			for (Field f : Config.class.getFields()) {
				if (!Modifier.isFinal(f.getModifiers())) {
					configDefaults.put(f, f.get(null));
				}
			}
		}
		for (Map.Entry<Field, Object> e : configDefaults.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Map) {
				v = new HashMap<>((Map<?, ?>) v);
			} else if (v instanceof ArrayList) {
				v = new ArrayList<>((ArrayList<?>) v);
			}
			e.getKey().set(null, v);
		}
	}
}
