/*
 * Shows short toasts from any thread by posting to a Handler on the main looper. Before Android
 * 11, one static Toast is reused, centred with larger text, so a new message replaces the one
 * showing. From Android 11 on, each call makes a new plain Toast. Empty or null messages show
 * nothing.
 */
package app.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
    public static Toast sToast;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final Context context, final String message){
        mainHandler.post(new Runnable() {
            @SuppressLint({"ShowToast", "WrongConstant"})
            @Override
            public void run() {
                if (!TextUtils.isEmpty(message)) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show() ;
                    }else {
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            if (sToast == null) {
                                sToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                                // Reaches into the default toast view to set the text size, so the
                                // view must contain the standard message TextView.
                                TextView tv = sToast.getView().findViewById(android.R.id.message);
                                tv.setTextSize(18); // 文字尺寸
                                sToast.setGravity(Gravity.CENTER, 0, 0); // 位置居中
                            } else {
                                // Later calls only change the text and duration; the centring and
                                // text size from the first creation stay.
                                sToast.setText(message);
                                sToast.setDuration(Toast.LENGTH_SHORT);
                            }
                            sToast.show();
                        }
                    }
                }
            }
        });
    }
}
