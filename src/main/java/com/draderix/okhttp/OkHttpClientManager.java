/*
 * Wraps one shared OkHttpClient so screens can send form POSTs and GETs without blocking. postAsyn
 * and getAsyn build a request and hand it to deliver. deliver calls onBefore on the caller's
 * thread and queues the call. On OkHttp's thread it reads the body and either keeps it as a String
 * or parses it with Gson into the type captured by ResultCallback. The result or error is then
 * posted to the main looper, where onResponse or onError runs, followed by onAfter.
 * DisplayImageDelegate reuses the same client and handler to load bitmaps into ImageViews.
 */
package com.draderix.okhttp;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/** Sends the app's requests and hands their answers, parsed, to the main thread. */
public class OkHttpClientManager {
	private static OkHttpClientManager instance;
	private final OkHttpClient client = new OkHttpClient();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Gson gson = new Gson();
	private final DisplayImageDelegate displayImageDelegate = new DisplayImageDelegate();

	private OkHttpClientManager() {
		// These 10 and 30 second limits apply to every call, image loads included, because all of
		// them share this client.
		client.setConnectTimeout(10, TimeUnit.SECONDS);
		client.setReadTimeout(30, TimeUnit.SECONDS);
	}

	public static synchronized OkHttpClientManager getInstance() {
		if (instance == null) {
			instance = new OkHttpClientManager();
		}
		return instance;
	}

	/** A form POST. */
	public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// A null value is sent as an empty field instead of being dropped, so the server still
			// gets the key. params itself must not be null.
			builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		getInstance().deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
	}

	public static void getAsyn(String url, ResultCallback<?> callback) {
		getInstance().deliver(new Request.Builder().url(url).build(), callback);
	}

	public static DisplayImageDelegate getDisplayImageDelegate() {
		return getInstance().displayImageDelegate;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void deliver(final Request request, final ResultCallback callback) {
		// onBefore runs on the calling thread before the request is queued, unlike the other
		// hooks, which run on the main thread.
		callback.onBefore(request);
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				sendError(req, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					String body = response.body().string();
					// When mType is String.class, Gson is skipped and the raw body is handed over.
					// Other types go through Gson, and a JsonSyntaxException lands in the catch
					// below. An empty body makes Gson return null, which reaches onResponse as
					// null. The HTTP status is not checked, so any body is parsed this way.
					final Object result = callback.mType == String.class ? body : gson.fromJson(body, callback.mType);
					// Reading and parsing stay on OkHttp's thread. Only the callbacks move to the
					// main thread, where they can touch views.
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result);
							callback.onAfter();
						}
					});
				} catch (Exception e) {
					// Failures while reading or parsing go through sendError, so callers see them
					// the same way as network failures.
					sendError(request, e, callback);
				}
			}
		});
	}

	private void sendError(final Request request, final Exception e, final ResultCallback<?> callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
				callback.onAfter();
			}
		});
	}

	/** Shows a picture from the network in a view. */
	public class DisplayImageDelegate {
		public void displayImage(final ImageView view, String url) {
			// A null or empty url returns without a request, leaving whatever image the view
			// already shows.
			if (url == null || url.length() == 0) {
				return;
			}
			client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
				@Override
				public void onFailure(Request request, IOException e) {
				}

				@Override
				public void onResponse(Response response) throws IOException {
					// decodeStream returns null for a body that is not an image, and then the view
					// is left as it is. Network failures are likewise ignored.
					final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				}
			});
		}
	}

	public static abstract class ResultCallback<T> {
		final Type mType;

		public ResultCallback() {
			// Captures T from the anonymous subclass's generic superclass, so callers must write
			// new ResultCallback<Foo>() { ... }. A raw subclass falls back to String.class, and so
			// does any subclass whose direct superclass is not parameterized; either one then
			// receives the raw body.
			Type superclass = getClass().getGenericSuperclass();
			mType = superclass instanceof ParameterizedType
					? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
		}

		public void onBefore(Request request) {
		}

		public void onAfter() {
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
