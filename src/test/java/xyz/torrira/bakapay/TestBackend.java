package xyz.torrira.bakapay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in once per run, with the tests' own accounts, and talks to it as the app does. */
final class TestBackend {
    /**
     * Read by Backend.main as key=value lines; Account values are split on '|' in the order above,
     * and the last five must parse as int. Each test uses its own account because state is shared
     * by every test in the run.
     */
    static final String DATA = "MessageAdmin=Bảo trì lúc 23h\nAmountMax=500000\nChestPrice=10\n"
            // AccountID|Password|Phone|Email|CMND|SoDuKhaDung|SoDuDongBang|AndroidBonus|RateOpenChest|AmountTotal
            + "Account=login|pw|0900000001|login@example.com|000000000001|0|0|0|0|0\n"
            + "Account=forgot|pw|0900000002|forgot@example.com|000000000002|0|0|0|0|0\n"
            + "Account=home|pw|0900000003|home@example.com|000000000003|1200|300|40|5|0\n"
            + "Account=manage|pw|0900000004|manage@example.com|000000000004|0|0|0|0|0\n"
            + "Account=chestwin|pw|0900000005|win@example.com|000000000005|0|0|100|100|0\n"
            + "Account=chestlose|pw|0900000006|lose@example.com|000000000006|0|0|100|0|0\n"
            + "Account=chestpoor|pw|0900000007|poor@example.com|000000000007|0|0|5|50|0\n"
            + "Account=ott|pw|0900000008|ott@example.com|000000000008|700|0|0|0|0\n"
            + "Account=withdraw|pw|0900000009|withdraw@example.com|000000000009|10000|0|0|0|0\n"
            + "Account=convert|pw|0900000010|convert@example.com|000000000010|0|0|0|0|0\n";

    static synchronized void start() throws Exception {
        // A JVM-wide mark: Robolectric may load this class more than once.
        if (System.getProperty("testBackend") != null) {
            return;
        }
        // Relative to the working directory; Files.write throws if the target folder does not
        // exist.
        File data = new File("target/test-backend.txt");
        Files.write(data.toPath(), DATA.getBytes(StandardCharsets.UTF_8));
        // Runs the single source file directly, which needs Java 11 or later, and the relative
        // path assumes the project root.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/backend/Backend.java", data.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/test-backend.log")).start();
        // Stops the backend when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        System.setProperty("testBackend", "started");
        // 300 tries, 100 ms apart, give the backend about 30 seconds to start.
        for (int i = 0; i < 300; i++) {
            try {
                // Any reply shows the backend is listening; "Ping" itself has no case and gets an
                // empty body.
                post("Type=Ping");
                return;
            } catch (Exception notYet) {
                if (!process.isAlive()) {
                    fail("The backend stand-in stopped: " + new String(Files.readAllBytes(new File("target/test-backend.log").toPath())));
                }
                Thread.sleep(100);
            }
        }
        fail("The backend stand-in did not start");
    }

    static String post(String form) throws Exception {
        // The URL is the app's own string resource, so Backend.PORT must match the port it names.
        HttpURLConnection connection = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.LinkAppAndroid)).openConnection();
        // Output on an HttpURLConnection turns the request into a POST, which is the only method
        // the backend answers with JSON.
        connection.setDoOutput(true);
        // The form is sent as given, so values must not contain '&', '=', '%' or '+', which the
        // backend would split or decode.
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Logs the account in and saves its session where the app keeps it. */
    static void logIn(String account) throws Exception {
        String session = UUID.randomUUID().toString();
        post("Type=Login&AccountID=" + account + "&Password=pw&PasswordOneTime=" + session);
        // commit writes at once, so a screen built right after reads this session.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                .putString("Username", account).putString("PasswordOneTime", session).commit();
    }

    /** Whether the backend takes this password for the account (the login replaces its session). */
    static boolean logsIn(String account, String password) throws Exception {
        // Only a successful login reply has a PasswordOneTime key. The fixed session "x" replaces
        // the account's session, so a page logged in earlier loses its session.
        return post("Type=Login&AccountID=" + account + "&Password=" + password + "&PasswordOneTime=x").contains("PasswordOneTime");
    }

    /** What the backend holds for the logged-in account. */
    static JSONObject info() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE);
        return new JSONObject(post("Type=GetInfo&AccountID=" + prefs.getString("Username", "")
                + "&PasswordOneTime=" + prefs.getString("PasswordOneTime", "")));
    }

    /** Lets the screens' requests on Background's thread, and what they hand back to the main looper, run to the end. */
    static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            // The empty task waits at most ten seconds. Five rounds cover a reply on the main
            // looper that queues another request.
            Background.REQUESTS.submit(() -> {}).get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Holds Background's thread until the latch is counted down, for five seconds at most. */
    static CountDownLatch hold() {
        CountDownLatch latch = new CountDownLatch(1);
        Background.REQUESTS.execute(() -> {
            try {
                // Gives up after five seconds, so a latch never counted down does not hang the
                // run.
                latch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return latch;
    }

    /** Runs the main looper until the condition holds, while work away from it goes on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds, 10 ms apart, wait about five seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("Timed out");
    }
}
