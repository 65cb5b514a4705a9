/*
 * Launches a WeChat mini program or opens a web page when the game reports certain events. Each
 * target is picked in turn from a list that SmallProgramMain supplies, and each launch is reported
 * for statistics. init must run first. It stores the activity, copies "ydk" from Params, registers
 * a receiver for system-dialog-close broadcasts that is removed on the activity's destroy
 * callback, and requests "MiniProgram" targets. The request's callback later fills wxMap,
 * positionList and position. SendEvent maps an event value to jump, which rotates through
 * positionList and sends a WeChat OpenSDK request or calls jumpWeb. moreGame separately loads
 * "AppWeb" data into moregameMap.
 */
package com.xm.smallprogram;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.Params;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xm.smallprograminterface.Log;
import com.xm.smallprograminterface.SmallProgramMain;
import com.xm.smallprograminterface.view.SmallProgramView;
import com.xm.smallprograminterface.view.StatisticalReturnView;
import com.ym.sdk.YMSDK;
import com.ym.sdk.base.IActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SmallProgramSDK implements StatisticalReturnView {
    private static String TAG = "edlog_smallprogram";
    /**
     * Created lazily on the first getInstance call and shared after that.
     */
    private static SmallProgramSDK instance;
    public Activity actcontext;
    private String ydk = "";
    /**
     * Overwritten from ydk on every SendEvent and jump call. Only 99 lets jump launch anything.
     */
    public int paychannel = 1;
    /**
     * The target that jump picked most recently. jumpWeb reads its "url" and "keyName", so jumpWeb
     * depends on jump having set it first.
     */
    private HashMap<String, String> hashMap;
    private HashMap<String, String> moregameDatas;
    private String moregameUrl = "";
    private static HomeWatcherReceiver mHomeKeyReceiver;
    /**
     * The defaults that dataExtract restores when a target lacks appId, userName, path or keyName.
     */
    private String appId = "YOUR_WX_APP_ID";
    private String userName = "YOUR_MINI_PROGRAM_ID";
    private String path = "";
    private String keyName = "0";
    /**
     * Stays empty until the AppWeb callback delivers data. While it is empty, each moreGame call
     * requests again.
     */
    private Map<Integer, HashMap<String, String>> moregameMap;
    public Map<Integer, HashMap<String, String>> wxMap;
    /**
     * An index into positionList. jump reduces it modulo the list size and increments it after
     * each launch, so targets are used in rotation.
     */
    private int position;
    private ArrayList<Integer> positionList;

    /**
     * Reset to false each time a new receiver is registered.
     */
    public static boolean once = false;

    public static SmallProgramSDK getInstance() {
        if (instance == null) {
            instance = new SmallProgramSDK();
        }
        return instance;
    }

    /**
     * Must run before SendEvent, jump or moreGame, which read these fields. Calling it again
     * drops the cached more-games list and loads the targets anew.
     */
    public void init(Activity context) {
        // actcontext is set before cbsetup, because the destroy callback unregisters the receiver
        // through actcontext.
        actcontext = context;
        ydk = (String) Params.ADParameter.get("ydk");
        cbsetup();
        // The receiver field is static and checked for null, so calling init again does not
        // register a second receiver.
        registerHomeKeyReceiver(context);
        moregameMap = new HashMap<>();
        moregameDatas = new HashMap<>();
        wxMap = new HashMap<>();
        positionList = new ArrayList<>();
        // The callback may arrive later. Until it does, wxMap and positionList are empty and jump
        // does nothing.
        SmallProgramMain.getInstance().init(actcontext, "MiniProgram", true, new SmallProgramView() {
            @Override
            public void addSmallProgram(HashMap<Integer, HashMap<String, String>> integerMap, ArrayList<Integer> positionList, int position) {
                // A null result is stored as an empty map, so jump's isEmpty check still works.
                wxMap = integerMap != null ? integerMap : new HashMap<>();
                SmallProgramSDK.this.positionList = positionList;
                SmallProgramSDK.this.position = position;
            }

            @Override
            public void onPositioning(String Positioning) {
            }
        });
    }

    /**
     * Hooks the activity lifecycle through YMSDK so the broadcast receiver is removed on destroy.
     * A failure is passed to YMSDK.onResult with code 7 and the exception message.
     */
    private void cbsetup() {
        try {
            YMSDK.getInstance().setActivityCallback(new IActivityCallback() {
                @Override
                public void onDestroy() {
                    unregisterHomeKeyReceiver(actcontext);
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onResume() {

                }
            });
        } catch (Exception e) {
            YMSDK.getInstance().onResult(7, e.getMessage());
            e.printStackTrace();
        }
    }

    public void SendEvent(String midname, String eventname, String value) {
        Log.e(TAG, "type=" + midname + " event=" + eventname + " value=" + value);
        // This needs init to have set ydk. A null or non-numeric value makes Integer.valueOf
        // throw.
        paychannel = Integer.valueOf(ydk);

        // The route is chosen by the app's display name. Names containing the given text also jump
        // on "PassGiftStart". Other apps jump only on "exit", for example SendEvent("a", "b",
        // "exit") leads to jump("exit2wx").
        String Gamename = actcontext.getString(R.string.app_name);
        Log.e(TAG, "Gamename=" + Gamename);

        if (Gamename.contains("哥们向前冲")) {
            jumpBreakfree(value);
        } else {
            jumpOrdinarySmallProgram(value);
        }
    }

    //普通小程序关卡触发操作
    private void jumpOrdinarySmallProgram(String value) {
        // A null value returns here. Any value other than "exit" falls through the switch without
        // jumping.
        if (value == null) {
            return;
        }
        switch (value) {
            case "exit":
                Log.e(TAG, "退出页面TZXCX");
                jump("exit2wx");
                break;
        }
    }

    //哥们向前冲小程序关卡触发操作
    private void jumpBreakfree(String value) {

        Log.e(TAG, "跳转点:" + value);
        // Only the two listed values lead to a jump. Any other value is only logged.
        switch (value) {
            case "PassGiftStart":
                Log.e(TAG, "过关TZXCX");
                jump("PassGiftStart");
                break;
            case "exit":
                Log.e(TAG, "退出页面TZXCX");
                jump("exit2wx");
                break;
        }
    }

    //飞鱼小程序关卡触发操作
    private void jumpFlyingFishPrince(String value) {
        // Every case only logs, except "PauseEnd", which also calls jump.
        switch (value) {
            //主页
            case "MainStart":
                Log.e(TAG, "打开主界面");
                break;
            //设置
            case "SettingStart":
                Log.e(TAG, "打开设置界面");
                break;
            //复活
            case "ResurrectStart":
                Log.e(TAG, "打开复活界面");
                break;
            case "ResurrectEnd":
                Log.e(TAG, "关闭复活界面");
                break;
            //暂停
            case "PauseEnd":
                jump("");
                Log.e(TAG, "关闭暂停界面");
                break;
            //商店
            case "ShopStart":
                Log.e(TAG, "打开商店界面");
                break;
            //选关
            case "LevelSelectStart":
                Log.e(TAG, "打开选关界面");
                break;
            //角色
            case "CharacterStart":
                Log.e(TAG, "打开角色界面");
                break;
            //关卡
            case "PassGiftStart":
                Log.e(TAG, "打开关卡界面");
                break;
            case "LevelEnd":
                Log.e(TAG, "关卡结束");
                break;
        }

    }

    //一般跳转
    public void jump(String Name) {

        paychannel = Integer.valueOf(ydk);

        // A channel other than 99 only logs the value, with no launch and no statistics.
        if (paychannel == 99) {

            // There is nothing to launch until the MiniProgram callback has delivered both a map
            // and a non-empty position list.
            if (wxMap.isEmpty() || positionList.isEmpty()) {
            } else {
                // The modulo keeps the index in range even if a refresh shortened the list. For
                // example, with 3 entries and position 4, index 1 is used.
                position = position % positionList.size();
                // dataExtract next copies this target's appId, userName, path and keyName into the
                // fields that both branches below read.
                hashMap = wxMap.get(positionList.get(position));

                //数据解析
                dataExtract(hashMap);


                // A target with a non-empty "url" opens in a browser. Any other target launches a
                // mini program.
                if (hashMap.containsKey("url") && hashMap.get("url").length() > 0) {
                    Log.e(TAG, "准备WEB");
                    jumpWeb();
                } else {
                    Log.e(TAG, "准备TZXCX");
                    Log.e(TAG, "AppId=" + appId);
                    // The API object is created for each launch with the appId of the current
                    // target.
                    IWXAPI api = WXAPIFactory.createWXAPI(actcontext, appId);


                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = userName;
                    Log.e(TAG, "原始id=" + req.userName);
                    req.path = path;
                    Log.e(TAG, "路径=" + req.path);

                    // "1" selects the test build and "2" the preview build. Any other value, or a
                    // missing key, selects the release build.
                    if (hashMap.containsKey("miniprogramType") && hashMap.get("miniprogramType").equals("1")) {
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;// 可选打开 开发版，体验版和正式版
                    } else if (hashMap.containsKey("miniprogramType") && hashMap.get("miniprogramType").equals("2")) {
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
                    } else {
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    }
                    api.sendReq(req);
                    Log.e(TAG, "TZXCX成功");
                    // The launch is reported with the same keyName, appId and userName that were
                    // just used, and the result callbacks do nothing.
                    SmallProgramMain.getInstance().statistics(actcontext, "MiniProgram", keyName, appId, userName, positionList, new StatisticalReturnView() {
                        @Override
                        public void onSuccessStatistical(String success) {

                        }

                        @Override
                        public void onErrorStatistical(String error) {

                        }
                    });
                    Log.e(TAG, "TJXCX成功");

                }

                // The index advances after both the web and the mini-program branch, so a list of
                // 2 targets is used as 0, 1, 0, 1 and so on.
                position++;
            }
        }else{
            Log.e(TAG, "paychannel="+paychannel);
            Log.e(TAG, "isdk渠道不为99，不TZXCX。");
        }
    }

    //统一吊起小程序
    public void jump1(Activity mactcontext, String appid, String username, String path, String miniprogramType) {

        IWXAPI api = WXAPIFactory.createWXAPI(mactcontext, appid);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        if (path.equals("0")) {
            path = "";
        }
        req.userName = username; // 填小游戏原始id
        req.path = path;
        Log.e(TAG, "原始id=" + req.userName);
        Log.e(TAG, "路径=" + req.path);
        if (miniprogramType.equals("1")) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;// 可选打开 开发版，体验版和正式版
        } else if (miniprogramType.equals("2")) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
        } else {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        }
        api.sendReq(req);
    }


    //上传统计
    public void uploadStatic(String keyname, String userName, String appid) {
        // The report is made under "NBSDK" with this object as the listener, whose callbacks below
        // do nothing. It uses the positionList from the last MiniProgram callback.
        SmallProgramMain.getInstance().statistics(actcontext, "NBSDK", keyname, appid, userName, positionList, this);
    }


    //注册recevier
    private static void registerHomeKeyReceiver(Context context) {
        if (mHomeKeyReceiver == null) {
            Log.i(TAG, "registerHomeKeyReceiver");
            mHomeKeyReceiver = new HomeWatcherReceiver();
            // Listens for the broadcast that closes system dialogs.
            final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(mHomeKeyReceiver, homeFilter);
            once = false;
        }
    }

    //注销recevier
    private static void unregisterHomeKeyReceiver(Context context) {
        if (mHomeKeyReceiver != null) {
            Log.i(TAG, "unregisterHomeKeyReceiver");
            context.unregisterReceiver(mHomeKeyReceiver);
            // Clearing the field lets a later init register again, and stops a second destroy from
            // unregistering twice.
            mHomeKeyReceiver = null;
        }
    }

    //数据解析出来，TZXCX时用。
    private void dataExtract(HashMap<String, String> hashMap) {

        // appId and userName fall back to their defaults when the key is missing or empty. path
        // becomes empty when it is missing or "0". keyName falls back to "0" only when the key is
        // missing, so an empty keyName is kept. For example, {"req.path":"0"} gives the default
        // appId and userName, an empty path and keyName "0".
        if (hashMap.containsKey("appId") && !hashMap.get("appId").equals("")) {
            this.appId = hashMap.get("appId");
        } else {
            this.appId = "YOUR_WX_APP_ID";
        }

        if (hashMap.containsKey("req.userName") && !hashMap.get("req.userName").equals("")) {
            this.userName = hashMap.get("req.userName");
        } else {
            this.userName = "YOUR_MINI_PROGRAM_ID";
        }

        if (hashMap.containsKey("req.path") && !hashMap.get("req.path").equals("0")) {
            this.path = hashMap.get("req.path");
        } else {
            this.path = "";
        }

        if (hashMap.containsKey("keyName")) {
            this.keyName = hashMap.get("keyName");
        } else {
            this.keyName = "0";
        }

    }

    public void moreGame() {
        android.util.Log.i(TAG, "跳转web更多游戏");
        // The request is only made while no data is cached. The callback stores the map it
        // receives, an empty one for null, so a request that brought nothing is made again.
        if (moregameMap.isEmpty()) {
            android.util.Log.i(TAG, "请求AppWeb");
            SmallProgramMain.getInstance().init(actcontext, "AppWeb", true, new SmallProgramView() {
                @Override
                public void addSmallProgram(HashMap<Integer, HashMap<String, String>> integerMap, ArrayList<Integer> positionList, int position) {
                    moregameMap = integerMap != null ? integerMap : new HashMap<>();
                    if (integerMap == null || integerMap.isEmpty()) {

                    } else {
                        // The position supplied by the callback is used as given, with no modulo,
                        // to pick the one entry whose url is kept in moregameUrl.
                        moregameDatas = integerMap.get(positionList.get(position));
                        moregameUrl = moregameDatas.get("url");
                    }
                }

                @Override
                public void onPositioning(String Positioning) {
                }
            });
        }
    }

    public void jumpWeb() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Log.e(TAG, hashMap.get("url"));

        Uri content_url = Uri.parse(hashMap.get("url"));
        intent.setData(content_url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pins the stock browser package, and lets any browser open the url where that activity is
        // not installed.
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        // The web launch is reported before the activity starts, with appId "0" and userName
        // "url", and with no listener.
        SmallProgramMain.getInstance().statistics(actcontext, "MiniProgram", hashMap.get("keyName"), "0", "url", positionList, null);
        Log.e(TAG, hashMap.get("url"));
        try {
            actcontext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the component leaves only the action and data, so any app that handles the
            // url can open it.
            intent.setComponent(null);
            actcontext.startActivity(intent);
        }
        Log.e(TAG, "开始WEB");
    }


    /**
     * These listener callbacks receive the result of uploadStatic's report and do nothing with it.
     */
    @Override
    public void onSuccessStatistical(String success) {

    }

    @Override
    public void onErrorStatistical(String error) {

    }
}
