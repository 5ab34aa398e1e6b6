/*
 * Dialog button handler that asks the system for the storage permissions listed in Constants, with
 * request code 101; the owner's context must be an Activity for the cast to succeed.
 */
package app.bridge;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import app.constant.Constants;

/**
 * 申请存储权限
 */
public class InstallPermissionListener implements DialogInterface.OnClickListener {

    public final JsBridge owner;

    public InstallPermissionListener(JsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions((Activity) owner.getContext(), Constants.storagePermissions, 101);
    }
}
