/*
 * Sends one HTTP POST for each callApi call on a new thread, reads the body as UTF-8 text, and
 * hands it to a Parser to build a T. The outcome is posted to the main thread, where subclasses
 * override onSuccess or onFail. The Parser is the step that can be swapped: the base Parser only
 * decodes JSON with Gson, while WXTokenParser also treats an errcode key as a failure. The client
 * is closed in the finally on every path.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenvivel.hgame.sdk.model.InputBuilder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a form to a URL on a worker thread and reports the parsed answer on the main thread,
 * through onSuccess or onFail.
 */
public class ApiRequest<T> {

	private static final String TAG = "ApiRequest";

	private Context mContext;
	private Parser mParser;
	/**
	 * Bound to the main looper at construction, so the callbacks run on the main thread even when
	 * the request object is built on another thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ApiRequest(Context context) {
		// The default parser does plain Gson decoding and nothing else.
		this(context, new Parser());
	}

	public ApiRequest(Context context, Parser parser) {
		mContext = context;
		mParser = parser;
	}

	/**
	 * A status other than 200 gives onFail(status, reason, body); a failed request gives
	 * onFail(-1, message, null); an answer the parser refuses gives onFail(code, message, body).
	 */
	public void callApi(final String url, final InputBuilder input, final Class<T> cls) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Declared outside the try, so the finally can close the client even when execute
				// throws.
				AndroidHttpClient client = null;
				try {
					client = AndroidHttpClient.newInstance("Android");
					HttpPost post = new HttpPost(url);
					if (input != null) {
						// With no input, the POST is sent with no body.
						post.setEntity(input.buildEntity());
					}
					HttpResponse response = client.execute(post);
					int status = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();
					// The body is read before the status check, so a non-200 answer still passes
					// its text to onFail.
					String body = entity == null ? null : EntityUtils.toString(entity, "utf-8");
					if (status != 200) {
						postFail(status, response.getStatusLine().getReasonPhrase(), body);
						return;
					}
					try {
						// Parsing runs on the worker thread; only the finished object is posted to
						// the main thread.
						postSuccess(mParser.parse(body, cls));
					} catch (ParseException e) {
						postFail(e.code, e.getMessage(), body);
					}
				} catch (Exception e) {
					// Any other failure, such as no network or a URL that HttpPost rejects,
					// reports code -1 with no body; e.getMessage() may be null here.
					postFail(-1, e.getMessage(), null);
				} finally {
					if (client != null) {
						client.close();
					}
				}
			}
		}).start();
	}

	protected void onSuccess(T data) {
	}

	protected void onFail(int code, String msg, String data) {
		// By default this only logs the code and message; a subclass override replaces the log.
		LOG.e(TAG, "onFail code:" + code + ", msg:" + msg);
	}

	private void postSuccess(final T data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(data);
			}
		});
	}

	private void postFail(final int code, final String msg, final String data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onFail(code, msg, data);
			}
		});
	}

	/**
	 * Thrown by a Parser for an answer that is not a result; code and message go to onFail.
	 */
	public static class ParseException extends Exception {
		/**
		 * Passed to onFail as its code: the base Parser uses -1, and WXTokenParser uses WeChat's
		 * errcode.
		 */
		public final int code;

		public ParseException(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/**
	 * Reads the body as JSON into cls with Gson. An empty, null or invalid body fails with -1.
	 */
	public static class Parser {
		public <D> D parse(String body, Class<D> cls) throws ParseException {
			// isEmpty covers both a null body, which comes from a missing entity, and "".
			if (TextUtils.isEmpty(body)) {
				throw new ParseException(-1, "empty response");
			}
			D data;
			try {
				data = new Gson().fromJson(body, cls);
			} catch (JsonParseException e) {
				throw new ParseException(-1, e.getMessage());
			}
			// Gson returns null for the body null, so that case fails the same way an empty body
			// does.
			if (data == null) {
				throw new ParseException(-1, "empty response");
			}
			return data;
		}
	}

	/**
	 * WeChat's token answer: a body carrying "errcode" fails with errcode and errmsg.
	 */
	public static class WXTokenParser extends Parser {
		@Override
		public <D> D parse(String body, Class<D> cls) throws ParseException {
			// Decoding into cls comes first, so a body that is not JSON fails there with Gson's
			// message before the errcode check runs.
			D data = super.parse(body, cls);
			try {
				JSONObject object = new JSONObject(body);
				if (object.has("errcode")) {
					// For example, {"errcode":1,"errmsg":"x"} gives onFail(1, "x", body) even
					// though Gson decoded it into cls. An errcode that is not a number gives -1.
					// This ParseException is not a JSONException, so it passes the catch below
					// unchanged.
					throw new ParseException(object.optInt("errcode", -1), object.optString("errmsg"));
				}
			} catch (JSONException e) {
				// Reached when Gson accepted the body but it is not a JSON object, for example an
				// array decoded into an array type.
				throw new ParseException(-1, e.getMessage());
			}
			return data;
		}
	}
}
