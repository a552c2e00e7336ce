package miAD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.sjzmor.zcyxhj.mi.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppTestCase;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The three placements as the game's scripts call them, through miAds, once AppActivity is up. */
public class miAdsTest extends AppTestCase {
    /** Closes the stand-in's ad view in this container through its close button. */
    private static void closeAd(ViewGroup container) {
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void theBannerShowsHidesAndRestsAfterAClose() {
        launch();
        // In portrait, the frame layout's first child is the template container.
        ViewGroup container = (ViewGroup) Cocos2dxActivity.mFrameLayout.getChildAt(0);
        assertEquals(R.id.template_container, container.getId());
        // A hide before any show must not throw.
        miAds.hideBanner();

        miAds.showBanner();
        assertEquals(1, container.getChildCount());
        miAds.hideBanner();
        assertEquals(0, container.getChildCount());

        miAds.showBanner();
        // A show straight after a close adds nothing, because the ADDuration rest has not run down
        // without looper time.
        closeAd(container);
        miAds.showBanner();
        assertEquals(0, container.getChildCount());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheBannerShowsInItsOwnContainer() {
        launch();
        miAds.showBanner();

        // In landscape the banner goes into R.id.container, not the template container.
        assertEquals(1, ((ViewGroup) AppActivity.instance.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void theTemplateInterstitialFailsWithoutAnIdAndShowsWithOne() {
        launch();
        ViewGroup container = AppActivity.instance.findViewById(R.id.template_container);

        // The id is still empty, so the load fails and only the chaPing log shows it.
        miAds.showChaPing();
        assertEquals(0, container.getChildCount());
        assertTrue(ShadowLog.getLogsForTag("chaPing").stream().anyMatch(log -> log.msg.startsWith("onAdLoadFailed errorCode")));

        config.chaPingId = "chaping";
        miAds.showChaPing();
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aClickOrACloseOfTheTemplateInterstitialStartsTheRest() throws Exception {
        config.chaPingId = "chaping";
        // Covers both a click and a close, each on fresh singletons and a fresh activity.
        for (boolean click : new boolean[]{true, false}) {
            forget("miAD.miBanner", "miAD.miChaPing", "miAD.miChaPingNative");
            launch();
            ViewGroup container = AppActivity.instance.findViewById(R.id.template_container);
            miAds.showChaPing();
            View ad = container.getChildAt(0);
            if (click) {
                ad.performClick();
            } else {
                closeAd(container);
            }

            miAds.showChaPing();
            // After a click the same view stays and nothing replaces it. After a close the
            // container is empty and stays so during the rest.
            assertEquals(click ? ad : null, container.getChildAt(0));
        }
    }

    @Test
    public void theNativeInterstitialLoadsFillsAndShows() throws Exception {
        AppActivity activity = launch();
        View panel = activity.findViewById(R.id.nativeAD);
        TextView title = activity.findViewById(R.id.titleNative);
        ImageView img = activity.findViewById(R.id.img);
        ImageView icon = activity.findViewById(R.id.iconNative);
        miAds.showNativeChaPing();
        // This first call comes before the load has filled the panel, so the panel stays hidden.
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // The texts arrive through the main looper and the images through Glide, so both need
        // waiting.
        assertTrue(waitFor(() -> title.length() > 0));
        assertEquals("title " + config.chaPingIdNative, title.getText().toString());
        assertEquals("desc " + config.chaPingIdNative, ((TextView) activity.findViewById(R.id.descNative)).getText().toString());
        assertEquals("open " + config.chaPingIdNative, ((TextView) activity.findViewById(R.id.btnNative)).getText().toString());
        assertTrue(waitFor(() -> img.getDrawable() instanceof GlideDrawable && icon.getDrawable() instanceof GlideDrawable));

        miAds.showNativeChaPing();
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void closingTheNativeInterstitialHidesItRestsAndLoadsTheNext() throws Exception {
        AppActivity activity = launch();
        View panel = activity.findViewById(R.id.nativeAD);
        View adContent = activity.findViewById(R.id.tv_adContent);
        assertTrue(waitFor(adContent::hasOnClickListeners));
        miAds.showNativeChaPing();

        activity.findViewById(R.id.btnCloseNative).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // Closing destroys the ad, and with it the click listener on its view.
        assertFalse(adContent.hasOnClickListeners());

        // The next ad loads, but a show within the rest still keeps the panel hidden.
        assertTrue(waitFor(adContent::hasOnClickListeners));
        miAds.showNativeChaPing();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }
}
