/*
 * Creates the JS bridge, checks whether the three permissions are already granted, then hands off
 * to the ad SDK's AdActivity and finishes itself.
 */
package com.evravo.addemo

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.dradetia.ad.AdActivity
import com.dradetia.ad.AdHelper
import com.dradetia.ad.JsInterfaceImpl
import com.dradetia.core.sdk.AdSdk

class H5Activity : AppCompatActivity() {
    object CONST {
        var HTML = "html"
    }

    private var adJsInterfaceImpl: AdJsInterfaceImpl? = null

    fun job(permission: Boolean) {
        // The !! throws if the activity was started without extras.
        intent.extras!![CONST.HTML].apply {
            if (AdSdk.getInstance().isDown(this@H5Activity)) {
                Toast.makeText(this@H5Activity, "广告观看成功", Toast.LENGTH_LONG).show()
            }
            // The permission flag is appended as a query value, true or false.
            AdHelper.setAdUrl("https://app.example?permission=${permission}")
            JsInterfaceImpl.setJsInterface(this@H5Activity.adJsInterfaceImpl)
            startActivity(Intent(this@H5Activity, AdActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.adJsInterfaceImpl = AdJsInterfaceImpl()
        // The context is set before job so getContext has a fallback during hasPermission.
        this.adJsInterfaceImpl!!.setContext(this)
        job(adJsInterfaceImpl!!.hasPermission())
    }
}
