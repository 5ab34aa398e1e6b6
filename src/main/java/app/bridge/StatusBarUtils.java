/*
 * Helpers for colouring the status bar and keeping content clear of it. getStatusBarHeight
 * supplies the height used both to pad a top view and to size a coloured placeholder view.
 * withAlpha folds a 0–1 factor into a colour's alpha for both setStatusBarColor and
 * addStatusBarColorView. setStatusBarColor also sets layout flags so the window's content extends
 * beneath the bar.
 */
package app.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        // Looks up the height resource first in system resources, then in the app's resources. If
        // neither has it, it falls back to 24dp in pixels, for example 72px at density 3.
        int sysHeightId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        int appHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return sysHeightId > 0 ? Resources.getSystem().getDimensionPixelSize(sysHeightId) :
                appHeightId > 0 ? context.getResources().getDimensionPixelSize(appHeightId) :
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                                Resources.getSystem().getDisplayMetrics());
    }

    public static void setStatusBarColor(@NonNull Window window, @ColorInt int statusColor,
                                         @FloatRange(from = 0.0, to = 1.0) float statusAlpha) {
        // The translucent flag must be cleared and the bar-background flag set for the colour set
        // next to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(withAlpha(statusColor, statusAlpha));
        // Keeps the existing visibility flags and adds the two layout flags, so content is drawn
        // under the status bar.
        int flags = window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void applyStatusBarPadding(Context context, View topView) {
        ViewGroup.LayoutParams marginParams = topView.getLayoutParams();
        if (marginParams != null) {
            // Only a fixed height grows; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative and
            // stay as they are. The top padding is added in every case, so calling this twice adds
            // the bar height twice.
            if (marginParams.height > 0) {
                marginParams.height += getStatusBarHeight(context);
            }
        }
        topView.setPadding(topView.getPaddingLeft(),
                topView.getPaddingTop() + getStatusBarHeight(context),
                topView.getPaddingRight(),
                topView.getPaddingBottom());
    }

    @SuppressLint("ResourceType")
    public static void addStatusBarColorView(@NonNull ViewGroup contentView,
                                             @ColorInt int statusColor,
                                             @FloatRange(from = 0.0, to = 1.0) float statusAlpha) {
        int finalStatusColor = withAlpha(statusColor, statusAlpha);
        // android.R.id.custom marks the placeholder, so repeated calls reuse one view instead of
        // adding another.
        View fakeStatusBarView = contentView.findViewById(android.R.id.custom);
        // A result of exactly 0 (transparent black) creates no view, but an existing placeholder
        // is still recoloured, even to 0.
        if (fakeStatusBarView == null && finalStatusColor != 0) {
            fakeStatusBarView = new View(contentView.getContext());
            fakeStatusBarView.setId(android.R.id.custom);
            ViewGroup.LayoutParams clp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(contentView.getContext()));
            contentView.addView(fakeStatusBarView, clp);
        }
        if (fakeStatusBarView != null) {
            fakeStatusBarView.setBackgroundColor(finalStatusColor);
        }
    }

    public static int withAlpha(int color, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        // An alpha byte of 0 is treated as opaque 255, so plain RGB values such as 0x3F51B5 work.
        // For example, 0x803F51B5 with alpha 0.5 gives srcAlpha 128, then dstAlpha 64, for a
        // result of 0x403F51B5.
        int srcAlpha = (color & 0xFF000000) == 0 ? 255 : (color >>> 24);
        int dstAlpha = (int) (srcAlpha * alpha);
        return (dstAlpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
