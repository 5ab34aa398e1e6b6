/*
 * Entry screen that sets up the ad SDK and gates startup on a one-time consent dialog. onCreate
 * calls job, which runs init and then startDialog. startDialog reads the "agree" flag from private
 * preferences; if it is set, start opens the splash ad type with H5Activity and finishes. If not,
 * it shows a dialog that only its two buttons can close. The dialog text has two clickable spans
 * that open AdActivity with the agreement or privacy URL. Agreeing stores the flag and calls
 * start, while cancelling only finishes.
 */
package com.evravo.addemo

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dradetia.ad.AdActivity
import com.dradetia.ad.AdHelper
import com.dradetia.core.helper.AdTypeHelper
import com.dradetia.core.sdk.AdSdk
import kotlin.jvm.internal.Ref

class MainActivity : AppCompatActivity() {
    fun job() {


        // init is called first, so it has run before any path reaches open in start.
        AdSdk.getInstance().init("1",this)


       startDialog()


    }

    /**
     * With false nothing is stored, so the dialog appears again on the next launch.
     */
    private fun agree(agreed: Boolean) {
        if (!agreed) {
            return

        }
        val preferences: SharedPreferences = getSharedPreferences("agree", MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putBoolean("agree", true)
        // commit writes synchronously, so the flag is on disk before start finishes the activity.
        editor.commit()

        start()

    }

    private fun start() {
        AdSdk.getInstance().open(this,H5Activity::class.java,"id=1&name=1",null, AdTypeHelper.SPLASH.getType())


        // Finishing right after open keeps this screen out of the back stack.
        finish()
    }

    private fun startDialog() {
        val preferences: SharedPreferences = getSharedPreferences("agree", MODE_PRIVATE)
        val agreed = preferences.getBoolean("agree", false)
        if (agreed) {
            start()
            return
        }

        val dialog = AlertDialog.Builder(this).create()

        dialog.show()
        // Non-cancelable means back presses and outside touches don't close the dialog; only the
        // buttons do.
        dialog.setCancelable(false)
        // activity.element carries this activity into the span click handlers below.
        val activity = Ref.ObjectRef<MainActivity>()
        activity.element = this
        val window = dialog.window;
        if (window == null) {
            // Without a window, none of the layout, spans or button listeners below is set up.
            return
        }

        // 设置窗口的内容页面
        window.setContentView(R.layout.dialog_initmate)
        window.setGravity(Gravity.CENTER);

        val tvContent: TextView = window.findViewById(R.id.tv_content)
        val tvCancel: TextView = window.findViewById(R.id.tv_cancel)
        val tvAgree: TextView = window.findViewById(R.id.tv_agree)

        val contentString =
            "1.法律条款及隐私政策保护提示：\n感谢您使用牛小电服务，我们将通过《牛小电用户协议》和《隐私政策》来帮助您了解在服务过程中，我们可能会收集、使用、储存和共享您的个人信息（包括手机号码、位置信息等）的情况。请您仔细阅读并理解相关内容，若您同意，请选择同意并开始接收我们的服务；若您不同意，请选择不同意并退出。请注意仅当触发特定场景时，我们才会收集您特定的个人信息；如未涉及相关场景时，将不会进行该部分对应的信息收集。\n基于您的明示授权，我们还可能调用您的重要设备权限，我们将在首次调用时逐项询问您是否允许使用该权限，您有权拒绝或取消授权。具体权限获取情况请仔细阅读并理解隐私政策 。\n不同意并退出、同意并继续"

        val spannableString = SpannableStringBuilder(contentString)
        // 第一个《》为《牛小电用户协议》(9个字符)
        val startIndex = contentString.indexOf("《")
        // setSpan's end is exclusive, so start + 9 covers the 9-character title from 《 to 》.
        val endIndex = startIndex + 9

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Toast.makeText(activity.element, "《用户协议》", Toast.LENGTH_SHORT).show()
                // Both spans set the shared AdHelper URL before launching AdActivity; only the
                // type query differs.
                AdHelper.setAdUrl("http://app.example/#/pages/single/index?type=agreement")
                val intent = Intent(activity.element, AdActivity::class.java)
                startActivity(intent)
            }

            // Overriding the draw state replaces the default link look with the custom color and
            // no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color=resources.getColor(R.color.gaoqing)
                ds.isUnderlineText = false
            }

        }, startIndex, endIndex, 0);

        // 最后一个《》为《隐私政策》(6个字符)
        val startIndex2 = contentString.lastIndexOf("《")
        // lastIndexOf skips the first title; + 6 covers 《, four characters and 》.
        val endIndex2 = startIndex2 + 6

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                Toast.makeText(activity.element, "《隐私政策》", Toast.LENGTH_SHORT).show()
                AdHelper.setAdUrl("http://app.example/#/pages/single/index?type=privacy")
                val intent = Intent(activity.element, AdActivity::class.java)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color=resources.getColor(R.color.gaoqing)
                ds.isUnderlineText = false
            }

        }, startIndex2, endIndex2, 0);

        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.setText(spannableString, TextView.BufferType.SPANNABLE)
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Nothing is saved, and finish closes the screen without calling start.
                agree(false)
                dialog.cancel()

                finish()

            }
        })
        tvAgree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // agree(true) saves the flag and calls start, which finishes the activity; the
                // dialog is then cancelled.
                agree(true)
                dialog.cancel()

            }
        })


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job()
    }


}
