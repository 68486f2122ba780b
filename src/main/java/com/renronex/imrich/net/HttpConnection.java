/*
 * sendAndGetData starts a new thread for each call. The thread form-encodes the params, POSTs
 * them, reads the whole reply as UTF-8 and posts exactly one Message to the handler. Any exception
 * on the way is turned into a JSON refusal instead of being thrown, so the caller always gets a
 * reply.
 */
package com.renronex.imrich.net;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a method name and its params to a server on a background thread, then hands the reply text
 * to the handler as a Message with this connection's what. A failed request replies with flag 0.
 */
public class HttpConnection {

	private Handler handler;
	private int what;

	public HttpConnection(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	public void sendAndGetData(final String method, final Map<String, ?> params, final String url) {
		new Thread() {
			@Override
			public void run() {
				String reply;
				try {
					// The body starts with method, followed by each param, all URL-encoded as
					// UTF-8; the order of the params follows the map's iteration order.
					StringBuilder body = new StringBuilder("method=").append(URLEncoder.encode(method, "UTF-8"));
					if (params != null) {
						for (Map.Entry<String, ?> entry : params.entrySet()) {
							// String.valueOf turns a null value into the text "null".
							body.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
									.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
						}
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Enabling output makes HttpURLConnection send a POST.
					conn.setDoOutput(true);
					// Connect waits at most 10 s and each read at most 30 s; a timeout lands in
					// the catch as flag 0.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					// An HTTP error status makes getInputStream throw, so that also becomes a flag
					// 0 reply.
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					for (int n; (n = in.read(b)) > 0;) {
						buf.write(b, 0, n);
					}
					in.close();
					reply = buf.toString("UTF-8");
				} catch (Exception e) {
					// quote escapes the exception text, so the reply stays valid JSON that Client
					// can parse and show.
					reply = "{\"flag\":0,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
				}
				// The message carries what as its what, and the reply string as obj, which Client
				// reads with toString.
				handler.sendMessage(handler.obtainMessage(what, reply));
			}
		}.start();
	}
}
