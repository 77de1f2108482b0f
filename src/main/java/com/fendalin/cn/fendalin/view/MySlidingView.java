/*
 * FrameLayout whose content follows the finger to the right and is dismissed when dragged past
 * half its width. Moving scrolls the content by the horizontal distance from where the finger went
 * down, clamped so it cannot go left. On release the listener is called if the drag went far
 * enough; otherwise the content snaps back, and a cancelled gesture always snaps back.
 */
package com.fendalin.cn.fendalin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 闹钟响铃界面：内容随手指向右滑动，滑过一半宽度松手即关闭闹钟，否则回到原位。
 */
public class MySlidingView extends FrameLayout {
    private SlidingTipListener mSlidingTipListener;
    /**
     * X of the most recent ACTION_DOWN, in this view's coordinates.
     */
    private float mDownX;

    public MySlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlidingTipListener(SlidingTipListener listener) {
        mSlidingTipListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // Returning true claims the gesture, so the MOVE and UP events that follow come to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A negative scroll moves the content right: down at 100 and finger at 300 gives
                // scrollTo(-200), and a finger left of 100 gives 0.
                scrollTo((int) Math.min(0, mDownX - event.getX()), 0);
                return true;
            case MotionEvent.ACTION_UP:
                // With a width of 1080, a drag of more than 540 pixels calls onSlidFinish and
                // leaves the content where it is; without a listener it springs back.
                if (-getScrollX() > getWidth() / 2 && mSlidingTipListener != null) {
                    mSlidingTipListener.onSlidFinish();
                    return true;
                }
                scrollTo(0, 0);
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrollTo(0, 0);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 滑动到底的回调
     */
    public interface SlidingTipListener {
        void onSlidFinish();
    }
}
