/*
 * Checks SmallProgramSDK under Robolectric against the stubbed service, whose targets come from
 * its data file. It covers init, mini-program launches driven by events and jumps, the browser
 * fallback, statistics, the more-games list and the home-key watcher. Launches are seen by
 * swapping WXAPIFactory for a mock and capturing its sendReq arguments, statistics by reading the
 * stub's log lines, and browser opens through the shadow activity's started intents. The SDK is
 * one shared singleton, so each test runs init itself and tearDown undoes static state a test may
 * leave behind.
 */
package com.xm.smallprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.atLeast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.Params;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xm.smallprograminterface.SmallProgramMain;
import com.xm.smallprograminterface.view.SmallProgramView;
import com.ym.sdk.YMSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallProgramSDKTest {
    private Activity activity;
    private SmallProgramSDK sdk;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it acts as a running
        // host.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SmallProgramSDK.getInstance();
    }

    @After
    public void tearDown() {
        // The host's onDestroy: unregisters the home-key watcher that init registered.
        YMSDK.getInstance().activityCallback.onDestroy();
        // Puts channel 99 back in the static map, which outlives each test, because
        // otherChannelOnlyLogs writes 7 before its init.
        Params.ADParameter.put("ydk", "99");
    }

    // Runs the calls with WXAPIFactory answering a mock, and returns the requests sent through it.
    private List<BaseReq> sent(Runnable calls) {
        IWXAPI api = mock(IWXAPI.class);
        // The static mock holds only inside this block, so every call meant to reach the mock API
        // must run inside the Runnable.
        try (MockedStatic<WXAPIFactory> factory = mockStatic(WXAPIFactory.class)) {
            factory.when(() -> WXAPIFactory.createWXAPI(any(), any())).thenReturn(api);
            calls.run();
        }
        ArgumentCaptor<BaseReq> reqs = ArgumentCaptor.forClass(BaseReq.class);
        // atLeast(0) lets verify pass with no calls, so an empty list means nothing was sent;
        // captured values come in call order.
        verify(api, atLeast(0)).sendReq(reqs.capture());
        return reqs.getAllValues();
    }

    /**
     * Gives the newest message logged under tag, or null if the tag has none; tests read
     * statistics lines this way.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static void assertReq(BaseReq sent, String userName, String path, int type) {
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent;
        assertEquals(userName, req.userName);
        assertEquals(path, req.path);
        assertEquals(type, req.miniprogramType);
    }

    @Test
    public void initLoadsTargetsChannelAndWatcher() {
        sdk.init(activity);
        assertEquals("99", Params.ADParameter.get("ydk"));
        // Asserts both the target ids and their iteration order, which the round-robin jump tests
        // depend on.
        assertEquals(List.of(11, 12, 13), new ArrayList<>(sdk.wxMap.keySet()));
        assertEquals("gh_000000000012", sdk.wxMap.get(12).get("req.userName"));
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void sendEventExitJumpsToNextTargetOnChannel99() {
        sdk.init(activity);
        // The app name lacks 哥们向前冲, so only "exit" jumps; a null value is ignored.
        List<BaseReq> reqs = sent(() -> {
            sdk.SendEvent("mid", "event", "PassGiftStart");
            sdk.SendEvent("mid", "event", null);
            sdk.SendEvent("mid", "event", "exit");
        });
        // Only the exit event sent a request, to the first position, 11, with its page path and
        // type 0.
        assertEquals(1, reqs.size());
        assertReq(reqs.get(0), "gh_000000000011", "pages/index/index", 0);
        assertEquals(99, sdk.paychannel);
    }

    @Test
    public void otherChannelOnlyLogs() {
        // A put before init overwrites the default channel.
        Params.ADParameter.put("ydk", "7");
        sdk.init(activity);
        assertTrue(sent(() -> sdk.SendEvent("mid", "event", "exit")).isEmpty());
        assertEquals(7, sdk.paychannel);
        // No statistics line and no browser start: on channel 7, exit does nothing observable
        // here.
        assertNull(lastLog("SmallProgramMain"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void jumpGoesRoundRobinAndOpensUrlInBrowser() {
        sdk.init(activity);
        // Positions 11, 12 and 13 cycle in order. 11 and 12 launch mini programs, and 13 sends
        // nothing and opens its url instead, so the fourth jump wraps back to 11.
        List<BaseReq> reqs = sent(() -> {
            sdk.jump("a");
            sdk.jump("b");
        });
        assertReq(reqs.get(0), "gh_000000000011", "pages/index/index", 0);
        assertReq(reqs.get(1), "gh_000000000012", "", 2);
        // The statistic logged after jump b names target 12 with its keyName racer.
        assertEquals("statistics type=MiniProgram keyName=racer appId=wx0000000000000012 userName=gh_000000000012 positionList=[11, 12, 13]",
                lastLog("SmallProgramMain"));

        assertTrue(sent(() -> sdk.jump("c")).isEmpty());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/games", intent.getDataString());
        // The first choice is the stock browser package, started with exactly
        // FLAG_ACTIVITY_NEW_TASK and no other flag.
        assertEquals("com.android.browser", intent.getComponent().getPackageName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());

        assertReq(sent(() -> sdk.jump("d")).get(0), "gh_000000000011", "pages/index/index", 0);
    }

    @Test
    public void jumpWebReportsUrlStatistic() {
        sdk.init(activity);
        sent(() -> {
            sdk.jump("a");
            sdk.jump("b");
            sdk.jump("c");
        });
        // Drains the intent started by jump c, so the next read sees the one from jumpWeb.
        shadowOf(activity).getNextStartedActivity();
        sdk.jumpWeb();
        // A url statistic carries appId 0 and userName url rather than a target's values.
        assertEquals("statistics type=MiniProgram keyName=site appId=0 userName=url positionList=[11, 12, 13]",
                lastLog("SmallProgramMain"));
        assertEquals("http://localhost/games", shadowOf(activity).getNextStartedActivity().getDataString());

        // Without the stock browser, any activity that views the url opens it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/games")), browser);
        sdk.jumpWeb();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // No component: the fallback is the implicit intent, left for the system to route.
        assertNull(intent.getComponent());
        assertEquals("http://localhost/games", intent.getDataString());
    }

    @Test
    public void jump1SendsGivenMiniProgram() {
        sdk.init(activity);
        // The fourth argument is the path, where 0 gives an empty one. The fifth is the type,
        // where 2 is kept and 9 falls back to 0.
        List<BaseReq> reqs = sent(() -> {
            sdk.jump1(activity, "wxA", "gh_A", "0", "2");
            sdk.jump1(activity, "wxB", "gh_B", "pages/b", "9");
        });
        assertReq(reqs.get(0), "gh_A", "", 2);
        assertReq(reqs.get(1), "gh_B", "pages/b", 0);
    }

    @Test
    public void uploadStaticReportsNbsdk() {
        sdk.init(activity);
        sdk.uploadStatic("key", "gh_U", "wxU");
        // The statistic is typed NBSDK, and the arguments key, userName and appId map onto
        // keyName, userName and appId.
        assertEquals("statistics type=NBSDK keyName=key appId=wxU userName=gh_U positionList=[11, 12, 13]",
                lastLog("SmallProgramMain"));
    }

    @Test
    public void moreGameRequestsListOnce() {
        sdk.init(activity);
        sdk.moreGame();
        sdk.moreGame();
        // Counts list requests in the SDK's log: the second moreGame asks no more once the list is
        // loaded.
        long requests = ShadowLog.getLogsForTag("edlog_smallprogram").stream().filter(l -> l.msg.equals("请求AppWeb")).count();
        assertEquals(1, requests);
    }

    @Test
    public void serviceHandingNoListLeavesJumpIdleAndMoreGameAsking() {
        SmallProgramMain main = mock(SmallProgramMain.class);
        // The mock service answers every init by handing its view, the fourth argument, no map and
        // no positions.
        doAnswer(call -> {
            call.<SmallProgramView>getArgument(3).addSmallProgram(null, null, 0);
            return null;
        }).when(main).init(any(), any(), anyBoolean(), any());
        // Inside the block getInstance returns the mock, so init must run here to reach it.
        try (MockedStatic<SmallProgramMain> service = mockStatic(SmallProgramMain.class)) {
            service.when(SmallProgramMain::getInstance).thenReturn(main);
            sdk.init(activity);
            assertTrue(sent(() -> sdk.jump("a")).isEmpty());
            sdk.moreGame();
            sdk.moreGame();
        }
        // Since no list ever arrives, each moreGame asks again: two AppWeb requests, against one
        // when the stub supplies targets.
        verify(main, times(2)).init(any(), eq("AppWeb"), anyBoolean(), any());
    }

    @Test
    public void homeKeySetsOnceAndWatcherRegistersOnce() {
        sdk.init(activity);
        sdk.init(activity);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());

        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        // Runs the main looper so the queued broadcast is delivered before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SmallProgramSDK.once);
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SmallProgramSDK.once);

        YMSDK.getInstance().activityCallback.onDestroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }
}
