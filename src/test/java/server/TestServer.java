package server;

import com.belbetro.moshengren.utils.HttpHelper2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A JUnit rule that starts the replacement server on a free port for each test and points the
 * app's server setting at it. It also keeps what the server prints (the SMS and image codes).
 */
public class TestServer extends ExternalResource {

    private Main main;
    private PrintStream originalOut;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @Override
    protected void before() throws Throwable {
        originalOut = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                originalOut.write(b);
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true, "UTF-8"));
        main = Main.start(0);
        System.setProperty(HttpHelper2.SERVER_PROPERTY, url());
    }

    @Override
    protected void after() {
        main.stop();
        System.setOut(originalOut);
    }

    public String url() {
        return "http://127.0.0.1:" + main.port();
    }

    /** The text after "prefix: " on the last console line that starts with prefix, or null. */
    public String console(String prefix) {
        String text;
        synchronized (console) {
            text = new String(console.toByteArray(), StandardCharsets.UTF_8);
        }
        String found = null;
        for (String line : text.split("\n")) {
            if (line.startsWith(prefix + ": ")) {
                found = line.substring(prefix.length() + 2).trim();
            }
        }
        return found;
    }

    /** Posts a form to the server directly, for setting up a test's other users and data. */
    public JsonObject api(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A complete account with a session, as if it had registered and filled in its profile. */
    public Store.User user(String phone, String password, String name, String sex, String age) {
        Store store = main.store();
        synchronized (store) {
            Store.User u = store.newUser();
            u.phone = phone;
            u.password = password;
            u.name = name;
            u.sex = sex;
            u.age = age;
            u.headImg = "bg/head.png";
            store.session(u);
            return u;
        }
    }

    /** Tests alone may grant a membership, which no payment can give here. */
    public void makeVip(Store.User u) {
        u.vipUntil = Store.now() + 30L * 24 * 3600;
    }

    /** The higher membership (SVIP), for tests alone as well. */
    public void makeSvip(Store.User u) {
        u.svipUntil = Store.now() + 30L * 24 * 3600;
    }

    /** Tests alone may grant beans, which no payment can give here either. */
    public void giveBeans(Store.User u, int beans) {
        u.bean += beans;
    }

    /** Puts out a newer release for app_new to offer. */
    public void release(int versionCode, String versionName) {
        synchronized (store()) {
            store().latestVersion = versionCode;
            store().latestVersionName = versionName;
        }
    }

    /** As if the user had signed in on the given number of days in a row, the last one yesterday. */
    public void signedInDays(Store.User u, int days) {
        u.signDay = days;
        u.lastSignDay = java.time.LocalDate.now().minusDays(1).toString();
    }

    /** The reports the server has received, oldest first, as {kind, uid, to_uid, type, content, img}. */
    public java.util.List<com.google.gson.JsonObject> reports() {
        synchronized (store()) {
            return new java.util.ArrayList<>(store().reports);
        }
    }

    public Store store() {
        return main.store();
    }

    /** Whether the user's chat socket is logged in on this server. */
    public boolean online(Store.User u) {
        return main.chat.isOnline(u.uid);
    }

    public static int uid(Store.User u) {
        return u.uid;
    }

    public static String ucode(Store.User u) {
        return u.ucode;
    }

    /** Where the user's last location upload put them, or null before any. */
    public static double[] location(Store.User u) {
        return u.located ? new double[]{u.lat, u.lng} : null;
    }

    /** The push client id the user's app last sent (client_id), or "". */
    public static String clientId(Store.User u) {
        return u.clientId;
    }

    /** The feedback the server has received, oldest first, as {uid, content, img}. */
    public java.util.List<com.google.gson.JsonObject> feedbacks() {
        synchronized (store()) {
            return new java.util.ArrayList<>(store().feedbacks);
        }
    }
}
