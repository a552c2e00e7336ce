package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.bumptech.glide.Glide;

import labelserver.LabelServer;
import miAD.config;

import org.LabelUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test gets fresh singletons and its own replacement label server, serving a data folder the
 * test writes, with LabelUtil pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    protected LabelServer server;

    @Before
    public void startServer() throws Exception {
        // Singletons outlive a test in the same JVM. Dropping them makes each launch run init
        // afresh.
        forget("org.LabelUtil", "miAD.miBanner", "miAD.miChaPing", "miAD.miChaPingNative");
        // Empty id: the template interstitial fails to load unless a test sets one.
        config.chaPingId = "";
        // A fresh Glide too: an earlier test's load whose answer to the main looper was dropped
        // when that looper was reset would hold later loads of the same image forever.
        Method glideTearDown = Glide.class.getDeclaredMethod("tearDown");
        glideTearDown.setAccessible(true);
        glideTearDown.invoke(null);
        // Port 0 picks a free port, so each test's server gets its own.
        server = new LabelServer(0, data.getRoot());
        // LabelUtil reads these static URLs, so they must be set before launch.
        LabelUtil.locationUrl_SOUHU = server.locationUrl();
        LabelUtil.serverBaseUrl2 = server.labelUrl();
    }

    /**
     * Also drops the activity, so that native pollers still running from this test stop at their
     * next tick instead of posting to a later test's main looper while it is being set up.
     */
    @After
    public void stopServer() {
        AppActivity.instance = null;
        server.stop();
    }

    /** Drops the singletons of these classes, so that the next getInstance starts afresh. */
    protected static void forget(String... classNames) throws Exception {
        for (String name : classNames) {
            // Each named class must have a static field called instance.
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected void write(String name, String text) throws IOException {
        Files.write(new File(data.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** This machine's region (none when null), a province list and the label config. */
    protected void serve(String region, String labelConfig) throws IOException {
        // The server looks up its caller, 127.0.0.1. An empty file leaves the location answer
        // without a region.
        write("addresses.properties", region == null ? "" : "127.0.0.1=" + region);
        // Province ids: 1 is 北京, 2 is 广东. A label config's blocked field lists these ids,
        // comma-separated.
        write("config.json", "{\"code\":1000,\"data\":[{\"id\":1,\"name\":\"北京\"},{\"id\":2,\"name\":\"广东\"}]}");
        write(config.switchKey + ".json", labelConfig);
    }

    /** A label config; common and special are the contents of the two lists. */
    protected static String label(String blocked, String common, String special) {
        return "{\"code\":1000,\"data\":{\"blocked\":\"" + blocked + "\",\"common\":[" + common
                + "],\"special\":[" + special + "]}}";
    }

    /** True once LabelUtil has decided the region, for configs that turn the switch "ready" on in both lists. */
    protected static boolean ready() {
        return LabelUtil.getInstance().labelValue(AppActivity.instance, "ready");
    }

    protected static String sw(String name, int value) {
        return "{\"switchname\":\"" + name + "\",\"switchvalue\":" + value + "}";
    }

    protected AppActivity launch() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(100, condition);
    }

    /** Runs the main looper, its clock a second further each round, until the condition holds. */
    protected static boolean waitFor(int rounds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Each round moves the clock one second, so one-second ticks and retries advance. The
            // sleep gives the network threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
