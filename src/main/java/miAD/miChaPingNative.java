/*
 * Builds a custom-rendered native interstitial. init inflates a hidden panel, looks up its views
 * and starts polling NativeAd.load once a second until an ad arrives. The load listener fills the
 * panel's views on the UI thread and sets loaded, but leaves the panel hidden; showChaPing reveals
 * it later, once an ad is loaded and the cooldown has run out. The close button destroys the ad,
 * hides the panel, restarts polling and starts the cooldown, so the cycle repeats.
 */
package miAD;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.sjzmor.zcyxhj.mi.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.online;

class miChaPingNative {
    public static miChaPingNative instance;
    private static final String TAG = "native";
    private NativeAd mNativeAd;
    private TextView mTvAdContent;
    private ImageView bgImg;
    private Button btnNative;
    private TextView title;
    private TextView desc;
    RelativeLayout panel;
    private ImageView icon;
    private Button btnClose;
    /**
     * Set by the load callback and cleared by the close button. It both stops the polling timer
     * and decides whether showChaPing reveals the panel.
     */
    private boolean loaded = false;
    private AtomicInteger chaPingSecond = new AtomicInteger(0);

    public static miChaPingNative getInstance(){
        if(instance == null){
            instance = new miChaPingNative();
        }
        return instance;
    }
    private NativeAd.NativeAdLoadListener mNativeAdLoadListener = new NativeAd.NativeAdLoadListener() {
        @Override
        public void onAdLoadSuccess(final NativeAdData nativeAdData) {
            Log.d(TAG, "onAdLoadSuccess");
            // A null result is dropped without setting loaded, so the polling timer keeps
            // retrying.
            if(nativeAdData == null){
                Log.e(TAG,"onAdLoadSuccess nativeAdData is null");
                return;
            }
            // Views are changed through runOnUiThread so that the updates happen on the Android
            // main thread.
            AppActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //广告信息获取成功
                    Log.e("ceshi", "" + nativeAdData.getTitle());
                    Log.e("ceshi", "" + nativeAdData.getImageList());
                    Log.e("ceshi", "" + nativeAdData.getVideoUrl());
                    Log.e("ceshi", "" + nativeAdData.getAdMark());
                    loaded = true;
                    if(online.getInstance().showZDJ()){
                        // Under showZDJ the close button stays invisible until the ad is clicked;
                        // onAdClick makes it visible again.
                        btnClose.setVisibility(View.INVISIBLE);
                    }
                    btnNative.setText(nativeAdData.getButtonText());
                    title.setText(nativeAdData.getTitle());
                    desc.setText(nativeAdData.getDesc());

                    //加载背景图
                    Glide.with(AppActivity.instance).load(nativeAdData.getImageList().get(0)).into(bgImg);
                    //加载图标
                    Glide.with(AppActivity.instance).load(nativeAdData.getIconUrl()).into(icon);

                    // Registers mTvAdContent as the view the SDK tracks for show and click events.
                    mNativeAd.registerAdView(mTvAdContent, mNativeAdInteractionListener);
                }
            });
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
            Log.d(TAG, "onAdLoadFailed");
            showToast("onAdLoadFailed errorCode=" + errorCode + " " + errorMsg);
        }
    };

    private NativeAd.NativeAdInteractionListener mNativeAdInteractionListener = new NativeAd.NativeAdInteractionListener() {
        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
            showToast("onAdShow");
        }

        @Override
        public void onAdClick() {
            showToast("onAdClick");
            btnClose.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Each call starts its own timer, so two calls before a load succeeds give two timers, each
     * calling load every second until loaded turns true.
     */
    private void startLoadAD(){
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Checked at every tick, so polling stops on the first tick after a successful
                // load.
                if( loaded == true){
                    timer.cancel();
                    return;
                }
                mNativeAd.load(config.chaPingIdNative,mNativeAdLoadListener);
            }
        },1000,1000);
    }

    public void init(){
        LayoutInflater.from(AppActivity.instance).inflate(R.layout.activity_native_ad, Cocos2dxActivity.mFrameLayout, true);
        mTvAdContent = AppActivity.instance.findViewById(R.id.tv_adContent);
        mNativeAd = new NativeAd();

        bgImg = AppActivity.instance.findViewById(R.id.img);
        btnNative = AppActivity.instance.findViewById(R.id.btnNative);
        title = AppActivity.instance.findViewById(R.id.titleNative);
        desc = AppActivity.instance.findViewById(R.id.descNative);
        panel = AppActivity.instance.findViewById(R.id.nativeAD);
        icon = AppActivity.instance.findViewById(R.id.iconNative);
        btnClose = AppActivity.instance.findViewById(R.id.btnCloseNative);
        // Starts hidden; only showChaPing makes it visible.
        panel.setVisibility(View.INVISIBLE);




        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters here: loaded must be false before startLoadAD runs, or the new
                // timer would cancel itself on its first tick.
                mNativeAd.destroy();
                loaded = false;
                //隐藏广告面板
                panel.setVisibility(View.INVISIBLE);
                startLoadAD();
                chaPingSecond.set(AppActivity.ADDuration);
            }
        });
        startLoadAD();

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                chaPingSecond.decrementAndGet();
            }
        },1000,1000);
    }

    public void showChaPing(){
        // Example: after a close with ADDuration at 30, about 30 ticks pass before this check lets
        // the panel show again. If no ad is loaded by then, another polling timer starts instead.
        if(chaPingSecond.get()>0)return;
        if(  loaded){
            panel.setVisibility(View.VISIBLE);
        }else {
            startLoadAD();
        }
    }

    private void showToast(final String msg) {
    }
}
