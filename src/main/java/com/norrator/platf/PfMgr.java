/*
 * Bridges the game and the DYBSDK platform SDK through JSON strings. exeMessage reads an incoming
 * request's numeric "id" and hands it to the single PfMgr instance, which calls the matching SDK
 * method, usually on the UI thread of the Activity saved by initMgr. SDK callbacks report back
 * through Untils.callPf or Untils.callGame as small JSON objects, reusing the request ids (1 for
 * login, 4 for pay, 5 for logout). instance() and then initMgr must run before any request,
 * because exeMessage and the handlers drop requests while the instance or Activity is null.
 */
package com.norrator.platf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.norrator.core.Untils;
import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.helper.DeviceInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PfMgr {

    /**
     * Static Activity shared by every handler and SDK call. It is set only by initMgr; the request
     * handlers return early while it is null, so requests that arrive before initMgr are lost.
     */
    private static Activity GContext = null;
    /**
     * Lazily created by instance(). exeMessage checks this field rather than calling instance(),
     * so messages are ignored until something has called instance().
     */
    private static PfMgr GPfMgr = null;

    /**
     * Returns the shared manager, creating it on the first call. Later calls return the same
     * object, and initMgr stores its Activity in static state shared by all callers.
     */
    public static PfMgr instance() {
        if (GPfMgr == null) {
            GPfMgr = new PfMgr();
        }
        return GPfMgr;
    }
    /**
     * Entry point for game requests. The string must be a JSON object with an integer "id": 1
     * login, 2 enterGame, 4 pay, 5 logout, 6 exitGame, 18 openWebView, 31 reportGame, 101
     * exeOrders. Other ids fall through every branch and do nothing.
     */
    public static void exeMessage(String strMsg) {
        if (GPfMgr == null) {
            return;
        }

        try {
            Log.d("exemessage", strMsg);
            // Malformed JSON or a missing or non-numeric "id" throws JSONException, which the
            // empty catch below swallows, so the request is dropped without any reply to the game.
            JSONObject jobj = new JSONObject(strMsg);
            int id = jobj.getInt("id");

            // Handlers that need "param" get the whole request object and read "param" themselves,
            // e.g. {"id":4,"param":{...}} for pay.
            if (id == 1) {
                GPfMgr.login();
            } else if (id == 2) {
                GPfMgr.enterGame(jobj);
            }
            else if (id == 4) {
                GPfMgr.pay(jobj);
            }
            else if (id == 5) {
                GPfMgr.logout();
            }
            else if (id == 6) {
                GPfMgr.exitGame();
            }
            else if (id == 31) {
                GPfMgr.reportGame(jobj);
            }
            else if (id == 18) {
                GPfMgr.openWebView(jobj);
            }
            else if (id == 101) {
                GPfMgr.exeOrders(jobj);
            }

        }
        catch (JSONException e) {
        }
    }

    public void initMgr(Activity con) {
        // Keeps the screen on for as long as this Activity's window is shown.
        con.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Assigns the static field through "this". Calling initMgr again replaces the Activity
        // used by every later handler.
        this.GContext = con;

        // Only a successful SDK init leads to appInit being sent to the game. initFail does
        // nothing, so on failure the game gets no appInit from this path.
        DYBSDK.initSDK(con,new GameInitCallBack() {
            @Override
            public void initSuccess() {
                instance().initGame();
            }
            @Override
            public void initFail() {

            }
        });

        // Registered right after initSDK is called, without waiting for init to finish.
        DYBSDK.switchListener(GContext,new SDKSwitchCallBack() {
            @Override
            public void doSwitch() {
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("id", 5);
                    // An account switch from the SDK is reported to the game as {"id":5}, the same
                    // message a completed logout sends, so the game handles both the same way.
                    Untils.callPf(jobj.toString());
                }
                catch (JSONException e) {
                    Log.d("parse json error", e.toString());
                }

            }
        });
    }

    /**
     * Runs after SDK init succeeds. It sends "appInit" with a single "hairHeight" field taken from
     * Untils.gHairHeight for the saved Activity; exeOrders subid 1 sends the same message again
     * later.
     */
    private void initGame() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("hairHeight", Untils.gHairHeight(GContext));
            Untils.callGame("appInit", jobj.toString());
        }
        catch (JSONException e) {
            Log.d("parse json error", e.toString());
        }
    }

    private void login() {
        if (GContext == null) {
            return;
        }
        // The SDK login call is posted to the UI thread, so login() returns at once and the result
        // arrives later through the callback.
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success or failure the game receives a JSON object with "id":1 and a boolean
                // "state". Only a success adds the account and device fields.
                DYBSDK.login(GContext,"",new GameLoginCallBack() {
                    @Override
                    public void loginSuccess(LoginResult loginResult) {
                        try {
                            JSONObject jobj = new JSONObject();
                            DeviceInfo info = loginResult.getDeviceInfo();

                            // The keys, including the spelling "thirdAccoutId", are what the game
                            // reads. A renamed key silently arrives as missing.
                            jobj.put("id", 1);
                            jobj.put("state", true);
                            jobj.put("advChannel", loginResult.getAdvChannel());
                            jobj.put("subChannel", loginResult.getSubChannel());
                            jobj.put("appId", loginResult.getAppId());
                            jobj.put("sdkVersion", loginResult.getSdkVersion());
                            jobj.put("thirdAppId", loginResult.getThirdAppId());
                            jobj.put("userId", loginResult.getUserId());
                            jobj.put("exInfo", loginResult.getExInfo());
                            jobj.put("token", loginResult.getToken());
                            jobj.put("thirdAccoutId", loginResult.getThirdAccoutId());

                            // getDeviceInfo() is dereferenced without a check, so a login result
                            // that carries no device info throws here, outside the JSONException
                            // catch.
                            jobj.put("androidId", info.getAndroidId());
                            jobj.put("model", info.getModel());
                            jobj.put("operatorOs", info.getOperatorOs());

                            Untils.callPf(jobj.toString());
                        }
                        catch (JSONException e) {
                            Log.d("parse json error", e.toString());
                        }
                    }

                    @Override
                    public void loginFail() {
                        // A failed login sends only {"id":1,"state":false}, with no error detail.
                        try {
                            JSONObject jobj = new JSONObject();
                            jobj.put("id", 1);
                            jobj.put("state", false);
                            Untils.callPf(jobj.toString());
                        }
                        catch (JSONException e) {
                            Log.d("parse json error", e.toString());
                        }
                    }
                });
            }
        });

    }

    /**
     * Forwards role and server data from request id 31 to DYBSDK.setData on the UI thread. Neither
     * outcome of setData is reported back to the game.
     */
    private void reportGame(final JSONObject data) {
        if (GContext == null) {
            return;
        }

        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every field below is required. If any key is missing, getString or getInt
                    // throws, the empty catch swallows it, and the whole report is skipped.
                    // getString accepts numbers too, so "roleLevel":10 is read as "10".
                    JSONObject param = data.getJSONObject("param");
                    String roleId = param.getString("roleId");
                    String roleName = param.getString("roleName");
                    String roleBalance = param.getString("roleBalance");
                    String roleLevel = param.getString("roleLevel");
                    String roleVIPLevel = param.getString("roleVIPLevel");
                    String society = param.getString("society");
                    String serverId = param.getString("serverId");
                    String serverName = param.getString("serverName");
                    // submitType is the only field read as an int. A value such as "abc" throws
                    // and drops the report.
                    int submitType = param.getInt("submitType");
                    String rExInfo = param.getString("rExInfo");

                    SubmitExtraDataParams submitExtraDataParams = new SubmitExtraDataParams();
                    submitExtraDataParams.setRoleLevel(roleLevel);
                    submitExtraDataParams.setRoleId(roleId);
                    submitExtraDataParams.setRoleName(roleName);
                    submitExtraDataParams.setRoleVIPLevel(roleVIPLevel);
                    submitExtraDataParams.setRoleBalance(roleBalance);
                    submitExtraDataParams.setSubmitType(submitType);
                    submitExtraDataParams.setServerName(serverName);
                    submitExtraDataParams.setServerId(serverId);
                    submitExtraDataParams.setSociety(society);
                    submitExtraDataParams.setrExInfo(rExInfo);

                    // Both callbacks are empty, so a failed submission goes unnoticed by the game.
                    DYBSDK.setData(GContext,submitExtraDataParams,new GameSetDataBack() {
                        @Override
                        public void setDataSuccess() {

                        }

                        @Override
                        public void setDataFail() {

                        }

                    });
                }
                catch (JSONException ex) {

                }
            }
        });
    }

    /**
     * Opens param.url with ACTION_VIEW. A missing "url", or a URL that no installed app opens,
     * drops the request.
     */
    private void openWebView(final JSONObject data) {
        // The null check runs on the calling thread. The Intent itself is built and started later
        // on the UI thread.
        if (GContext == null) {
            return;
        }

        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jobj = data.getJSONObject("param");
                    String url = jobj.getString("url");

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Uri.parse does not validate the string. A URL that no installed app can open
                    // surfaces here as ActivityNotFoundException and is swallowed.
                    GContext.startActivity(intent);
                }
                catch (JSONException ex) {

                }
                catch (ActivityNotFoundException ex) {

                }


            }
        });

    }

    private void enterGame(JSONObject data) {
        if (GContext == null) {
            return;
        }
    }
    /**
     * Dispatches the miscellaneous commands of request id 101 by "param.subid". This method runs
     * on the caller's thread, and only subid 8 posts its work to the UI thread. Subids 2 through 6
     * match a branch that does nothing, and unlisted subids match none.
     */
    private void exeOrders(JSONObject data) {
        if (GContext == null) {
            return;
        }
        try {
            JSONObject param = data.getJSONObject("param");
            // A request without "param" or an integer "subid" throws JSONException and is dropped
            // by the catch at the end.
            int subid = param.getInt("subid");

            if (subid == 1) { // resend appInit to the game after a delay
                // Runs on the Timer's own thread, not the UI thread. A new Timer is created on
                // each request and cancelled once its task has run.
                final Timer timer = new Timer();

                // With {"id":101,"param":{"subid":1}}, the task runs about 3000 ms later and sends
                // the same "appInit" payload as initGame.
                timer.schedule(new TimerTask() {
                    public void run() {
                        // Cancelling the timer from inside its own task lets the timer's
                        // background thread end after this single run. Without it, each request
                        // would leave an idle thread behind.
                        timer.cancel();
                        try {
                            JSONObject jobj = new JSONObject();
                            jobj.put("hairHeight", Untils.gHairHeight(GContext));
                            Untils.callGame("appInit", jobj.toString());
                        }
                        catch (JSONException e) {
                            Log.d("parse json error", e.toString());
                        }
                    }
                }, 3000);
            }
            else if(subid == 2) {

            }
            else if (subid == 3) {

            }
            else if (subid == 4) {

            }
            else if (subid == 5) {
            }
            else if (subid == 6) {
            }
            else if (subid == 7) { //跳转到其他的网页
                // Runs on the calling thread rather than through runOnUiThread. A missing "url"
                // throws JSONException, and a URL no app can handle throws
                // ActivityNotFoundException. Both are swallowed below.
                String strUrl = param.getString("url");
                Uri uri = Uri.parse(strUrl);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                GContext.startActivity(marketIntent);
            }
            else if (subid == 8) {
                // content is final because the Runnables below capture it.
                final String content = param.getString("content");

                // ClipData and the android.content.ClipboardManager used here exist only from API
                // 11 (Honeycomb). Older devices get a toast instead of a copy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    GContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces the device's primary clip with the plain text, then
                            // confirms with a short toast.
                            ClipboardManager clipboard = (ClipboardManager)GContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("simple text", content);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(GContext, "复制成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else {
                    GContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GContext, "不支持复制文本信息功能", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }
            else if (subid == 9) { //launch or start app
                // "appName" is used as a package name for the lookup.
                String packageName = param.getString("appName");
                // Returns null when the package is not installed or has no launcher activity. In
                // that case nothing is started and the game gets no reply.
                Intent intent = GContext.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    // setFlags replaces any flags the launch intent already had, leaving only
                    // NEW_TASK, so the target app starts in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GContext.startActivity(intent);
                }
            }
        }
        catch (JSONException ex) {

        }
        catch (ActivityNotFoundException ex) {

        }

    }

    /**
     * Builds PayParams from request id 4 and starts the SDK payment on the UI thread. All
     * seventeen param fields are required, and if any is missing the request is dropped before the
     * SDK is called.
     */
    private void pay(final JSONObject data) {
        if (GContext == null) {
            return;
        }
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = data.getJSONObject("param");

                    String orderId = param.getString("orderId");
                    String productId = param.getString("productId");
                    String productDesc = param.getString("productDesc");
                    String productName = param.getString("productName");
                    String money = param.getString("money");
                    String serverId = param.getString("serverId");
                    String serverName = param.getString("serverName");
                    String roleId = param.getString("roleId");
                    String roleName = param.getString("roleName");
                    String roleLevel = param.getString("roleLevel");
                    String roleBalance = param.getString("roleBalance");
                    String roleParty = param.getString("roleParty");
                    // count is read as an int. Every other field is passed to PayParams as a
                    // string, so numeric JSON values like "money":6 arrive as "6".
                    int count = param.getInt("count");
                    String coinType = param.getString("coinType");
                    String exchangeRate = param.getString("exchangeRate");
                    String rExInfo = param.getString("rExInfo");
                    String roleVIPLevel = param.getString("roleVIPLevel");

                    PayParams payParams = new PayParams();
                    payParams.setOrderId(orderId);
                    payParams.setServerId(serverId);
                    payParams.setServerName(serverName);
                    payParams.setRoleId(roleId);
                    payParams.setRoleLevel(roleLevel);
                    payParams.setRoleName(roleName);
                    payParams.setExchangeRate(exchangeRate);
                    payParams.setRoleBalance(roleBalance);
                    payParams.setRoleVIPLevel(roleVIPLevel);
                    payParams.setRoleParty(roleParty);
                    payParams.setMoney(money);
                    payParams.setProductId(productId);
                    payParams.setProductName(productName);
                    payParams.setCoinType(coinType);
                    payParams.setProductDesc( productDesc);
                    payParams.setCount(count);
                    payParams.setrExInfo(rExInfo);
                    // Success, failure and cancel all go to payCall, so the game receives the same
                    // {"id":4} for each and cannot tell the outcome from this message. The
                    // transaction id callback is ignored.
                    DYBSDK.startPay(GContext,payParams,new GameNewPayCallBack(){
                        @Override
                        public void paySuccess() {
                            payCall();
                        }

                        @Override
                        public void payFail() {
                            payCall();
                        }

                        @Override
                        public void payCancel() {
                            payCall();
                        }

                        @Override
                        public void payTransactionId(String transactionId) {

                        }
                    });
                }
                catch (JSONException e) {

                }

            }
        });

    }

    /**
     * Sends {"id":4} to the game from the UI thread, whichever way the payment ended. It uses
     * GContext without checking it.
     */
    public void payCall() {
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("id", 4);
                    Untils.callPf(jobj.toString());
                }
                catch (JSONException e) {
                    Log.d("parse json error", e.toString());
                }
            }
        });
    }
    /**
     * Logs out through the SDK on the UI thread. The game is told only when the SDK calls
     * onLogout, with {"id":5}.
     */
    private void logout() {
        if (GContext == null) {
            return;
        }
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DYBSDK.logout(GContext,new GameLogoutCallback(){
                    @Override
                    public void onLogout() {
                        try {
                            JSONObject jobj = new JSONObject();
                            jobj.put("id", 5);
                            Untils.callPf(jobj.toString());
                        }
                        catch (JSONException e) {
                            Log.d("parse json error", e.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a short toast from any thread by posting it to the saved Activity's UI thread.
     */
    private void toast(final String msg) {
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hands the exit decision to the SDK's exit flow on the UI thread. Nothing is sent to the game
     * for either outcome.
     */
    private void exitGame() {
        if (GContext == null) {
            return;
        }
        GContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DYBSDK.exit(GContext,new GameExitCallBack() {
                    @Override
                    public void didExit() {
                        // Confirming exit kills this app's process at once, so no Activity
                        // lifecycle callbacks run afterwards. Cancelling leaves the game running
                        // unchanged.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                    @Override
                    public void cancelExit() {

                    }
                });
            }
        });
    }
}
