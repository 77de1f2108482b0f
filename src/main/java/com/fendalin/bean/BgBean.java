/*
 * Wraps a single Drawable in a mutable holder; the constructor and setter accept null and keep it
 * unchanged.
 */
package com.fendalin.bean;

import android.graphics.drawable.Drawable;

public class BgBean {
    private Drawable drawable;

    public BgBean(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
