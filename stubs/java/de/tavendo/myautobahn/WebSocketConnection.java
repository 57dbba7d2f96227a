// Stand-in for the app's Autobahn WebSocket fork (de.tavendo.myautobahn), written for this app:
// a text WebSocket client over OkHttp 3. connect, disconnect, isConnected and sendTextMessage;
// the handler's callbacks arrive on the main thread. onClose gets CLOSE_CANNOT_CONNECT when the
// connection never opened, CLOSE_CONNECTION_LOST when it broke, CLOSE_NORMAL when it was closed.
package de.tavendo.myautobahn;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketConnection {

    private static OkHttpClient sClient;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile WebSocket webSocket;
    private volatile boolean connected;
    private WebSocketHandler handler;

    public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
        if (webSocket != null) {
            throw new WebSocketException("already connected");
        }
        Request request;
        try {
            request = new Request.Builder().url(wsUri).build();
        } catch (IllegalArgumentException e) {
            throw new WebSocketException("invalid WebSockets URI: " + wsUri);
        }
        this.handler = handler;
        webSocket = client().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(final WebSocket ws, Response response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webSocket != ws) return;
                        connected = true;
                        handler.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(final WebSocket ws, final String text) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webSocket != ws) return;
                        handler.onTextMessage(text);
                    }
                });
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                closed(ws, handler, WebSocketHandler.CLOSE_CONNECTION_LOST, reason);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                closed(ws, handler, connected ? WebSocketHandler.CLOSE_CONNECTION_LOST
                        : WebSocketHandler.CLOSE_CANNOT_CONNECT, String.valueOf(t.getMessage()));
            }
        });
    }

    private void closed(final WebSocket ws, final WebSocketHandler handler, final int code, final String reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webSocket != ws) return;
                webSocket = null;
                connected = false;
                handler.onClose(code, reason);
            }
        });
    }

    public void disconnect() {
        WebSocket ws = webSocket;
        if (ws != null) {
            // The connection is closed at once, so connect may be called again right away; OkHttp's
            // later callbacks for this socket are dropped and the close is reported from here.
            webSocket = null;
            connected = false;
            ws.close(1000, null);
            final WebSocketHandler h = handler;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    h.onClose(WebSocketHandler.CLOSE_NORMAL, "closed");
                }
            });
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendTextMessage(String payload) {
        WebSocket ws = webSocket;
        if (ws != null && connected) {
            ws.send(payload);
        }
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
        }
        return sClient;
    }
}
