package sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新布局
 */
public class SwipeRefreshBase extends SwipeRefreshLayout {

    public SwipeRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(@NonNull SwipeRefreshBase parent, @Nullable View child);
    }

    public void setOnChildScrollUpCallback(final OnChildScrollUpCallback callback) {
        super.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return callback.canChildScrollUp(SwipeRefreshBase.this, child);
            }
        });
    }
}
