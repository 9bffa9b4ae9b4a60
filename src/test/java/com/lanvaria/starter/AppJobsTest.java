/*
 * Drives a freshly set up main activity through the calls it receives from the page bridge, push
 * broadcasts, web chrome prompts, activity results and SDK helpers, and checks what each leaves
 * behind: stored preferences, posted notifications, started intents, toasts, logs, dialogs and
 * files. The page bridge is reached as the page reaches it, through the JavaScript interface that
 * the activity registers on its web view. Robolectric keeps started activities, broadcasts and
 * logs in queues, so each check reads them right after the call that fills them.
 */
package com.lanvaria.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.a.f;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import me.talbevio.im.R;

import org.apache.cordova.N1GetCpu;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The user, pick-order, page-helper, plugin, permission, WeChat, QQ, log, CPU and push-service jobs,
 * run as the page, JPush, WeChat and QQ reach the started app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest
{
    /**
     * The application context, whose preferences, notification manager, package manager and files
     * folder the checks read.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ionicAppMainActivity activity;
    private ShadowWebView webView;
    private ionicAppMainActivity.JsInterface page;

    @Before
    public void start()
    {
        // setup() runs create, start and resume, so the web view with id 100 and its bridge exist
        // before each test.
        activity = Robolectric.buildActivity(ionicAppMainActivity.class).setup().get();
        webView = shadowOf((WebView) activity.findViewById(100));
        // The cast fails if the object registered under this name is not the activity's
        // JsInterface.
        page = (ionicAppMainActivity.JsInterface) webView.getJavascriptInterface("NativeInterface");
    }

    @Test
    public void savesAndRemovesTheUser()
    {
        page.saveUserInfo("zhang");
        // The user name is kept in the private preferences file netpei under the key userName.
        assertEquals("zhang", app.getSharedPreferences("netpei", 0).getString("userName", null));
        page.removeUserInfo();
        // Removing must drop the key itself; storing an empty value in its place would still fail
        // this check.
        assertFalse(app.getSharedPreferences("netpei", 0).contains("userName"));
    }

    /**
     * Sends a push message with the given JSON extras as a broadcast, and returns the notification
     * the app then posts with id 0, or null when it posts none.
     */
    private Notification pushed(String extras)
    {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Clearing first keeps a notification from an earlier call from being read as this one's.
        manager.cancelAll();
        Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("me.talbevio.im")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "pick order").putExtra(JPushInterface.EXTRA_EXTRA, extras);
        app.sendBroadcast(message);
        // The broadcast is delivered on the main looper, so the looper must be idled before any
        // notification can exist.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void pickOrderNotifiesTheListedUser() throws Exception
    {
        page.saveUserInfo("zhang");
        // zhang, saved just before, is one of the keys of storeGroupUsers, so a notice is posted;
        // the key's value is not checked.
        Notification notice = pushed("{\"storeGroupUsers\":{\"zhang\":1,\"li\":2}}");
        assertEquals("有新的配货单", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.talbevio_logo, notice.getSmallIcon().getResId());
        NotificationChannel channel = app.getSystemService(NotificationManager.class)
                .getNotificationChannel(notice.getChannelId());
        // On Android 8 and later the sound belongs to the channel, so it is read there, as a
        // resource URI built from the package and the raw resource id.
        assertEquals("android.resource://me.talbevio.im/" + R.raw.yiyaan, channel.getSound().toString());
        assertTrue(channel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT); // low plays no sound
        // The intent saved in the tap's PendingIntent must open the main activity.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ionicAppMainActivity.class.getName(), tap.getComponent().getClassName());

        // No notice when the saved user is not listed, nor when the extras have no storeGroupUsers
        // at all.
        assertNull(pushed("{\"storeGroupUsers\":{\"li\":2}}"));
        assertNull(pushed("{\"orderId\":7}"));

        // the push service runs under the app's own name
        ComponentName service = new ComponentName(app, ionicAppPickOrderPushService.class);
        assertEquals("me.talbevio.im", app.getPackageManager().getServiceInfo(service, 0).packageName);
        // Creating and destroying the service only has to finish without throwing.
        Robolectric.buildService(ionicAppPickOrderPushService.class).create().destroy();
    }

    @Test
    public void pageHelpers()
    {
        page.goHome();
        // Each started activity is taken from the queue right after the call that starts it, so
        // the checks match the calls in order.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        page.updateVersion();
        assertEquals("https://www.download.example/index-download-android.html",
                shadowOf(activity).getNextStartedActivity().getDataString());
        page.toPickOrderCounts();
        assertEquals("提示消息", ShadowToast.getTextOfLatestToast());
        page.qq("from the page");
        // The message from the page must be the first log under the activity's tag in this test.
        assertEquals("from the page", ShadowLog.getLogsForTag("ionicAppMainActivity").get(0).msg);
        page.goExit();
        assertTrue(activity.isFinishing());
    }

    /**
     * Calls the web chrome client's prompt handler as the page's prompt() would, with the page's
     * own address as origin, and returns the text the handler confirms the result with, or null if
     * it never confirms.
     */
    private String prompt(String message, String defaultValue)
    {
        JsPromptResult result = new JsPromptResult(r -> { });
        webView.getWebChromeClient().onJsPrompt(null, "file:///android_asset/www/index.html", message, defaultValue,
                result);
        return result.getStringResult();
    }

    @Test
    public void pluginAnswersThePage()
    {
        // The first prompt, with gap_init:0, answers the bridge secret that each later gap: call
        // must carry as the first array element.
        String secret = prompt("", "gap_init:0");
        // The gap: value holds the secret, service, action and callback id; the prompt message
        // holds the JSON arguments, here an empty array.
        String answer = prompt("[]", "gap:[" + secret + ",\"MessageInfo\",\"getMessage\",\"cb1\"]");
        assertTrue(answer, answer.contains("S11 cb1 []"));
        String refused = prompt("[]", "gap:[" + secret + ",\"MessageInfo\",\"other\",\"cb2\"]");
        // Another action name on the same service must still answer for its own callback id, cb2,
        // with a different code.
        assertTrue(refused, refused.contains("F07 cb2"));
    }

    @Test
    public void asksForPermissions()
    {
        // With the storage permission already granted, no request is made; once it is denied, the
        // request must name it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ionicAppMainActivity.verifyStoragePermissions(activity, activity);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ionicAppMainActivity.verifyStoragePermissions(activity, activity);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // With notifications off, requestPermission shows a dialog whose positive button leads on
        // to the system's notification settings.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        ionicAppMainActivity.requestPermission(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Other activities may have been started earlier, so the queue is drained up to the
        // settings intent; an emptied queue gives null and the test ends with a
        // NullPointerException.
        do
        {
            started = shadowOf(activity).getNextStartedActivity();
        } while (!Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(started.getAction()));
        // JPushInterface.requestPermission asks for POST_NOTIFICATIONS only on API 33 or later and
        // only from an Activity, so this check holds only at such an API level.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
    }

    @Test
    public void weChatRegistersAndHandsOnItsResult()
    {
        // The registration broadcast must have been sent by the time setup finishes; get() throws
        // if none was.
        Intent registered = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> WXAPIFactory.ACTION_REGISTER.equals(i.getAction())).findFirst().get();
        assertEquals("YOUR_WECHAT_APP_ID", registered.getStringExtra(WXAPIFactory.EXTRA_APP_ID));

        // The result extras go in as the entry activity's starting intent.
        Intent result = new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2).putExtra(WXAPIFactory.EXTRA_ERR_STR, "cancel");
        Activity entry = Robolectric.buildActivity(com.lanvaria.starter.wxapi.WXEntryActivity.class, result).create().get();
        // The entry activity logs the code and text in exactly this form, then finishes itself.
        assertEquals("resp.errCode:-2,resp.errStr:cancel", ShadowLog.getLogsForTag("WXEntryActivity").get(0).msg);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void qqResultsReachTheListener()
    {
        // Listener replies are printed to System.out, so output is captured here and restored in
        // finally even if a call throws.
        PrintStream out = System.out;
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        System.setOut(new PrintStream(heard));
        try
        {
            // An OK result, a cancel and any other result code must reach onComplete, onCancel and
            // onError in turn; each prints its name without a line break, so the joined text shows
            // both the mapping and the order.
            activity.onActivityResult(10103, Activity.RESULT_OK, new Intent());
            activity.onActivityResult(10103, Activity.RESULT_CANCELED, null);
            activity.onActivityResult(10103, 5, null);
        }
        finally
        {
            System.setOut(out);
        }
        assertEquals("onCompleteonCancelonError", heard.toString());
    }

    @Test
    public void qqSdkLogWritesItsFile() throws Exception
    {
        // The log file in the app's files folder, read as UTF-8, must hold the header exactly once
        // and the texts from the first and third calls, but not the text from the second.
        f.c("shop", "first");
        f.a("shop", "verbose");
        f.c("shop", "second");
        f.b();
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "openSDK.log").toPath()), "UTF-8");
        assertEquals(1, log.split("SDK_VERSION:2.9.3.lite", -1).length - 1);
        assertTrue(log.contains("shop: first") && log.contains("shop: second"));
        assertFalse(log.contains("verbose"));
    }

    @Test
    public void cpuArchitecture()
    {
        // The reported name must match one of these two exactly, case included.
        assertTrue(Arrays.asList("arm", "aarch64").contains(N1GetCpu.getCpuArchitecture()));
    }
}
