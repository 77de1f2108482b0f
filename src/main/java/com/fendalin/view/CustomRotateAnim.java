/*
 * Swings a view back and forth about its center; getCustomRotateAnim hands out one shared
 * instance.
 */
package com.fendalin.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 左右摇摆的动画，以控件中心为轴
 */
public class CustomRotateAnim extends Animation {

    /**
     * The single shared instance keeps the size passed to its latest initialize.
     */
    private static CustomRotateAnim rotateAnim;

    private int mWidth;
    private int mHeight;

    public static CustomRotateAnim getCustomRotateAnim() {
        if (rotateAnim == null) {
            rotateAnim = new CustomRotateAnim();
        }
        return rotateAnim;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        mWidth = width;
        mHeight = height;
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 一个周期内向左右各摆动20度
        float degrees = (float) (Math.sin(interpolatedTime * Math.PI * 2) * 20);
        // sin gives 0° at the start, middle and end, +20° at a quarter and −20° at three quarters,
        // turning about the center saved by initialize.
        t.getMatrix().setRotate(degrees, mWidth / 2f, mHeight / 2f);
    }
}
