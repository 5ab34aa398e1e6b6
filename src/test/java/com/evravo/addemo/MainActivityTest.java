/*
 * Tests the start flow of MainActivity and provides three helpers that the other test classes
 * reuse: launch starts the activity from the launcher intent, next checks the class of the last
 * started intent and builds that activity, and loadedUrl reads an AdActivity's last URL. The tests
 * cover the consent dialog's text and its two links, and what follows agreeing: the choice is
 * stored and the splash ad leads to H5Activity and then to the page. They also check that stored
 * consent skips the dialog and that declining stores nothing.
 */
package com.evravo.addemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;


import com.dradetia.ad.AdActivity;
import com.dradetia.ad.JsInterfaceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as the launcher intent does. */
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent from the package manager matches how the app is really started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so successive calls walk the started
        // activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String loadedUrl(AdActivity ad) {
        return shadowOf(ad.webView).getLastLoadedUrl();
    }

    @Test
    public void firstLaunchShowsConsentWithTwoLinks() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().startsWith("1.法律条款及隐私政策保护提示"));
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("同意并继续", ((TextView) dialog.findViewById(R.id.tv_agree)).getText().toString());
    }

    @Test
    public void eachLinkOpensItsPage() {
        MainActivity main = launch();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《牛小电用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // Each link click starts a new AdActivity, which next takes in turn before the second link
        // is clicked.
        links[0].onClick(content);
        assertEquals("http://app.example/#/pages/single/index?type=agreement", loadedUrl(next(main, AdActivity.class)));
        links[1].onClick(content);
        assertEquals("http://app.example/#/pages/single/index?type=privacy", loadedUrl(next(main, AdActivity.class)));
    }

    @Test
    public void agreeingOpensSplashAdThenH5Page() {
        MainActivity main = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        // Consent is kept in the preferences file "agree" under the key "agree".
        assertTrue(main.getSharedPreferences("agree", Context.MODE_PRIVATE).getBoolean("agree", false));
        assertTrue(main.isFinishing());

        AdActivity ad = next(main, AdActivity.class);
        assertEquals("http://app.example/#/pages/ad/index?type=1&id=1&name=1", loadedUrl(ad));
        // Going back from the splash ad is what opens H5Activity with the ad's params and the
        // success toast.
        ad.onBackPressed();
        assertTrue(ad.isFinishing());

        H5Activity h5 = next(ad, H5Activity.class);
        assertEquals("id=1&name=1", h5.getIntent().getStringExtra("params"));
        assertEquals("广告观看成功", ShadowToast.getTextOfLatestToast());
        assertTrue(h5.isFinishing());

        AdActivity page = next(h5, AdActivity.class);
        // permission=false matches the default of no granted permissions.
        assertEquals("https://app.example?permission=false", loadedUrl(page));
        Object bridge = shadowOf(page.webView).getJavascriptInterface("android");
        assertTrue(bridge instanceof AdJsInterfaceImpl);
        // The bridge's currentActivity must be the page that hosts it.
        assertEquals(page, ((JsInterfaceImpl) bridge).currentActivity);
        // leaving the H5 page opens nothing more
        page.finish();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void storedConsentSkipsTheDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the stored consent is in place before launch reads it.
        app.getSharedPreferences("agree", Context.MODE_PRIVATE).edit().putBoolean("agree", true).commit();
        MainActivity main = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());
        next(main, AdActivity.class);
    }

    @Test
    public void decliningStoresNothingAndFinishes() {
        MainActivity main = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Runs the queued main-thread work from the click before the state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(main.getSharedPreferences("agree", Context.MODE_PRIVATE).contains("agree"));
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
