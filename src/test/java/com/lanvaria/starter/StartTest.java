/*
 * Builds the main activity from the intent that the launcher filter resolves to, then checks the
 * loaded page and its bridge, the loading dialog, the API client across the lifecycle, and the
 * back key.
 */
package com.lanvaria.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** Start: the app started as the launcher starts it. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void launcherStartsThePage()
    {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("me.talbevio.im");
        // Copies the launch intent with the component that the package's launcher filter resolves
        // to, so the manifest declaration is what gets tested.
        Intent resolved = new Intent(launch).setComponent(
                launch.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        ActivityController<ionicAppMainActivity> controller =
                Robolectric.buildActivity(ionicAppMainActivity.class, resolved).setup();
        ionicAppMainActivity activity = controller.get();

        ShadowWebView webView = shadowOf((WebView) activity.findViewById(100));
        Object bridge = webView.getJavascriptInterface("NativeInterface");
        System.out.println("loaded " + webView.getLastLoadedUrl() + ", NativeInterface: " + bridge);
        assertEquals("file:///android_asset/www/index.html", webView.getLastLoadedUrl());
        assertTrue(bridge instanceof ionicAppMainActivity.JsInterface);

        // The latest dialog is taken to be the loading dialog, which must already be dismissed
        // once setup is done.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(loading).hasBeenDismissed());
        // client is a private field, read by reflection; it must be connected while the activity
        // is resumed.
        GoogleApiClient client = ReflectionHelpers.getField(activity, "client");
        assertTrue(client.isConnected());
        assertNotNull(client.current);

        // Back returns false and the activity stays open, so the key does not end the app here.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // Pausing and then stopping must disconnect the client.
        controller.pause().stop();
        assertFalse(client.isConnected());
    }
}
