/*
 * Gives each Robolectric test one plain game activity, with application meta-data that points the
 * SDK at a local PlatformServer. It also supplies the helpers the tests use to drive and observe
 * the SDK. setUp writes the meta-data first, and the other helpers then edit that same bundle
 * through meta(). serve() and answer() change JDApiHost so that later SDK requests go to a chosen
 * server, and answer() can put interposing servers in front. until() pumps the main looper between
 * short real sleeps, so HTTP answers arriving on other threads get delivered. opened(),
 * floatWindow() and Answer expose what the SDK started, added to the window, or passed to its
 * callbacks.
 */
package com.jallafen.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jallafen.gamesdk.common.utils_base.cache.SPUtils;
import com.jallafen.gamesdk.common.utils_base.interfaces.CallBackListener;
import com.jallafen.gamesdk.common.utils_base.parse.project.Project;
import com.jallafen.gamesdk.common.utils_base.utils.ResourceUtils;
import com.jallafen.gamesdk.jd.widget.GameFloatWindowMgr;
import com.jallafen.gamesdk.stubs.PlatformServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The game's side of each test: meta-data pointing at the platform server stand-in, one game activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class SdkTestBase {
    /**
     * These maps are static, so a server started once for a toggle is reused by later tests that
     * see this class. Its accounts, SMS codes and request log carry over to them.
     */
    private static final Map<String, PlatformServer> SERVERS = new HashMap<>();
    private static final Map<String, String> HOSTS = new HashMap<>();

    protected Application app;
    protected Activity activity;
    protected PlatformServer server;
    protected final Answer<Bundle> account = new Answer<>();
    /**
     * Only the interposing servers from answer() are stopped after each test. The PlatformServers
     * stay up.
     */
    private final List<HttpServer> between = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // App id 1001 and channel 2001 match what serve() gives the server, so game/setting
        // accepts the game.
        meta.putString("JDAppId", "1001");
        meta.putString("JDChannelId", "2001");
        meta.putString("RYAppKey", "ry-key");
        meta.putString("JDReportKey", "report-key");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // This must run after the meta-data is set, because serve() writes JDApiHost into that
        // bundle.
        serve("jd");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Removes the float windows the SDK added for this test's activity.
        GameFloatWindowMgr.removeAllwin(activity);
        for (HttpServer server : between) {
            server.stop(0);
        }
    }

    /** Points the SDK at the stand-in started with this platform_toggle. */
    protected void serve(String toggle) throws IOException {
        // Starts at most one server for each toggle and records the base URL it answers with.
        if (!SERVERS.containsKey(toggle)) {
            PlatformServer started = new PlatformServer("1001", "2001", toggle);
            HOSTS.put(toggle, started.start());
            SERVERS.put(toggle, started);
        }
        server = SERVERS.get(toggle);
        meta().putString("JDApiHost", HOSTS.get(toggle));
    }

    /**
     * Puts a server between the SDK and the one it uses now: this route answers the body, or fails
     * (HTTP 500) when the body is null; other requests pass on.
     */
    protected void answer(String route, String body) throws IOException {
        // The current host is captured now, so each new interposer forwards to the previous one
        // and interposers can be stacked.
        String target = meta().getString("JDApiHost");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body == null ? null : body.getBytes("UTF-8");
            // The query must begin with "r=ROUTE&". Appending "&" lets a query that is only
            // "r=ROUTE" match, while "r=order/checkX" does not match "order/check".
            if (!(exchange.getRequestURI().getRawQuery() + "&").startsWith("r=" + route + "&")) {
                // Other requests are forwarded with the same path and query, and the whole body is
                // read back through the "\A" delimiter.
                try (InputStream in = new URL(target + exchange.getRequestURI()).openStream()) {
                    bytes = new Scanner(in, "UTF-8").useDelimiter("\\A").next().getBytes("UTF-8");
                }
            }
            // A length of -1 sends the 500 with no body.
            exchange.sendResponseHeaders(bytes == null ? 500 : 200, bytes == null ? -1 : bytes.length);
            if (bytes != null) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        server.start();
        between.add(server);
        meta().putString("JDApiHost", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    protected Bundle meta() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    protected SPUtils sp() {
        return SPUtils.getInstance(app);
    }

    protected Answer<String> init(Project game) throws InterruptedException {
        Answer<String> answer = new Answer<>();
        game.init(activity, answer);
        until("init answer", answer::done);
        return answer;
    }

    /** Init on a device without READ_PHONE_STATE: the SDK asks, and the player grants it. */
    protected Answer<String> initGrantingPhoneState(Project game) throws InterruptedException {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Answer<String> answer = new Answer<>();
        game.init(activity, answer);
        // The SDK asks for the permission with request code 10171.
        assertEquals(10171, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Empty arrays mean the request was interrupted, and init must not answer yet.
        game.onRequestPermissionsResult(activity, 10171, new String[0], new int[0]);
        assertFalse("an interrupted request is no answer", answer.done());
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        game.onRequestPermissionsResult(activity, 10171, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        until("init answer", answer::done);
        return answer;
    }

    /** Runs the main looper until the condition holds, while the SDK's requests come back. */
    protected static void until(String what, BooleanSupplier ok) throws InterruptedException {
        // There are 400 rounds with 20 ms sleeps, about 8 seconds of real time plus the idle work,
        // before the test fails.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ok.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("no " + what);
    }

    /** Waits for the next started activity of this class and builds it, as the system would. */
    protected <A extends Activity> A opened(Class<A> type) throws InterruptedException {
        Intent[] intent = new Intent[1];
        until(type.getSimpleName(), () -> {
            // Started intents are taken off the queue as they are read, so intents for other
            // activities are dropped here.
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    intent[0] = next;
                    return true;
                }
            }
            return false;
        });
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    protected static View view(Activity screen, String id) {
        return screen.findViewById(ResourceUtils.getId(screen, id));
    }

    protected static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    protected static void type(Activity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    protected static void click(Activity screen, String id) {
        view(screen, id).performClick();
    }

    /** The float window of this kind on the game's window, null when none shows. */
    protected <V extends View> V floatWindow(Class<V> type) {
        // Returns the first view of that class among those the SDK added to the activity's
        // WindowManager.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (type.isInstance(window)) {
                return type.cast(window);
            }
        }
        return null;
    }

    /**
     * Collects a callback's answers. Each success is kept, but a failure keeps only the latest
     * code and message.
     */
    protected static class Answer<T> implements CallBackListener<T> {
        public final List<T> values = new ArrayList<>();
        public Integer code;
        public String message;

        @Override
        public void onSuccess(T t) {
            values.add(t);
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * Becomes true after the first success or failure.
         */
        public boolean done() {
            return code != null || !values.isEmpty();
        }

        public T last() {
            return values.isEmpty() ? null : values.get(values.size() - 1);
        }

        /** The code of the last account answer, -1 before any. */
        public int lastCode() {
            // last() is cast to Bundle, so lastCode suits only the account listener. Any other
            // Answer type would fail the cast.
            return values.isEmpty() ? -1 : ((Bundle) last()).getInt("code");
        }
    }
}
