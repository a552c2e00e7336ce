/*
 * Plain stand-in for the MiMo ad SDK's template interstitial: an empty position id fails to load,
 * any other id loads at once, and show puts a plain ad view into the container.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;
import android.view.ViewGroup;

public class TemplateAd {
    private String mPosId;
    private View mView;

    public interface TemplateAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int errorCode, String errorMessage);
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed(int errorCode, String errorMsg);
    }

    public void load(String posId, TemplateAdLoadListener listener) {
        mPosId = posId;
        if (StubAdView.invalid(posId)) {
            listener.onAdLoadFailed(StubAdView.ERROR_NO_POS_ID, StubAdView.MSG_NO_POS_ID);
        } else {
            listener.onAdLoaded();
        }
    }

    public void show(ViewGroup container, TemplateAdInteractionListener listener) {
        StubAdView.remove(mView);
        mView = StubAdView.show(container, "interstitial " + mPosId, listener::onAdClick, listener::onAdDismissed);
        listener.onAdShow();
    }
}
