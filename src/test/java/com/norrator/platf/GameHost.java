/*
 * Shared harness for the Robolectric tests: reset clears the singletons, server() starts one
 * ReportServer on ad_url's port, startGame builds HostActivity so initMgr runs, and settle,
 * waitFor and click drive the main looper while background threads work. What the game received is
 * read back from the log under GameEngine.TAG. Tests call reset first, then startGame, then send
 * messages through PfMgr.exeMessage and wait.
 */
package com.norrator.platf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.channel.ChannelSDK;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.manager.DYBUserComponent;
import com.dorrivan.integrate.util.LifecycleCallbacks;
import com.dorrivan.server.ReportServer;
import com.norrator.engine.GameEngine;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The example: does the game engine's part under Robolectric. It starts the report server
 * stand-in, launches the game's Activity (which calls initMgr), feeds each line of the messages
 * file to PfMgr (a JSON message; "click ID" clicks the view of that id in the dialog on top;
 * "switch" is the user switching accounts in the channel's UI) and prints what the game got.
 * Run it with: mvn -B -q test -Dtest=GameHost -Dmessages=example/messages.txt
 * The tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    /**
     * The game's Activity: the engine starts the bridge when it is created.
     */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PfMgr.instance().initMgr(this);
        }
    }

    /**
     * Kept for the whole run: reset calls server() but never clears this field, so one server
     * holds the ad_url port across tests and its recorded reports accumulate.
     */
    private static ReportServer server;
    /**
     * The folder the report server serves.
     */
    public static File serverRoot;

    @Test
    public void run() throws Exception {
        // Echoes every Log call to stdout, so the bridge's own log lines show between the
        // messages.
        ShadowLog.stream = System.out;
        reset();
        startGame(false);
        settle();
        // The messages property picks the file; the default path is relative to the working
        // directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages", "example/messages.txt")))) {
            line = line.trim();
            System.out.println("> " + line);
            // Lines are trimmed first, so the id is everything after the space that follows click;
            // blank lines send nothing but are still settled.
            if (line.startsWith("click ")) {
                click(line.substring("click ".length()));
            } else if (line.equals("switch")) {
                ChannelSDK.getInstance().switchAccount();
            } else if (!line.isEmpty()) {
                PfMgr.exeMessage(line);
            }
            // Settling after every line lets background replies land before the next line, keeping
            // gameCalls in file order.
            settle();
        }
        System.out.println("The game got:");
        for (String call : gameCalls()) {
            System.out.println("  " + call);
        }
        System.out.println("Process killed: " + ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Launches the game's Activity; accepted: the user accepted the privacy prompt on an earlier
     * start.
     */
    public static Activity startGame(boolean accepted) {
        // commit writes at once, so the flag is stored before the Activity is built; it is the
        // same flag the agreement's confirm sets to false in PrivacyTest.
        if (accepted) {
            RuntimeEnvironment.getApplication().getSharedPreferences("TAN", Context.MODE_PRIVATE).edit()
                    .putBoolean("showPermissionPrompt", false).commit();
        }
        // setup() runs create through resume, so initMgr has been called by the time this returns.
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * The report server stand-in, on the config's ad_url port, serving a folder with check.html.
     */
    public static synchronized ReportServer server() throws IOException {
        if (server == null) {
            serverRoot = Files.createTempDirectory("www").toFile();
            // check.html at the root makes the server's base URL itself count as an answering
            // host.
            Files.write(new File(serverRoot, "check.html").toPath(), "ok".getBytes(StandardCharsets.UTF_8));
            // The port must be explicit in ad_url, since URI.getPort gives -1 when the URL names
            // none.
            String adUrl = ComponentFactory.getInstance().getSDKConfigData(RuntimeEnvironment.getApplication()).getValue("ad_url");
            server = new ReportServer(URI.create(adUrl).getPort(), serverRoot);
        }
        return server;
    }

    /**
     * The state of a new process: Robolectric keeps static fields from one test to the next.
     */
    public static void reset() throws Exception {
        // Pairs of class and static field; setting each to null makes the next access build a
        // fresh object. A renamed field makes getDeclaredField throw NoSuchFieldException.
        Object[][] singletons = {{PfMgr.class, "GPfMgr"}, {PfMgr.class, "GContext"}, {SDKDYB.class, "instance"},
                {DYBUserComponent.class, "instance"}, {ComponentFactory.class, "instance"},
                {LifecycleCallbacks.class, "instance"}, {ChannelSDK.class, "instance"}};
        for (Object[] singleton : singletons) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The device's id, which a real device always has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2c8a1b7d3e9046");
        server();
    }

    /**
     * What the game got from the bridge, as "func json", oldest first.
     */
    public static List<String> gameCalls() {
        List<String> calls = new ArrayList<>();
        // Every line logged under GameEngine.TAG counts as one call, in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GameEngine.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /**
     * Runs the UI thread's work until done holds, for at most 15 seconds; background threads
     * go on meanwhile.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms until the deadline; each pass first idles the main looper so UI work
        // posted by background threads runs, then tests done.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets background work and what it posts to the UI thread finish.
     */
    public static void settle() throws InterruptedException {
        // No condition here: 25 passes of idle and a 20 ms sleep, about half a second, so slower
        // work can still be pending afterwards.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Clicks the view with that id, the app's or android's, in the dialog on top.
     */
    public static void click(String idName) {
        Dialog dialog = null;
        // The last dialog in the shown list that is still showing is taken as the top one; if none
        // is showing, dialog stays null and the click throws a NullPointerException.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                dialog = shown;
            }
        }
        // The app's ids are tried first, then android's, so AlertDialog buttons such as button1
        // and button2 resolve; a name found in neither leaves id 0 and the click then fails.
        int id = dialog.getContext().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) {
            id = dialog.getContext().getResources().getIdentifier(idName, "id", "android");
        }
        dialog.findViewById(id).performClick();
        // Runs what the click posted to the UI thread before the caller checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
