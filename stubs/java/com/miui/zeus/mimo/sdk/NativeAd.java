/*
 * Plain stand-in for the MiMo ad SDK's self-rendered native ad: an empty position id fails to
 * load, any other id loads at once with placeholder data, and a registered view reports clicks.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;

public class NativeAd {
    private View mView;

    public interface NativeAdLoadListener {
        void onAdLoadSuccess(NativeAdData nativeAdData);

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface NativeAdInteractionListener {
        void onAdShow();

        void onAdClick();
    }

    public void load(String posId, NativeAdLoadListener listener) {
        if (StubAdView.invalid(posId)) {
            listener.onAdLoadFailed(StubAdView.ERROR_NO_POS_ID, StubAdView.MSG_NO_POS_ID);
        } else {
            listener.onAdLoadSuccess(new NativeAdData(posId));
        }
    }

    public void registerAdView(View view, NativeAdInteractionListener listener) {
        mView = view;
        view.setOnClickListener(v -> listener.onAdClick());
        listener.onAdShow();
    }

    public void destroy() {
        if (mView != null) {
            mView.setOnClickListener(null);
            mView = null;
        }
    }
}
