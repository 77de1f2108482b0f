// Stand-in for XUI's guide overlay (OnCompleteListener): called when the last guide is dismissed.
package com.xuexiang.xui.widget.guidview;

public interface OnCompleteListener {
    void onComplete();
}
