// Stand-in for MaterialShowcaseView (uk.co.deanwild:materialshowcaseview), which Maven Central doesn't serve:
// a working overlay with only the members the app calls. It masks the window except the target (plus padding)
// and shows the content and dismiss texts; a touch dismisses it when dismissOnTouch is set.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    int maskColour = 0xDD000000;
    boolean dismissOnTouch;
    int shapePadding;
    View target;
    final TextView contentText;
    final TextView dismissText;
    Runnable onDismissed;
    private final Paint paint = new Paint();
    private final Rect hole = new Rect();
    private final int[] location = new int[2];

    public MaterialShowcaseView(Activity activity) {
        super(activity);
        setWillNotDraw(false);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        texts.setPadding(padding, padding, padding, padding);
        contentText = new TextView(activity);
        contentText.setTextColor(Color.WHITE);
        contentText.setTextSize(18);
        dismissText = new TextView(activity);
        dismissText.setTextColor(Color.YELLOW);
        dismissText.setTextSize(16);
        dismissText.setPadding(0, padding, 0, 0);
        dismissText.setOnClickListener(v -> hide());
        texts.addView(contentText);
        texts.addView(dismissText);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean show(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (onDismissed != null) onDismissed.run();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) hide();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        hole.setEmpty();
        if (target != null && target.isShown()) {
            int[] own = new int[2];
            getLocationInWindow(own);
            target.getLocationInWindow(location);
            hole.set(location[0] - own[0], location[1] - own[1],
                    location[0] - own[0] + target.getWidth(), location[1] - own[1] + target.getHeight());
            hole.inset(-shapePadding, -shapePadding);
        }
        paint.setColor(maskColour);
        int w = getWidth(), h = getHeight();
        // The stub always leaves a padded rectangle around the target, whereas the library cuts a
        // circle unless it is told otherwise.
        if (hole.isEmpty()) {
            canvas.drawRect(0, 0, w, h, paint);
        } else {
            canvas.drawRect(0, 0, w, hole.top, paint);
            canvas.drawRect(0, hole.bottom, w, h, paint);
            canvas.drawRect(0, hole.top, hole.left, hole.bottom, paint);
            canvas.drawRect(hole.right, hole.top, w, hole.bottom, paint);
        }
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setMaskColour(int colour) { view.maskColour = colour; return this; }

        public Builder setDismissOnTouch(boolean dismissOnTouch) { view.dismissOnTouch = dismissOnTouch; return this; }

        public Builder setShapePadding(int padding) { view.shapePadding = padding; return this; }

        public Builder setTarget(View target) { view.target = target; return this; }

        public Builder setContentText(int resId) { view.contentText.setText(resId); return this; }

        public Builder setDismissText(int resId) { view.dismissText.setText(resId); return this; }

        public MaterialShowcaseView build() { return view; }
    }
}
