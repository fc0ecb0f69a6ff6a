/*
 * Drives PfMgr through GameHost with JSON messages keyed by id (1 login, 4 pay, 5 logout, 6 exit,
 * 18 web page, 31 role data, 101 sub-commands) and checks the callPf replies the game gets, the
 * ChannelSDK log lines and the pay reports the ReportServer records. Each test starts from
 * GameHost.reset, so singletons are fresh, while the server and its recorded reports carry over
 * between tests.
 */
package com.norrator.platf;

import static com.norrator.platf.GameHost.click;
import static com.norrator.platf.GameHost.gameCalls;
import static com.norrator.platf.GameHost.settle;
import static com.norrator.platf.GameHost.startGame;
import static com.norrator.platf.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.channel.ChannelSDK;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.oaid.OAID;
import com.dorrivan.integrate.oaid.OAIDCallback;
import com.dorrivan.server.ReportServer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PfMgrTest {
    /**
     * The %s is the order id; count is a number, every other value a string.
     */
    private static final String PAY = "{\"id\":4,\"param\":{\"orderId\":\"%s\",\"productId\":\"gem_60\","
            + "\"productDesc\":\"60 gems\",\"productName\":\"Gems\",\"money\":\"6.00\",\"serverId\":\"s1\","
            + "\"serverName\":\"S1\",\"roleId\":\"r42\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"roleBalance\":\"30\","
            + "\"roleParty\":\"Guild\",\"count\":60,\"coinType\":\"CNY\",\"exchangeRate\":\"10\",\"rExInfo\":\"\","
            + "\"roleVIPLevel\":\"1\"}}";
    /**
     * The %s is submitType, left unquoted so it becomes a JSON number.
     */
    private static final String ROLE = "{\"id\":31,\"param\":{\"roleId\":\"r42\",\"roleName\":\"Hero\",\"roleBalance\":\"30\","
            + "\"roleLevel\":\"12\",\"roleVIPLevel\":\"1\",\"society\":\"Guild\",\"serverId\":\"s1\",\"serverName\":\"S1\","
            + "\"submitType\":%s,\"rExInfo\":\"\"}}";

    @Before
    public void setUp() throws Exception {
        GameHost.reset();
    }

    private static boolean gameGot(String call) {
        return gameCalls().contains(call);
    }

    /**
     * Counts exact matches, to tell a reply that came once from one that repeated.
     */
    private static int count(String call) {
        int n = 0;
        for (String got : gameCalls()) {
            n += got.equals(call) ? 1 : 0;
        }
        return n;
    }

    /**
     * Substring match over every line logged under the tag so far in this test.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Starts the game with the privacy prompt accepted before, and waits for appInit. */
    private static Activity started() throws Exception {
        Activity activity = startGame(true);
        // Waits until appInit appears among the calls, which the game gets once init has finished.
        assertTrue(waitFor(() -> gameCalls().toString().contains("appInit")));
        return activity;
    }

    private static void loggedIn() throws Exception {
        PfMgr.exeMessage("{\"id\":1}");
        // A successful login reply carries "state":true; the wait covers a reply that arrives
        // after exeMessage returns.
        assertTrue(waitFor(() -> gameCalls().toString().contains("\"state\":true")));
    }

    @Test
    public void initSendsHairHeight() throws Exception {
        started();
        // Call 0 is "appInit " followed by JSON; the prefix is cut before parsing, and hairHeight
        // must be positive under Robolectric.
        JSONObject init = new JSONObject(gameCalls().get(0).substring("appInit ".length()));
        assertTrue(init.getInt("hairHeight") > 0);
    }

    @Test
    public void initWithoutAppIdSendsNothing() throws Exception {
        // Swaps the config cached in the fresh ComponentFactory (reset nulled the old one) for one
        // built from empty Properties, so no app_id exists when startGame reads it.
        Field configData = ComponentFactory.class.getDeclaredField("configData");
        configData.setAccessible(true);
        configData.set(ComponentFactory.getInstance(), new SDKConfigData(new Properties()));
        startGame(true);
        // settle, not waitFor, because no call is expected to come.
        settle();
        assertTrue(gameCalls().isEmpty());
        assertTrue(logged("DYB_SDK", "init failed: no app_id in the config"));
    }

    @Test
    public void loginBeforeInitFails() throws Exception {
        // Without acceptance the agreement prompt is up and init has not run; the failed login
        // reply is already there when exeMessage returns, so no wait is needed.
        startGame(false);
        PfMgr.exeMessage("{\"id\":1}");
        assertEquals("[callPf {\"id\":1,\"state\":false}]", gameCalls().toString());
    }

    @Test
    public void loginGivesEveryField() throws Exception {
        started();
        loggedIn();
        // Call 0 is appInit, call 1 the login reply.
        String reply = gameCalls().get(1);
        JSONObject login = new JSONObject(reply.substring("callPf ".length()));
        assertEquals(1, login.getInt("id"));
        // getString throws if a key is missing, so each key must exist and be non-empty; exInfo
        // alone is expected empty.
        for (String key : new String[]{"advChannel", "subChannel", "appId", "sdkVersion", "thirdAppId", "userId",
                "token", "thirdAccoutId", "androidId", "model", "operatorOs"}) {
            assertFalse(key, login.getString(key).isEmpty());
        }
        assertEquals("", login.getString("exInfo"));
        // The ANDROID_ID that GameHost.reset wrote.
        assertEquals("5f2c8a1b7d3e9046", login.getString("androidId"));
    }

    @Test
    public void oaidIsStoredInDeviceInfo() throws Exception {
        Activity activity = started();
        final String[] oaid = new String[1];
        // The assertion right below needs the callback to have run before begin returns.
        new OAID().init(activity).begin(new OAIDCallback() {
            @Override
            public void onResult(String id) {
                oaid[0] = id;
            }
        });
        assertFalse(oaid[0].isEmpty());
        assertEquals(oaid[0], SDKDYB.getInstance().getDeviceInfo().getOaid());

        // The SDK may hash or print its listener, and hands no supplier where OAID is unsupported.
        IIdentifierListener listener = (IIdentifierListener) new OAID() {
            Object unsupported() {
                mCallBack = id -> oaid[0] = id;
                return createIdentifierListener(IIdentifierListener.class.getName(), getClass().getClassLoader());
            }
        }.unsupported();
        // The listener must answer hashCode consistently, give a non-empty toString and equal
        // itself.
        assertEquals(listener.hashCode(), listener.hashCode());
        assertFalse(listener.toString().isEmpty());
        assertTrue(listener.equals(listener));
        // No support and no supplier: the callback must still run, with an empty id.
        listener.OnSupport(false, null);
        assertEquals("", oaid[0]);
    }

    @Test
    public void payUnpaidOrLoggedOutAnswersWithoutReport() throws Exception {
        ReportServer server = GameHost.server();
        // Reports from earlier tests stay on the shared server, so only the change is compared.
        int reports = server.payReports.size();
        started();
        // Before login, pay still answers id 4 but never reaches the channel, as the A1 check
        // below shows.
        PfMgr.exeMessage(String.format(PAY, "A1"));
        assertEquals(1, count("callPf {\"id\":4}"));
        loggedIn();
        // Logged in but unpaid, since reset gave a fresh ChannelSDK whose paid flag starts false:
        // answered and passed to the channel, not reported.
        PfMgr.exeMessage(String.format(PAY, "A2"));
        assertEquals(2, count("callPf {\"id\":4}"));
        assertTrue(logged(ChannelSDK.TAG, "pay A2 Gems 6.00 unpaid"));
        assertFalse(logged(ChannelSDK.TAG, "pay A1"));
        // Gives an asynchronous report time to appear before counting.
        settle();
        assertEquals(reports, server.payReports.size());
    }

    @Test
    public void paidOrderIsReported() throws Exception {
        ReportServer server = GameHost.server();
        started();
        loggedIn();
        // Set on the same singleton the game uses, because getInstance returns it.
        ChannelSDK.getInstance().setPaid(true);
        PfMgr.exeMessage(String.format(PAY, "P1"));
        assertTrue(waitFor(() -> logged("DYB_SDK", "上报支付数据成功")));
        assertTrue(gameGot("callPf {\"id\":4}"));
        // Takes the newest report; the server keeps each as field-to-value pairs.
        Map<String, String> report = server.payReports.get(server.payReports.size() - 1);
        assertEquals("P1", report.get("order_id"));
        assertEquals(SDKDYB.getInstance().getDeviceInfo().getOaid(), report.get("oaid"));
    }

    @Test
    public void refusedReportIsLogged() throws Exception {
        started();
        loggedIn();
        ChannelSDK.getInstance().setPaid(true);
        // An empty order id makes the server refuse the report, and the SDK logs the server's
        // message.
        PfMgr.exeMessage(String.format(PAY, ""));
        assertTrue(waitFor(() -> logged("DYB_SDK", "上报支付数据失败!msg=order_id is missing")));
    }

    @Test
    public void logoutAndSwitchAnswerId5() throws Exception {
        started();
        // Logout before login gets no reply.
        PfMgr.exeMessage("{\"id\":5}");
        assertEquals(0, count("callPf {\"id\":5}"));
        loggedIn();
        PfMgr.exeMessage("{\"id\":5}");
        assertEquals(1, count("callPf {\"id\":5}"));
        // A second logout without a new login gets no reply either.
        PfMgr.exeMessage("{\"id\":5}");
        assertEquals(1, count("callPf {\"id\":5}"));
        loggedIn();
        // A switch after login answers id 5 at once, since the count is checked without waiting.
        ChannelSDK.getInstance().switchAccount();
        assertEquals(2, count("callPf {\"id\":5}"));
    }

    @Test
    public void exitAsksFirst() throws Exception {
        // Creates the manager before any Activity exists; an exit message then must not throw.
        PfMgr.instance();
        PfMgr.exeMessage("{\"id\":6}");
        started();
        PfMgr.exeMessage("{\"id\":6}");
        // button2 is the AlertDialog's negative button and leaves the process alive; button1, the
        // positive one, kills it, which ShadowProcess records instead of ending the JVM.
        click("button2");
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        PfMgr.exeMessage("{\"id\":6}");
        click("button1");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void roleReportNeedsEveryKey() throws Exception {
        started();
        loggedIn();
        PfMgr.exeMessage(String.format(ROLE, "3"));
        assertTrue(logged(ChannelSDK.TAG, "role 3 r42 Hero 12 s1 S1"));
        // Removing society makes the message incomplete, so no role line reaches the channel.
        PfMgr.exeMessage(String.format(ROLE, "4").replace("\"society\":\"Guild\",", ""));
        assertFalse(logged(ChannelSDK.TAG, "role 4"));
    }

    @Test
    public void webAndOrders() throws Exception {
        PfMgr.instance();
        // Sent before the game starts; it must not throw, and it starts nothing the checks below
        // would see.
        PfMgr.exeMessage("{\"id\":101,\"param\":{\"subid\":7,\"url\":\"http://127.0.0.1:18931/shop.html\"}}");
        Activity activity = started();
        // Id 18 opens its url with ACTION_VIEW.
        PfMgr.exeMessage("{\"id\":18,\"param\":{\"url\":\"http://127.0.0.1:18931/news.html\"}}");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1:18931/news.html", web.getDataString());

        // Subid 7 opens its url the same way.
        PfMgr.exeMessage("{\"id\":101,\"param\":{\"subid\":7,\"url\":\"http://127.0.0.1:18931/shop.html\"}}");
        assertEquals("http://127.0.0.1:18931/shop.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // Subid 8 copies content to the clipboard and shows a toast.
        PfMgr.exeMessage("{\"id\":101,\"param\":{\"subid\":8,\"content\":\"GIFT-2026\"}}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Registers a launcher activity for com.other.game so subid 9 can resolve the package
        // named in appName and launch it.
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.other.game";
        other.activityInfo.name = "com.other.game.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.game"), other);
        PfMgr.exeMessage("{\"id\":101,\"param\":{\"subid\":9,\"appName\":\"com.other.game\"}}");
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals("com.other.game", launch.getComponent().getPackageName());

        // Call 0 is appInit; subid 1 must not repeat it within two seconds but must within
        // waitFor's limit.
        PfMgr.exeMessage("{\"id\":101,\"param\":{\"subid\":1}}");
        Thread.sleep(2000);
        assertEquals(1, count(gameCalls().get(0)));
        assertTrue(waitFor(() -> count(gameCalls().get(0)) == 2));

        // No installed app opens this scheme: the requests are dropped.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent, so these pass only if that failure is caught.
        PfMgr.exeMessage("{\"id\":18,\"param\":{\"url\":\"unknown:page\"}}");
        PfMgr.exeMessage("{\"id\":101,\"param\":{\"subid\":7,\"url\":\"unknown:page\"}}");
    }
}
