// Stand-in for the app's Autobahn WebSocket fork (de.tavendo.myautobahn), written for this app:
// the callbacks of a connection, each called on the main thread. The bodies do nothing; the app
// overrides them.
package de.tavendo.myautobahn;

public class WebSocketHandler {

    public static final int CLOSE_NORMAL = 1;
    public static final int CLOSE_CANNOT_CONNECT = 2;
    public static final int CLOSE_CONNECTION_LOST = 3;

    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }
}
