/*
 * Drives the JavaScript bridge that AdActivity's WebView registers under the name "android". Each
 * test opens H5Activity with an html extra, follows on to the AdActivity it starts, and takes the
 * interface from the shadow WebView. The tests check three things: scan starts CaptureActivity and
 * hands its code to the named page function, prompt shows a dialog whose negative button opens the
 * app's settings, and permission requests three permissions.
 */
package com.evravo.addemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.dradetia.ad.AdActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdJsInterfaceImplTest {

    /** H5Activity as the app opens it, and the AdActivity that shows its page. */
    private AdActivity page;

    /**
     * As a side effect, sets page to the AdActivity showing the bridge; call it before any use of
     * page.
     */
    private AdJsInterfaceImpl bridge() {
        Intent intent = new Intent().putExtra(H5Activity.CONST.INSTANCE.getHTML(), "html");
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        page = MainActivityTest.next(h5, AdActivity.class);
        return (AdJsInterfaceImpl) shadowOf(page.webView).getJavascriptInterface("android");
    }

    @Test
    public void scanReturnsTheCodeToThePage() {
        bridge().scan("onScan");
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());

        // CaptureActivity reads this property in onCreate and returns it as codedContent; clearing
        // it right away leaves later tests with a cancelled scan. The embedded quote checks the
        // escaping done for JavaScript.
        System.setProperty("scan.text", "a\"b");
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        System.clearProperty("scan.text");
        // The result is delivered back to page by hand, because the two activities are built
        // separately.
        shadowOf(page).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("javascript:onScan(\"a\\\"b\")", shadowOf(page.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void promptButtonOpensAppSettings() throws InterruptedException {
        AdJsInterfaceImpl bridge = bridge();
        // The page's call arrives on the bridge thread.
        Thread call = new Thread(() -> bridge.prompt("权限", "需要相机权限"));
        call.start();
        call.join();
        // The dialog is only found after the main looper runs, so the work behind prompt is queued
        // on the main thread.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要相机权限", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.evravo.addemo", settings.getDataString());
    }

    @Test
    public void permissionAsksForTheThreePermissions() {
        AdJsInterfaceImpl bridge = bridge();
        // No permissions are granted by default here, so the check starts out false.
        assertFalse(bridge.hasPermission());
        bridge.permission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(page).getLastRequestedPermission().requestedPermissions);
    }
}
