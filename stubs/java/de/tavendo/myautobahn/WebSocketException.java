// Stand-in for the app's Autobahn WebSocket fork (de.tavendo.myautobahn), written for this app:
// thrown by WebSocketConnection.connect when a connection is already open or the URL is bad.
package de.tavendo.myautobahn;

public class WebSocketException extends Exception {
    public WebSocketException(String message) {
        super(message);
    }
}
