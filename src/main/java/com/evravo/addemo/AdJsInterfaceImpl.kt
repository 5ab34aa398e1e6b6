/*
 * Exposes JavaScript bridge methods to an ad web page: requesting camera, storage and location
 * permissions, showing a dialog that opens this app's settings page, and launching a QR capture
 * screen whose text is passed back into the page. Bridge calls arrive off the UI thread, so dialog
 * and fragment work is posted with runOnUiThread. getContext prefers the inherited currentActivity
 * and falls back to the activity given through setContext. Permission polling runs on a two-thread
 * scheduler that, together with the current poll handle, lives in Code and is shared by every
 * instance.
 */
package com.evravo.addemo

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.dradetia.ad.JsInterfaceImpl
import com.yzq.zxinglibrary.android.CaptureActivity

import org.json.JSONObject

import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class AdJsInterfaceImpl : JsInterfaceImpl() {
    /**
     * Code is a Kotlin object, so pool and polling are process-wide; once pool is shut down it
     * stays shut down, and permission() then only issues the request without polling.
     */
    object Code {
        /**
         * Request code handed to requestPermissions.
         */
        var SUCCESS_CODE = 10000
        val pool: ScheduledExecutorService = Executors.newScheduledThreadPool(2)
        var polling: ScheduledFuture<*>? = null
    }

    private var context: Activity? = null
    /**
     * With both currentActivity and the setContext activity null, the !! throws
     * NullPointerException.
     */
    fun getContext(): Activity {
        return if (this@AdJsInterfaceImpl.currentActivity == null) {
            context!!
        } else {
            this@AdJsInterfaceImpl.currentActivity
        }
    }

    /**
     * Returns false at the first permission not granted; an empty array yields true.
     */
    private fun checkPermissionAllGranted(permissions: Array<String>): Boolean {
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(this.getContext(), it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Checks the same three permissions that permission() requests; their order does not affect
     * the result.
     */
    fun hasPermission() = checkPermissionAllGranted(
        arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    )

    @android.webkit.JavascriptInterface
    fun permission() {
        // Polls every second; once everything is granted the activity is recreated and polling stops.
        // A later call replaces the earlier poll instead of adding another one.
        val canPermission = object : TimerTask() {
            override fun run() {
                // Runs on a pool thread every tick until all three are granted; only the recreate
                // is posted to the UI thread.
                if (hasPermission()) {
                    getContext().runOnUiThread(object : Runnable {
                        override fun run() {
                            context!!.recreate()
                            // shutdownNow stops this fixed-rate task along with any other pool
                            // work, and the shared pool cannot be restarted.
                            Code.pool.shutdownNow()
                        }
                    })
                }
            }
        }
        if (!Code.pool.isShutdown) {
            Code.polling?.cancel(false)
            // Initial delay 0 makes the first check run at once, then every 1000 ms until
            // cancelled or the pool shuts down.
            Code.polling = Code.pool.scheduleAtFixedRate(canPermission, 0, 1000, TimeUnit.MILLISECONDS)
        }
        // Issued even when the pool is already shut down, in which case no poll follows.
        ActivityCompat.requestPermissions(
            this.getContext(), arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION
            ), Code.SUCCESS_CODE
        )
    }

    @android.webkit.JavascriptInterface
    fun prompt(title: String, message: String) {
        // Called on the bridge thread, so the dialog is built and shown on the UI thread
        getContext().runOnUiThread(object : Runnable {
            override fun run() {
                AlertDialog.Builder(getContext()).setTitle(title)
                    .setMessage(message)
                    .setNegativeButton("去申请", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            val intent = Intent()
                            // Together with the package-scheme Uri below, this settings action
                            // opens the detail page for this app's own package.
                            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            // NEW_TASK lets the settings screen start as its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.data = Uri.fromParts("package", getContext().packageName, null)
                            getContext().startActivity(intent)
                        }
                    })
                    .create().show()
            }
        })
    }

    @android.webkit.JavascriptInterface
    fun scan(method: String) {
        // Unlike the other methods, scan uses currentActivity directly, with no fallback to the
        // setContext activity.
        val intent = Intent(currentActivity, CaptureActivity::class.java)
        val zxingConfig = b.i.a.b.a_2()
        zxingConfig.a = true
        zxingConfig.b = true
        zxingConfig.c = true
        zxingConfig.e = R.color.colorAccent
        zxingConfig.f = R.color.colorAccent
        zxingConfig.g = R.color.colorAccent
        zxingConfig.d = false
        intent.putExtra("zxingConfig", zxingConfig)
        currentActivity.runOnUiThread(object : Runnable {
            override fun run() {
                // Looking up by tag lets repeated scans reuse one headless fragment instead of
                // adding a new one each time.
                var fragment =
                    currentActivity.fragmentManager.findFragmentByTag("ActivityLauncher") as b.j.a.b_2?

                if (fragment == null) {
                    fragment = b.j.a.b_2()
                    currentActivity.fragmentManager
                        .beginTransaction()
                        .add(fragment, "ActivityLauncher")
                        .commitAllowingStateLoss()
                    // Forces the add to complete now so the fragment is attached before
                    // startActivityForResult is called on it.
                    currentActivity.fragmentManager.executePendingTransactions()
                }

                val callback = object : b.j.a.a_2 {
                    override fun onActivityResult(resultCode: Int, data: Intent?) {
                        // When data is null nothing is sent to the page; a missing extra still
                        // sends the text null. Example: method onScan and content ab"c give
                        // javascript:onScan("ab\"c").
                        data?.let {
                            val result = it.getStringExtra("codedContent")
                            // The scanned text is passed as an escaped JS string literal
                            val buffer = StringBuilder("javascript:").append(method).append("(")
                                .append(JSONObject.quote(result.toString())).append(")")
                            adView.evaluateJavascript(buffer.toString(), null)
                        }
                    }
                }
                // Pick a request code not already in use, giving up after 10 tries
                var requestCode: Int
                var attempts = 0
                do {
                    // nextInt(0xFFFF) yields 0 to 65534.
                    requestCode = fragment.b.nextInt(0xFFFF)
                    attempts++
                } while (fragment.a.indexOfKey(requestCode) >= 0 && attempts < 10)

                fragment.a.put(requestCode, callback)
                fragment.startActivityForResult(intent, requestCode)
            }
        })
    }

    /**
     * Must be called before any bridge call that can run while currentActivity is null, or
     * getContext throws.
     */
    fun setContext(context: Activity) {
        this.context = context
    }
}
