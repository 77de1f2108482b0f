// Stand-in for XUI's guide overlay (FocusShape): the shape the guide would cut around its view.
package com.xuexiang.xui.widget.guidview;

public enum FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}
