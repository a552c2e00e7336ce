/*
 * Loads and shows a template interstitial ad in a container inflated over the Cocos2dx frame
 * layout. init creates the TemplateAd, finds the container and starts a once-a-second countdown.
 * showChaPing loads an ad only when that countdown is not above zero, and the load listener shows
 * the ad as soon as it arrives. A click or a dismiss restarts the countdown from
 * AppActivity.ADDuration.
 */
package miAD;

import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.sjzmor.zcyxhj.mi.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.MndjAds;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.online;

class miChaPing {
    private static final String TAG = "chaPing";
    public static miChaPing instance;
    private TemplateAd mTemplateAd;
    private FrameLayout mContainer;
    private int mSize;
    /**
     * Seconds left in the cooldown. It goes negative when idle, and only values above zero block
     * showChaPing.
     */
    private AtomicInteger chaPingSecond = new AtomicInteger(0);


    public static miChaPing getInstance(){
        if(instance == null){
            instance = new miChaPing();
        }
        return instance;
    }

    /**
     * 加载广告监听器
     */
    private TemplateAd.TemplateAdLoadListener mTemplateAdLoadListener = new TemplateAd.TemplateAdLoadListener() {

        @Override
        public void onAdLoaded() {
            showToast("onAdLoaded");
            Log.e(TAG, "onAdLoaded");
            // 获取到广告之后的展示
            mTemplateAd.show(mContainer, mTemplateAdInteractionListener);
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMessage) {
            Log.e(TAG, "onAdLoadFailed errorCode=" + errorCode + ", errorMessage=" + errorMessage);
            showToast("onAdLoadFailed");
        }
    };

    /**
     * 广告展示监听器
     */
    private TemplateAd.TemplateAdInteractionListener mTemplateAdInteractionListener = new TemplateAd.TemplateAdInteractionListener() {
        @Override
        public void onAdShow() {
            Log.e(TAG, "onAdShow");
            showToast("onAdShow");
            // When online reports showZDJ, MndjAds is asked to show its close dialog over the ad
            // that was just shown.
            if(online.getInstance().showZDJ()){
                Log.e(TAG ,"ZDJ");
                MndjAds.getInstance().showCloseDialog();
            }
        }

        @Override
        public void onAdClick() {
            Log.e(TAG, "onAdClick");
            showToast("onAdClick");
            chaPingSecond.set(AppActivity.ADDuration);
        }

        @Override
        public void onAdDismissed() {
            Log.e(TAG, "onAdDismissed");
            showToast("onAdDismissed");
            chaPingSecond.set(AppActivity.ADDuration);
        }

        @Override
        public void onAdRenderFailed(int errorCode, String errorMsg) {
            Log.e(TAG, "onAdRenderFailed errorCode=" + errorCode + ",errorMsg=" + errorMsg);
            showToast("onAdRenderFailed");
        }
    };

    /**
     * Must run before showChaPing, which uses the mTemplateAd and mContainer set here.
     */
    public void init() {

        LayoutInflater.from(AppActivity.instance).inflate(R.layout.activity_mi_chaping, Cocos2dxActivity.mFrameLayout, true);
        mTemplateAd = new TemplateAd();
        mContainer = AppActivity.instance.findViewById(R.id.template_container);
        mSize = 0; // 默认不设置间距；如果要给广告间设置间距，此处可设置像素值，比如 mSize = 80
        // This timer thread is never cancelled and keeps decrementing for the life of the process.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                chaPingSecond.decrementAndGet();
            }
        }, 1000,1000);
    }

    private void showToast(String msg) {
        Log.e(TAG, msg);
    }

    public void showChaPing() {
        Log.e(TAG, "调用插屏");
        if(chaPingSecond.get()>0)return;
        // Padding is set again on every call; with mSize 0 the ad fills the container.
        mContainer.setPadding(mSize, mSize, mSize, mSize);
        mTemplateAd.load(config.chaPingId, mTemplateAdLoadListener);
    }
}
