/*
 * Builds JobChoiceListener around the launched MainActivity, passing its state in Kotlin Ref
 * holders, and exercises both branches of onClick. A choice that has an entry in the html map
 * opens H5Activity with that html and leaves main running. Any other choice finishes main and
 * opens an ad page, and pressing back on that page returns to MainActivity carrying the bundle's
 * extras.
 */
package com.evravo.addemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dradetia.ad.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import kotlin.jvm.internal.Ref;

@RunWith(RobolectricTestRunner.class)
public class JobChoiceListenerTest {

    @Test
    public void mappedChoiceOpensH5PageOtherChoiceOpensAdOfNextType() {
        MainActivity main = MainActivityTest.launch();
        // Ref.ObjectRef is Kotlin's mutable holder; the listener takes the map, the context and
        // the bundle wrapped in these holders.
        Ref.ObjectRef<Map<Integer, String>> htmlMap = new Ref.ObjectRef<>();
        htmlMap.element = Collections.singletonMap(0, "<p>html</p>");
        Ref.ObjectRef<MainActivity> context = new Ref.ObjectRef<>();
        context.element = main;
        Ref.ObjectRef<Bundle> bundle = new Ref.ObjectRef<>();
        bundle.element = new Bundle();
        bundle.element.putString("from", "choice");
        JobChoiceListener listener = new JobChoiceListener(main, htmlMap, context, bundle);

        // No dialog is passed; index 0 is the only key in htmlMap.
        listener.onClick(null, 0);
        Intent h5 = shadowOf(main).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("<p>html</p>", h5.getStringExtra(H5Activity.CONST.INSTANCE.getHTML()));
        assertFalse(main.isFinishing());

        listener.onClick(null, 1);
        assertTrue(main.isFinishing());
        AdActivity ad = MainActivityTest.next(main, AdActivity.class);
        // Index 1 has no html entry, and the ad URL carries type=2, one above the choice index.
        assertEquals("http://app.example/#/pages/ad/index?type=2&id=1&name=1", MainActivityTest.loadedUrl(ad));
        ad.onBackPressed();
        Intent back = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The "from" extra put in the bundle comes back on the intent that reopens MainActivity.
        assertEquals("choice", back.getStringExtra("from"));
    }
}
