/*
 * Swipe-to-refresh layout that stops intercepting a gesture once the finger has moved far enough
 * sideways, so horizontally scrolling children keep the gesture. Each move is measured against the
 * x position recorded on touch-down.
 */
package com.cf.games.channel.dy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 自定义SwipeRefreshLayout，解决水平滑动和下拉刷新的冲突的问题
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Horizontal position of the last ACTION_DOWN, used as the baseline for sideways travel.
     */
    public float downX;
    public int touchSlop;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: //收集手指刚接触屏幕时的数据
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                //在手指滑动的过程中，如果判定为水平滑动，则不拦截这个事件，留给子View来处理
                if (Math.abs(ev.getX() - downX) > (touchSlop + 60)) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
