/*
 * Plain stand-in for the MiMo ad SDK's native ad data: texts that name the position id, and the
 * placeholder images beside this folder (stubs/*.png) as file URIs.
 */
package com.miui.zeus.mimo.sdk;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class NativeAdData {
    private final String mPosId;

    NativeAdData(String posId) {
        mPosId = posId;
    }

    private static String fileUri(String name) {
        return "file://" + new File("stubs", name).getAbsolutePath();
    }

    public String getTitle() {
        return "title " + mPosId;
    }

    public String getDesc() {
        return "desc " + mPosId;
    }

    public String getButtonText() {
        return "open " + mPosId;
    }

    public String getIconUrl() {
        return fileUri("ad_icon.png");
    }

    public List<String> getImageList() {
        return Collections.singletonList(fileUri("ad_image.png"));
    }

    public String getVideoUrl() {
        return null;
    }

    public String getAdMark() {
        return "AD";
    }
}
