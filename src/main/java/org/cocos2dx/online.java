package org.cocos2dx;

import android.content.Context;

import miAD.config;

import org.LabelUtil;
import org.cocos2dx.javascript.AppActivity;

/**
 * The game's remote switches, read through LabelUtil from the label config config.switchKey.
 */
public class online {
    private static online instance;

    public static online getInstance() {
        if (instance == null) {
            instance = new online();
        }
        return instance;
    }

    public void init(Context context) {
        // Starts the fetch. Until it answers, and while offline, labelValue gives false, as
        // LabelUtilTest shows.
        LabelUtil.getInstance().init(context, config.switchKey);
    }

    public boolean showZDJ() {
        // Read on every call, so a config reloaded by reGetLabelConfig is seen here.
        return LabelUtil.getInstance().labelValue(AppActivity.instance, config.switchName);
    }
}
