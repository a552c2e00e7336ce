package miAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.sjzmor.zcyxhj.mi.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppTestCase;
import org.cocos2dx.online;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ZDJ switch, config.switchName in the label config.switchKey, as the ads read it. */
public class ZdjSwitchTest extends AppTestCase {
    private AppActivity launchWithZdj(int value) throws Exception {
        // The blocked list is empty, so the region does not matter. "ready" tells when LabelUtil
        // has answered.
        serve("广东省广州市", label("", sw(config.switchName, value) + "," + sw("ready", 1), ""));
        // Any non-empty id makes the template interstitial load; the base class empties it before
        // each test.
        config.chaPingId = "chaping";
        AppActivity activity = launch();
        assertTrue(waitFor(AppTestCase::ready));
        return activity;
    }

    @Test
    public void whenOnTheInterstitialBringsUpTheCloseDialogAndTheNativeCloseWaitsForAClick() throws Exception {
        AppActivity activity = launchWithZdj(1);
        assertTrue(online.getInstance().showZDJ());

        miAds.showChaPing();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismiss is posted to the main looper, so it must run before isShowing turns false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        View adContent = activity.findViewById(R.id.tv_adContent);
        View close = activity.findViewById(R.id.btnCloseNative);
        // The native ad registers its click view only once loaded, so wait for that first.
        assertTrue(waitFor(adContent::hasOnClickListeners));
        // With the switch on, the close button stays hidden until the ad is clicked.
        assertEquals(View.INVISIBLE, close.getVisibility());
        adContent.performClick();
        assertEquals(View.VISIBLE, close.getVisibility());
    }

    @Test
    public void whenOffNeitherHappens() throws Exception {
        AppActivity activity = launchWithZdj(0);

        miAds.showChaPing();
        // Off: no close dialog at all, and the native close button is visible from the start.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(waitFor(activity.findViewById(R.id.tv_adContent)::hasOnClickListeners));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCloseNative).getVisibility());
    }
}
