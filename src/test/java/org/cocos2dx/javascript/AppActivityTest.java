package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.sjzmor.zcyxhj.mi.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;

public class AppActivityTest extends AppTestCase {
    @Test
    public void startPutsUpTheAdContainersWithTheNativePanelHidden() {
        AppActivity activity = launch();

        assertSame(activity, AppActivity.instance);
        View panel = Cocos2dxActivity.mFrameLayout.findViewById(R.id.nativeAD);
        // The native panel starts hidden; only a show after it has loaded makes it visible.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertNotNull(Cocos2dxActivity.mFrameLayout.findViewById(R.id.template_container));
        // Exactly three views after start; an ad view added at start would change this count.
        assertEquals(3, Cocos2dxActivity.mFrameLayout.getChildCount());
    }
}
