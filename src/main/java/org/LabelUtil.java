/*
 * Keeps named on/off switches that are downloaded from a configuration server, and decides whether
 * the device's province puts it in a "special" set that gets different switch values. `init`
 * starts three independent background GET requests: the IP-based location lookup, the province id
 * list, and the label's switch file. Each successful reply stores its piece and calls
 * `initIsSpecial`, so the classification finishes only when the last needed piece arrives.
 * Failures are retried through a `Handler` whose message code picks which request to repeat.
 * `labelValue` answers lookups and returns false until classification has succeeded.
 */
package org;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazy singleton. The `Handler` field is created with the no-argument constructor, so the first
 * `getInstance` call must run on a thread that has a `Looper`, such as the main thread.
 */
public final class LabelUtil {
    private final String TAG="labelutil";
    /**
     * The "data" object of the label file. It holds the "special" and "common" switch arrays and
     * the comma-separated "blocked" province ids.
     */
    private JSONObject labelData;
    private String labelName;
    /**
     * Array of objects with "name" and "id", used to map the province name to a numeric id.
     */
    private JSONArray locationListData;
    /**
     * Province name cut from the location reply. An empty value means the lookup has not succeeded
     * yet.
     */
    private String province = "";
    private boolean isSpecial = false;
    public static boolean debug;
    /**
     * 省份查询网址
     */
    public static String locationUrl_SOUHU = "http://pv.sohu.com/cityjson?ie=utf-8";
    public static String serverBaseUrl2 = "https://label.example/label2";
    private String serverBaseUrl = serverBaseUrl2;

    private static LabelUtil instance;
    private int initSpecialTime = 0;
    private HashMap<String, Integer> commonMap = new HashMap<>();
    private HashMap<String, Integer> specialMap = new HashMap<>();
    /**
     * Set only inside `initIsSpecial`. Until it is true, `labelValue` returns false for every
     * switch.
     */
    private boolean initIsSpecialSuccess = false;
    private InitListener initListener;
    private LabelUtil() {
    }

    /**
     * Not synchronized, so concurrent first calls from different threads could each construct an
     * instance.
     */
    public static LabelUtil getInstance() {
        if (instance == null) {
            instance = new LabelUtil();
        }
        return instance;
    }

    public interface InitListener {
        void initFinish();
    }

    /**
     * The three requests run in parallel and may finish in any order. `context` is not used here.
     */
    public void init(Context context, String labelName) {
        Log.e("LabUtil","initLabel");
        this.labelName = labelName;
        getLocation();
        getLocationList();
        getLabelConfig(false);
    }

    /**
     * Same as the two-argument `init`, but it also registers the listener. `initFinish` then fires
     * on every successful `initIsSpecial` pass, and that can happen more than once.
     */
    public void init(Context context, String labelName,InitListener initListener) {
        this.initListener = initListener;
        Log.e("LabUtil","initLabel");
        this.labelName = labelName;
        getLocation();
        getLocationList();
        getLabelConfig(false);
    }

    /**
     * Returns false when classification has not finished, the device is offline, or the switch is
     * missing from the chosen map. Otherwise it returns true only for a stored value of 1. For
     * example, a value of 2 gives false.
     */
    public synchronized boolean labelValue(Context context, String switchName) {
        boolean isOpen = false;
        if (initIsSpecialSuccess) {
            if (context != null && isOnline(context)) {
                if (labelData != null) {
                    if (isSpecial) {
                        if (specialMap.containsKey(switchName)) {
                            isOpen = specialMap.get(switchName) == 1;
                        }
                    } else {
                        if (commonMap.containsKey(switchName)) {
                            isOpen = commonMap.get(switchName) == 1;
                        }
                    }
                }
            }
        }
        Log.e("新服务器",":"+switchName+":::"+isOpen);
        return isOpen;
    }

    /**
     * Rebuilds both maps from `labelData`. A duplicate switch name keeps its last value. If an
     * array is absent, `optJSONArray` returns null and `length()` throws, which is caught in
     * `getLabelConfig`.
     */
    private synchronized void initConfigMap() {
        specialMap = new HashMap<>();
        JSONArray specialConfig = labelData.optJSONArray("special");
        for (int i = 0; i < specialConfig.length(); i++) {
            JSONObject jsonObject = specialConfig.optJSONObject(i);
            specialMap.put(jsonObject.optString("switchname"), jsonObject.optInt("switchvalue"));
        }
        commonMap = new HashMap<>();
        JSONArray commonConfig = labelData.optJSONArray("common");
        for (int i = 0; i < commonConfig.length(); i++) {
            JSONObject jsonObject = commonConfig.optJSONObject(i);
            commonMap.put(jsonObject.optString("switchname"), jsonObject.optInt("switchvalue"));
        }
    }

    /**
     * 是否联网
     */
    private boolean isOnline(Context context) {
        // Treats the device as online when there is an active network reported as available.
        boolean online = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            online = networkInfo != null && networkInfo.isAvailable();
        }
        return online;
    }

    private int retryTime = 0;

    private void getLocation() {
        getLocation_SOUHU();
    }

    private int getLocationTimes = 0;

    /**
     * The reply wraps a JSON object in other text, so only the part from the first '{' to the last
     * '}' is parsed. Every failure path reschedules with a delay of `getLocationTimes` seconds,
     * which grows by one per attempt: the third failure waits 2 s.
     */
    private void getLocation_SOUHU() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        headers.put("Accept-Language", "zh-CN,zh;q=0.9,und;q=0.8");
        headers.put("Cache-Control", "no-cache");
        headers.put("Connection", "keep-alive");
        headers.put("Host", "pv.sohu.com");
        headers.put("Pragma", "no-cache");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.103 Safari/537.36");
        headers.put("X-Requested-With", "XMLHttpRequest");
        get(locationUrl_SOUHU, headers, new ResponseCallback() {
            @Override
            public void onFailure(String msg) {
                log("getLocation onFailure：" + msg);
                retryTime++;
                sendMessage(0, getLocationTimes++);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    String resp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    log("resp:" + resp);
                    JSONObject jsonObject = new JSONObject(resp);
                    String cname = jsonObject.optString("cname");
                    if (!TextUtils.isEmpty(cname)) {
                        // Takes the text before the first "省". Failing that, it takes the text
                        // before the first "市". Otherwise it takes the first two characters, which
                        // throws for a one-character name and is caught below.
                        if (cname.indexOf("省") >= 0) {
                            province = cname.substring(0, cname.indexOf("省"));
                        } else if (cname.indexOf("市") != -1) {
                            province = cname.substring(0, cname.indexOf("市"));
                        } else {
                            province = cname.substring(0, 2);
                        }
                        log("getLocation onResponse：JSON:" + province);
                        if (!TextUtils.isEmpty(province)) {
                            initIsSpecial();
                        } else {
                            sendMessage(0, getLocationTimes++);
                        }
                    } else {
                        sendMessage(0, getLocationTimes++);
                    }
                } catch (Exception e) {
                    log("getLocation Exception: " + e.getMessage());
                    sendMessage(0, getLocationTimes++);
                }
            }
        });
    }


    private int getLocationListTimes = 0;

    /**
     * Must be rerun whenever one of its inputs arrives, so each fetch calls it. It is synchronized
     * because the callbacks run on separate request threads.
     */
    private synchronized void initIsSpecial() {
        isSpecial = false;
        try {
            // An empty or absent "blocked" list means no province is special. This completes at
            // once without waiting for the location or the list.
            if (labelData != null) {
                if (TextUtils.isEmpty(labelData.optString("blocked"))) {
                    isSpecial = false;
                    initIsSpecialSuccess = true;
                    if(initListener!=null){
                        initListener.initFinish();
                    }
                    log("isSpecial1:" + isSpecial);
                    return;
                }
            }

            // With a non-empty block list, the province, the id list and the label data are all
            // required. If any is missing, the method returns without marking success, and a later
            // arriving fetch calls it again.
            if (!TextUtils.isEmpty(province)) {
                if (locationListData != null && locationListData.length() > 0) {
                    if (labelData != null) {

                        // Stays 0 if no list entry's "name" equals the province exactly.
                        int provinceId = 0;
                        for (int i = 0; i < locationListData.length(); i++) {
                            // 遍历 jsonarray 数组，把每一个对象转成 json 对象
                            JSONObject job = locationListData.getJSONObject(i);
                            if (job != null && job.has("name") && province.equals(job.optString("name"))) {
                                provinceId = job.optInt("id");
                                break;
                            }
                        }

                        if (labelData.has("blocked") && !TextUtils.isEmpty(labelData.optString("blocked"))) {
                            String blocked = labelData.optString("blocked");
                            // "blocked" is a comma-separated list of ids compared as strings. For
                            // "3,17" and a province id of 17, the device is special. Spaces around
                            // ids would prevent a match.
                            String[] blockLocation = blocked.split(",");
                            for (String id : blockLocation) {
                                if (id.equals(provinceId + "")) {
                                    isSpecial = true;
                                    break;
                                }
                            }
                        }
                        initIsSpecialSuccess = true;
                        if(initListener!=null){
                            initListener.initFinish();
                        }
                        log("isSpecial2:" + isSpecial);
                        return;
                    }
                }
            }
            Log.e(TAG,"isSpecial3:"+null);
        } catch (JSONException e) {
            log("isSpecial JSONException:" + e.getMessage());
            // Retries after 1, 2, … seconds, up to 10 times, using message code 3.
            if (initSpecialTime < 10) {
                initSpecialTime++;
                sendMessage(3, initSpecialTime);
            }
            e.printStackTrace();
        }
    }

    /**
     * Expects code 1000 and a non-empty "data" array. Any other reply retries with growing delays.
     * A parse error retries after 1 second without increasing the counter.
     */
    private void getLocationList() {
        get(serverBaseUrl + "/config.json", null, new ResponseCallback() {
            @Override
            public void onFailure(String msg) {
                log("getLocationList onFailure：" + msg);
                retryTime++;
                sendMessage(1, getLocationListTimes++);
            }

            @Override
            public void onSuccess(String response) {
                log("getLocationList ：JSON:Success" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1000 && jsonObject.optString("data").length() > 0) {
                        locationListData = jsonObject.getJSONArray("data");
                        initIsSpecial();
                    } else {
                        sendMessage(1, getLocationListTimes++);
                    }
                    log("getLocationList ：JSON:Success");
                } catch (Exception e) {
                    log("getLocationList getLocationList：" + e.getMessage());
                    sendMessage(1, 1);
                }
            }
        });
    }

    /**
     * Resets the backoff counter before refetching, so retries restart at zero delay. The
     * `isForce` flag is not read by `getLabelConfig`.
     */
    public void reGetLabelConfig() {
        getLabelConfigTimes = 0;
        getLabelConfig(true);
    }


    private int getLabelConfigTimes = 0;

    private void getLabelConfig(boolean isForce) {
        // The timestamp query parameter makes each request URL unique, so cached copies are not
        // returned.
        String url = serverBaseUrl + "/" + labelName + ".json";
        get(url + "?t=" + System.currentTimeMillis(), null, new ResponseCallback() {
            @Override
            public void onFailure(String msg) {
                log("getLabelConfig: onFailure：" + msg);
                sendMessage(2, getLabelConfigTimes++);
            }

            @Override
            public void onSuccess(String response) {
                log("getLabelConfig:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // The reply is accepted only with code 1000 and a "data" key. The maps must be
                    // rebuilt before `initIsSpecial` runs, because `labelValue` reads them as soon
                    // as success is flagged.
                    if (code == 1000) {
                        if (jsonObject.has("data")) {
                            log("getLabelConfig:Success");
                            labelData = jsonObject.optJSONObject("data");
                            initConfigMap();
                            initIsSpecial();
                            return;
                        }
                    }
                    sendMessage(2, getLabelConfigTimes++);
                } catch (Exception e) {
                    log("getLabelConfig:" + e.getMessage());
                    sendMessage(2, 1);
                }
            }
        });
    }

    /**
     * Dispatches retries by message code: 0 location, 1 province list, 2 label config, 3
     * reclassification. The codes must match the `sendMessage` calls above.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (retryTime >= 10) {
                serverBaseUrl = serverBaseUrl2;
            }
            switch (msg.what) {
                case 0:
                    getLocation();
                    break;
                case 1:
                    getLocationList();
                    break;
                case 2:
                    getLabelConfig(false);
                    break;
                case 3:
                    initIsSpecial();
                    break;
            }
        }
    };

    /**
     * The delay is given in whole seconds. A value of 0 runs on the handler's next turn.
     */
    private void sendMessage(int what, long seconds) {
        Message message = Message.obtain();
        message.what = what;
        handler.sendMessageDelayed(message, seconds * 1000);
    }

    private void log(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    /**
     * Starts one new thread per request, and the callbacks run on that thread, not the handler's.
     * HTTP 200 and 304 count as success. Response lines are concatenated without separators, and
     * each timeout is 10 s.
     */
    private void get(final String url, final Map<String, String> headers, final ResponseCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL mURL = new URL(url);
                    connection = (HttpURLConnection) mURL.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    connection.setDoInput(true);
                    if (headers != null) {
                        for (String key : headers.keySet()) {
                            connection.setRequestProperty(key, headers.get(key));
                        }
                    }
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        InputStream inputStream = connection.getInputStream();
                        InputStreamReader streamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(streamReader);
                        StringBuilder result = new StringBuilder();
                        String buf;
                        while ((buf = bufferedReader.readLine()) != null) {
                            result.append(buf);
                        }
                        // The connection is disconnected again in `finally`. A second disconnect
                        // is harmless for `HttpURLConnection`.
                        connection.disconnect();
                        bufferedReader.close();
                        inputStream.close();
                        streamReader.close();
                        callback.onSuccess(result.toString());
                    } else {
                        callback.onFailure("responseCode:" + code);
                    }
                } catch (IOException e) {
                    callback.onFailure(e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }
        });
        thread.start();
    }

    /**
     * `onFailure` receives either "responseCode:N" or the exception message, which may be null.
     */
    public interface ResponseCallback {
        void onFailure(String msg);

        void onSuccess(String response);
    }
}
