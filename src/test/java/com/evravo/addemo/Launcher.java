package com.evravo.addemo;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here, as the launcher intent does, and prints what
 * the first screen shows: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        MainActivity main = MainActivityTest.launch();
        System.out.println("Started " + main.getComponentName().flattenToShortString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.tv_content, R.id.tv_cancel, R.id.tv_agree}) {
            System.out.println(((TextView) dialog.findViewById(id)).getText());
        }
    }
}
