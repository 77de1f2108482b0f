package com.fendalin.bean;

import android.graphics.drawable.Drawable;

/**
 * Holds a Drawable despite the field being named id.
 */
public class BgBean {
    private Drawable id;

    public BgBean(Drawable id) {
        this.id = id;
    }

    public Drawable getId() {
        return id;
    }

    public void setId(Drawable id) {
        this.id = id;
    }
}
