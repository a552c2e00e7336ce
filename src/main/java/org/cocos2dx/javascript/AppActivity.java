package org.cocos2dx.javascript;

import android.os.Bundle;

import miAD.miAds;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.online;

public class AppActivity extends Cocos2dxActivity {
    public static AppActivity instance;
    /**
     * How long the ads stay quiet after one is closed or clicked, in one-second timer ticks.
     */
    public static int ADDuration = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the init calls below, since online.showZDJ and the dialog read
        // AppActivity.instance.
        instance = this;
        online.getInstance().init(this);
        miAds.init();
    }
}
