package com.belbetro.moshengren.utils;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The form posts that ApiRequest sends, and the one setting that names the app's server: every
 * backend address in the code (the *.example hosts and the chat socket's address) is sent to the
 * server given by the system property "moshengren.server" (default http://127.0.0.1:8080).
 */
public class HttpHelper2 {

    public static final String SERVER_PROPERTY = "moshengren.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";
    private static final Pattern BACKEND =
            Pattern.compile("^(https?|wss?)://([^/]+\\.example|203\\.0\\.113\\.10:7272)(?=/|\\?|$)");

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static String server() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /** The address of a backend URL on the configured server; other URLs stay as they are. */
    public static String serverUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = BACKEND.matcher(url);
        if (!matcher.find()) {
            return url;
        }
        String base = server();
        if (matcher.group(1).startsWith("ws")) {
            base = base.replaceFirst("^http", "ws");
        }
        return base + url.substring(matcher.end());
    }

    public static void post(String url, AsyncHttpResponseHandler handler) {
        client.post(serverUrl(url), onMain(handler));
    }

    public static void postSigned(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(serverUrl(url), params, onMain(handler));
    }

    /**
     * The reply on the main thread, whichever thread asked: a handler made on a thread without a
     * Looper (a Timer's) is synchronous, which AsyncHttpClient refuses.
     */
    private static AsyncHttpResponseHandler onMain(final AsyncHttpResponseHandler handler) {
        return new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                handler.onSuccess(status, headers, body);
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                handler.onFailure(status, headers, body, error);
            }
        };
    }
}
