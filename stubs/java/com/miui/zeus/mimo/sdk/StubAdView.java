/*
 * Part of the plain stand-in for the MiMo ad SDK: the view that a shown banner or template ad puts
 * into its container. A click on it counts as a click on the ad; its close button removes it.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class StubAdView {
    static final int ERROR_NO_POS_ID = -100;
    static final String MSG_NO_POS_ID = "empty position id";

    private StubAdView() {
    }

    static boolean invalid(String posId) {
        return TextUtils.isEmpty(posId);
    }

    static View show(ViewGroup container, String text, Runnable onClick, Runnable onClose) {
        LinearLayout view = new LinearLayout(container.getContext());
        view.setBackgroundColor(Color.rgb(40, 80, 160));
        TextView label = new TextView(container.getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        view.addView(label);
        Button close = new Button(container.getContext());
        close.setText("关闭");
        close.setOnClickListener(v -> {
            remove(view);
            onClose.run();
        });
        view.addView(close);
        view.setOnClickListener(v -> onClick.run());
        container.addView(view);
        return view;
    }

    static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
