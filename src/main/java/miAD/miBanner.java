/*
 * Shows one banner ad at a time in a container inflated into the Cocos2dx frame layout, choosing
 * the layout by screen orientation. init must run first so that the container exists and the
 * countdown timer runs. showAd then replaces any current banner with a newly loaded one unless a
 * cooldown is active. The cooldown lives in bannerSecond: the dismiss callback sets it and the
 * timer lowers it by one each second.
 */
package miAD;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.sjzmor.zcyxhj.mi.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

class miBanner {
    public static final String TAG = "banner";
    public  static miBanner instance;
    /**
     * Read once when the class is initialized, so later changes to config.bannerId do not reach
     * this class.
     */
    private static final String BANNER_POS_ID = config.bannerId;
    private int resId;
    BannerAd mBannerAd;
    ViewGroup mContainer;
    public AtomicInteger bannerSecond = new AtomicInteger(0);
    public static miBanner getInstance(){
        if(instance == null){
            instance = new miBanner();
        }
        return instance;
    }

    /**
     * Landscape (width greater than height) uses activity_banner with its container view; portrait
     * or square uses activity_mi_banner with template_container.
     */
    public void init(){
        int width = AppActivity.instance.getWindowManager().getDefaultDisplay().getWidth();
        int height = AppActivity.instance.getWindowManager().getDefaultDisplay().getHeight();
        Log.e("ryw","width"+width+"     height  "+height );
        if(width > height){
            resId = R.layout.activity_banner;
            LayoutInflater.from(AppActivity.instance).inflate(resId, Cocos2dxActivity.mFrameLayout, true);
            mContainer = AppActivity.instance.findViewById(R.id.container);
        }else {
            resId = R.layout.activity_mi_banner;
            Log.e("GGG","shu");
            LayoutInflater.from(AppActivity.instance).inflate(resId, Cocos2dxActivity.mFrameLayout, true);
            mContainer = AppActivity.instance.findViewById(R.id.template_container);
        }

        // Counts bannerSecond down once a second without stopping, so it goes below zero and keeps
        // falling; showAd only checks for a value above zero. The timer thread is never cancelled.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                bannerSecond.decrementAndGet();
            }
        },1000,1000);
    }
    public void showAd(){
        // Cooldown gate: after a dismiss, bannerSecond is set to AppActivity.ADDuration, so no
        // banner is shown for that many ticks.
        if(bannerSecond.get() > 0 )return;
        // A fresh BannerAd on every call; the one before it is destroyed first, as hideAd does.
        hideAd();
        mBannerAd = new BannerAd();
        Log.e(TAG, "showAd ");
        mBannerAd.loadAd(BANNER_POS_ID, new BannerAd.BannerLoadListener() {
            @Override
            public void onBannerAdLoadSuccess() {
                Log.e(TAG, "banner加载成功 ");
                // Places the banner into the mContainer found in init, so init must have run
                // before showAd.
                mBannerAd.showAd(AppActivity.instance, mContainer,  mBannerInteractionListener);
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                Log.e(TAG, "banner加载错误 "+errorCode+" errorMsg "+errorMsg );
            }
        });
    }

    private BannerAd.BannerInteractionListener mBannerInteractionListener = new BannerAd.BannerInteractionListener() {
        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdClick() {
            Log.e(TAG, "onAdClick");
        }

        @Override
        public void onAdDismiss() {
            Log.e(TAG, "onAdDismiss");
            // Starts the cooldown: with ADDuration at N, showAd returns early for about N seconds,
            // until the timer brings the count back down to zero.
            bannerSecond.set(AppActivity.ADDuration);
        }

        @Override
        public void onRenderSuccess() {
            Log.e(TAG, "onRenderSuccess");
        }

        @Override
        public void onRenderFail(int errorCode, String errorMsg) {
            Log.e(TAG, "onRenderFail errorCode " + errorCode + " errorMsg " + errorMsg);
        }
    };

    /**
     * Swallows any exception, which covers the first showAd call, when mBannerAd is still null.
     */
    public void hideAd(){
        try {
            mBannerAd.destroy();
        }catch (Exception e){

        }

    }
}
