package miAD;

/**
 * The entry the game's scripts call; the three placements behind it are package-private.
 * init runs once, from AppActivity.onCreate, before any show.
 */
public class miAds {
    /**
     * Runs before any show; each show below relies on its placement having been set up here.
     */
    public static void init() {
        miBanner.getInstance().init();
        miChaPing.getInstance().init();
        miChaPingNative.getInstance().init();
    }

    public static void showBanner() {
        miBanner.getInstance().showAd();
    }

    public static void hideBanner() {
        miBanner.getInstance().hideAd();
    }

    /**
     * With the ZDJ switch on, this also brings up a close dialog, as ZdjSwitchTest checks.
     */
    public static void showChaPing() {
        miChaPing.getInstance().showChaPing();
    }

    /**
     * A call before the ad has loaded and filled the panel leaves it hidden; a later call shows
     * it.
     */
    public static void showNativeChaPing() {
        miChaPingNative.getInstance().showChaPing();
    }
}
