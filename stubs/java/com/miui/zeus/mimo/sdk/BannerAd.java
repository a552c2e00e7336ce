/*
 * Plain stand-in for the MiMo ad SDK's banner: an empty position id fails to load, any other id
 * loads at once, and showAd puts a plain ad view into the container.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class BannerAd {
    private String mPosId;
    private View mView;

    public interface BannerLoadListener {
        void onBannerAdLoadSuccess();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface BannerInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismiss();

        void onRenderSuccess();

        void onRenderFail(int errorCode, String errorMsg);
    }

    public void loadAd(String posId, BannerLoadListener listener) {
        mPosId = posId;
        if (StubAdView.invalid(posId)) {
            listener.onAdLoadFailed(StubAdView.ERROR_NO_POS_ID, StubAdView.MSG_NO_POS_ID);
        } else {
            listener.onBannerAdLoadSuccess();
        }
    }

    public void showAd(Activity activity, ViewGroup container, BannerInteractionListener listener) {
        mView = StubAdView.show(container, "banner " + mPosId, listener::onAdClick, listener::onAdDismiss);
        listener.onAdShow();
        listener.onRenderSuccess();
    }

    public void destroy() {
        StubAdView.remove(mView);
    }
}
