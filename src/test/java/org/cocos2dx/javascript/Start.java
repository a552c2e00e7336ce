package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.sjzmor.zcyxhj.mi.R;

import java.io.File;
import java.time.Duration;

import labelserver.LabelServer;
import miAD.miAds;

import org.LabelUtil;
import org.cocos2dx.online;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: the replacement label server on stubs/data, AppActivity launched,
 * and the game's scripts' part, one call of each show, with the app's log on the console.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Relative path, so this must run from the project root.
        LabelServer server = new LabelServer(0, new File("stubs/data"));
        LabelUtil.locationUrl_SOUHU = server.locationUrl();
        LabelUtil.serverBaseUrl2 = server.labelUrl();
        LabelUtil.debug = true;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        miAds.showBanner();
        miAds.showChaPing();
        // Two seconds of looper and real time, so the native ad can load before it is shown.
        run(2);
        miAds.showNativeChaPing();
        Log.i("start", "ZDJ switch: " + online.getInstance().showZDJ()
                + ", native panel shown: " + activity.findViewById(R.id.nativeAD).isShown());
        server.stop();
    }

    private static void run(int seconds) throws InterruptedException {
        // Ten 100 ms steps per second, each with a real sleep so the label server's answers can
        // arrive.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
