/*
 * Replacement server for this app's backend (a stand-in, written from the app's code). One port
 * serves the HTTP API at the root (POST form or multipart, any Host header), the uploaded files,
 * the static pages and images, and the chat WebSocket (any path). Data is kept in memory.
 *
 * Run: server.Main [port]   (default 8080). In tests: Main.start(0), then port() and stop().
 */
package server;

import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoWSD;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class Main {

    interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    /** One API request: its parameters, its uploaded files and the store. */
    static class Req {
        final Store s;
        final Chat chat;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String host = "";
        private Store.User me;

        Req(Store s, Chat chat) {
            this.s = s;
            this.chat = chat;
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The signed-in user from the ucode field; 10001 when there is none. */
        Store.User me() {
            if (me == null) {
                Integer uid = s.sessions.get(get("ucode"));
                Store.User u = uid == null ? null : s.user(uid);
                if (u == null) throw new Store.Fail(10001, "登录已失效，请重新登录", "");
                u.activeTime = Store.now();
                s.refreshDay(u);
                me = u;
            }
            return me;
        }

        /** Another user named by a field; a plain error when there is none. */
        Store.User other(String key) {
            Store.User u = s.user(get(key));
            if (u == null) throw Store.fail("该用户不存在");
            return u;
        }
    }

    final Store store = new Store();
    final Chat chat = new Chat(store);
    final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Server http;

    private Main(int port) {
        Users.register(routes);
        Social.register(routes);
        Community.register(routes);
        Money.register(routes);
        chat.register(routes);
        http = new Server(port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Main server = new Main(port);
        server.http.start(0, false);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port() + "/ (WebSocket ws://127.0.0.1:" + server.port() + "/)");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    /** Starts a server in this process on the given port (0 = a free one). */
    public static Main start(int port) throws IOException {
        Main server = new Main(port);
        server.http.start(0, true);
        return server;
    }

    public int port() {
        return http.getListeningPort();
    }

    public void stop() {
        http.stop();
    }

    /** The data, for tests that set a user up (e.g. a membership no payment can give here). */
    public Store store() {
        return store;
    }

    /** HTTP and WebSocket on the one port (NanoWSD). Timeout 0: idle sockets stay open. */
    private class Server extends NanoWSD {
        Server(int port) {
            super("127.0.0.1", port);
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            return chat.open(handshake);
        }

        @Override
        protected boolean useGzipWhenAccepted(Response r) {
            return false;
        }

        @Override
        protected Response serveHttp(IHTTPSession session) {
            return Main.this.serve(session);
        }
    }

    private Response serve(IHTTPSession session) {
        String path = session.getUri();
        while (path.startsWith("/")) path = path.substring(1);
        try {
            Handler h = routes.get(path);
            if (h != null) return api(session, h);
            synchronized (store) {
                Store.Upload up = store.uploads.get(path);
                if (up != null) return bytes(up.mime, up.bytes);
            }
            if (path.equals("get_image_code")) return captcha(session);
            if (path.equals("agreement")) return html(session.getParameters().containsKey("id") ? Users.PRIVACY : Users.AGREEMENT);
            if (path.startsWith("bg/") && path.endsWith(".png")) return bytes("image/png", picture(path));
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json; charset=utf-8",
                    Store.reply(404, "接口不存在", "", null).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    private Response api(IHTTPSession session, Handler h) throws Exception {
        Req r = new Req(store, chat);
        Map<String, String> tmp = new HashMap<>();
        if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) session.parseBody(tmp);
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
            String v = e.getValue().isEmpty() ? null : e.getValue().get(0);
            if (v != null) r.p.put(e.getKey(), v);
        }
        // Multipart parts that carry a Content-Type (loopj gives every text part one) arrive as
        // files with no file name: those are text fields, the others are uploads.
        for (Map.Entry<String, String> e : tmp.entrySet()) {
            String name = e.getKey();
            List<String> names = session.getParameters().get(name);
            byte[] data = e.getValue().isEmpty() ? new byte[0] : Files.readAllBytes(Paths.get(e.getValue()));
            if (names == null || names.isEmpty() || names.get(0) == null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                r.files.put(name, data);
                r.fileNames.put(name, names.get(0));
            }
        }
        String host = session.getHeaders().get("host");
        r.host = host == null ? "127.0.0.1:" + port() : host;
        JsonObject body;
        synchronized (store) {
            try {
                body = h.handle(r);
            } catch (Store.Fail f) {
                body = f.body;
            }
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", body.toString());
    }

    private static Response bytes(String mime, byte[] data) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(data), data.length);
    }

    private static Response html(String page) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", page);
    }

    /** The image code for a phone: drawn as a PNG, remembered for phone_msg, and printed. */
    private Response captcha(IHTTPSession session) throws IOException {
        List<String> phones = session.getParameters().get("phone");
        String phone = phones == null || phones.isEmpty() ? "" : phones.get(0);
        String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
        Random rnd = new Random();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(chars.charAt(rnd.nextInt(chars.length())));
        synchronized (store) {
            Store.Code c = new Store.Code();
            c.code = code.toString();
            c.time = Store.now();
            store.captchas.put(phone, c);
        }
        System.out.println("Image code for " + phone + ": " + code);
        BufferedImage img = new BufferedImage(200, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(240, 244, 248));
        g.fillRect(0, 0, 200, 50);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(rnd.nextInt(200), rnd.nextInt(200), rnd.nextInt(200)));
            g.drawLine(rnd.nextInt(200), rnd.nextInt(50), rnd.nextInt(200), rnd.nextInt(50));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(rnd.nextInt(120), rnd.nextInt(120), rnd.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), 22 + i * 42, 38 + rnd.nextInt(6) - 3);
        }
        g.dispose();
        return bytes("image/png", png(img));
    }

    /** Static pictures under bg/: a plain coloured PNG with its name written on it. */
    private synchronized byte[] picture(String path) throws IOException {
        byte[] data = pictures.get(path);
        if (data == null) {
            String name = path.substring(3, path.length() - 4);
            BufferedImage img = new BufferedImage(480, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x02, 0xcd, 0xa0));
            g.fillRect(0, 0, 480, 240);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            g.drawString(name, 24, 130);
            g.dispose();
            data = png(img);
            pictures.put(path, data);
        }
        return data;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** Keeps an uploaded file and returns the relative path it is served back at. */
    static String keep(Req r, String field, String folder) {
        byte[] data = r.files.get(field);
        if (data == null || data.length == 0) throw Store.fail("请选择要上传的文件");
        String original = r.fileNames.getOrDefault(field, "");
        int dot = original.lastIndexOf('.');
        String ext = dot >= 0 ? original.substring(dot).toLowerCase() : (folder.equals("voice") ? ".mp3" : ".jpg");
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".bin";
        String path = "uploads/" + folder + "/" + r.s.id() + ext;
        Store.Upload up = new Store.Upload();
        up.bytes = data;
        up.mime = ext.equals(".mp3") ? "audio/mpeg" : ext.equals(".png") ? "image/png"
                : ext.equals(".jpg") || ext.equals(".jpeg") ? "image/jpeg" : "application/octet-stream";
        r.s.uploads.put(path, up);
        return path;
    }
}
