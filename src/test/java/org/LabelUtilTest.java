package org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;

import miAD.config;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppTestCase;
import org.cocos2dx.online;
import org.junit.Test;

/**
 * The remote switches as AppActivity starts them. Common and special differ on config.switchName
 * and both turn "ready" on.
 */
public class LabelUtilTest extends AppTestCase {
    private static final String COMMON = sw(config.switchName, 1) + "," + sw("ready", 1);
    private static final String SPECIAL = sw(config.switchName, 0) + "," + sw("ready", 1);

    @Test
    public void aRegionThatIsNotBlockedAnswersFromCommon() throws Exception {
        // Blocked "1" is 北京 in config.json. 广东 is id 2, so the region is not blocked and common
        // applies.
        serve("广东省广州市", label("1", COMMON, SPECIAL));
        launch();

        assertTrue(waitFor(AppTestCase::ready));
        assertTrue(online.getInstance().showZDJ());
        // A switch that no list names reads false.
        assertFalse(LabelUtil.getInstance().labelValue(AppActivity.instance, "missing"));
    }

    @Test
    public void aBlockedRegionAnswersFromSpecial() throws Exception {
        // "1,2" includes 广东, so the special list, with the switch off, applies.
        serve("广东省广州市", label("1,2", COMMON, SPECIAL));
        launch();

        assertTrue(waitFor(AppTestCase::ready));
        assertFalse(online.getInstance().showZDJ());
    }

    @Test
    public void anEmptyBlockedListAnswersFromCommonWithoutTheLocation() throws Exception {
        // No region in the location answer, yet common applies because nothing is blocked.
        serve(null, label("", COMMON, SPECIAL));
        launch();

        assertTrue(waitFor(() -> online.getInstance().showZDJ()));
    }

    @Test
    public void regionNamesAreCutToTheProvinceThatTheBlockedListNames() throws Exception {
        AppActivity activity = launch();
        // Only 广东 (id 2) is blocked. 北京市 cuts to 北京, id 1, not blocked. 火星 names no province.
        String[] regions = {"北京市", "广东", "火星"};
        boolean[] blocked = {false, true, false};
        for (int i = 0; i < regions.length; i++) {
            // A fresh LabelUtil for each region, so init asks the servers again.
            forget("org.LabelUtil");
            serve(regions[i], label("2", COMMON, SPECIAL));
            online.getInstance().init(activity);

            assertTrue(regions[i], waitFor(AppTestCase::ready));
            assertEquals(regions[i], !blocked[i], online.getInstance().showZDJ());
        }
    }

    @Test
    public void failedRequestsAreRetriedUntilTheServerAnswers() throws Exception {
        String labelFile = config.switchKey + ".json";
        // Each step leaves one thing wrong: a failing code, a missing file, no special list, then
        // no region. The switch stays off for 10 rounds each time and comes on only once all are
        // in place.
        serve(null, "{\"code\":1001,\"data\":{}}");
        launch();
        assertFalse(waitFor(10, () -> online.getInstance().showZDJ()));

        new File(data.getRoot(), labelFile).delete();
        assertFalse(waitFor(10, () -> online.getInstance().showZDJ()));

        write(labelFile, "{\"code\":1000,\"data\":{\"blocked\":\"1\",\"common\":[" + COMMON + "]}}");
        assertFalse(waitFor(10, () -> online.getInstance().showZDJ()));

        write(labelFile, label("1", COMMON, SPECIAL));
        assertFalse(waitFor(10, () -> online.getInstance().showZDJ()));

        write("addresses.properties", "127.0.0.1=广东省广州市");
        assertTrue(waitFor(() -> online.getInstance().showZDJ()));
    }

    @Test
    public void switchesAreOffWhileOffline() throws Exception {
        serve("广东省广州市", label("1", COMMON, SPECIAL));
        AppActivity activity = launch();
        assertTrue(waitFor(() -> online.getInstance().showZDJ()));

        // With no active network the switch reads false even after the config has loaded.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertFalse(online.getInstance().showZDJ());
    }

    @Test
    public void reGetLabelConfigPicksUpAChangedConfig() throws Exception {
        serve("广东省广州市", label("1", COMMON, SPECIAL));
        launch();
        assertTrue(waitFor(() -> online.getInstance().showZDJ()));

        // Both lists now carry the switch off.
        write(config.switchKey + ".json", label("1", SPECIAL, SPECIAL));
        LabelUtil.getInstance().reGetLabelConfig();

        assertTrue(waitFor(() -> !online.getInstance().showZDJ()));
    }
}
