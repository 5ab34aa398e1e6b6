/*
 * Handles a choice in a list dialog. If the shared map holds HTML for the chosen item, H5Activity
 * opens with that HTML. Any other item opens the ad SDK with the index shifted by one, and then
 * the activity finishes.
 */
package com.evravo.addemo

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.dradetia.core.sdk.AdSdk
import kotlin.jvm.internal.Ref

class JobChoiceListener(
    val activity: MainActivity,
    val htmlMap: Ref.ObjectRef<*>,
    val context: Ref.ObjectRef<*>,
    val bundle: Ref.ObjectRef<*>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The HTML is looked up by the zero-based item position.
        val html = (htmlMap.element as Map<Int, String>).get(which)
        if (null != html) {
            val intent = Intent(activity, H5Activity::class.java)
            intent.putExtra(H5Activity.CONST.HTML, html)
            activity.startActivity(intent)
            return
        }
        // With no HTML, position 0 goes to open as type 1, position 1 as type 2, and so on; open's
        // result is only logged.
        Log.i(
            "demo",
            "${

                AdSdk.getInstance().open((context.element) as MainActivity, MainActivity::class.java, "id=1&name=1", (bundle.element as Bundle?), which + 1)

            }"
        )
        // Only the SDK branch finishes the activity; the HTML branch returned above and keeps it
        // on the back stack.
        activity.finish()
    }

}
