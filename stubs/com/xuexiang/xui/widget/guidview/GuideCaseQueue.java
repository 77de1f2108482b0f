// Stand-in for XUI's guide overlay (GuideCaseQueue): shows its guides one after another and calls
// the complete listener when the last one is dismissed.
package com.xuexiang.xui.widget.guidview;

import java.util.ArrayList;
import java.util.List;

public class GuideCaseQueue {
    private final List<GuideCaseView> views = new ArrayList<>();
    private OnCompleteListener completeListener;

    public GuideCaseQueue add(GuideCaseView view) {
        views.add(view);
        return this;
    }

    public GuideCaseQueue setCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
        return this;
    }

    public void show() {
        if (views.isEmpty()) {
            if (completeListener != null) {
                completeListener.onComplete();
            }
            return;
        }
        views.remove(0).show(this::show);
    }
}
