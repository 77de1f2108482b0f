// Stand-in for XUI's guide overlay (GuideCaseView): a plain full-screen overlay over the activity
// showing the title text on the background colour; a tap dismisses it. It draws no cut-out around
// the focused view.
package com.xuexiang.xui.widget.guidview;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GuideCaseView extends FrameLayout {
    private final Activity activity;
    private Runnable onDismiss;

    private GuideCaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        setBackgroundColor(builder.backgroundColor);
        setFitsSystemWindows(builder.fitSystemWindows);
        TextView title = new TextView(activity);
        title.setText(builder.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(builder.titleUnit, builder.titleSize);
        if (builder.titleStyle != 0) {
            title.setTextAppearance(activity, builder.titleStyle);
        }
        title.setGravity(builder.titleGravity);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            ((ViewGroup) getParent()).removeView(this);
            if (onDismiss != null) {
                onDismiss.run();
            }
        });
    }

    void show(Runnable onDismiss) {
        this.onDismiss = onDismiss;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private int titleSize = 20;
        private int titleUnit = TypedValue.COMPLEX_UNIT_SP;
        private int titleStyle;
        private int titleGravity;
        private boolean fitSystemWindows;
        private int backgroundColor = 0xCC000000;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The view is ignored, as is the shape in focusShape below, so the guide does not follow
         * or highlight the target view the way XUI's guide does.
         */
        public Builder focusOn(View view) {
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleSize(int size, int unit) {
            titleSize = size;
            titleUnit = unit;
            return this;
        }

        public Builder titleStyle(int style, int gravity) {
            titleStyle = style;
            titleGravity = gravity;
            return this;
        }

        public Builder fitSystemWindows(boolean fit) {
            fitSystemWindows = fit;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public GuideCaseView build() {
            return new GuideCaseView(this);
        }
    }
}
