package org.cocos2dx;

import android.app.AlertDialog;

import org.cocos2dx.javascript.AppActivity;

public class MndjAds {
    private static MndjAds instance;

    public static MndjAds getInstance() {
        if (instance == null) {
            instance = new MndjAds();
        }
        return instance;
    }

    /**
     * A plain dialog over the game whose one button closes it.
     */
    public void showCloseDialog() {
        // A null listener still dismisses the dialog on click. AppActivity.instance must already
        // be set.
        new AlertDialog.Builder(AppActivity.instance)
                .setMessage("广告")
                .setPositiveButton("关闭", null)
                .show();
    }
}
