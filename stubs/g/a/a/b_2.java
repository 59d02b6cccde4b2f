// Stand-in for the tutorial overlay library's step view: a dimmed layer with a title over an activity.
package g.a.a;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import g.a.a.m.m;

public class b_2 extends FrameLayout {
    public final Activity activity;
    public final m props;
    public final g.a.a.m.a_2 listeners;
    Runnable onClosed;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    public b_2(Activity activity, m props, g.a.a.m.a_2 listeners, Object unused) {
        super(activity);
        this.activity = activity;
        this.props = props;
        this.listeners = listeners;
        setWillNotDraw(false);
        setBackgroundColor(0xB0000000);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(6f);
        ring.setColor(Color.WHITE);
    }

    /** Builder of a step: its properties (a) and listeners (b). */
    public static class a_2 {
        public final Activity activity;
        public m a = new m();
        public g.a.a.m.a_2 b = new g.a.a.m.a_2(null, null, null, null, null, 31);

        public a_2(Activity activity) {
            this.activity = activity;
        }

        public b_2 a() {
            return new b_2(activity, a, b, null);
        }
    }

    private SharedPreferences shown() {
        return activity.getSharedPreferences("tutorial_steps", Activity.MODE_PRIVATE);
    }

    /** Adds the step over the activity unless its key was shown before; true when shown. */
    public boolean show() {
        if (activity.isFinishing() || (props.b_4 != null && shown().getBoolean(props.b_4, false))) return false;
        if (props.b_4 != null) shown().edit().putBoolean(props.b_4, true).apply();
        TextView title = new TextView(activity);
        title.setText(props.a);
        title.setTextColor(Color.WHITE);
        title.setPadding(48, 48, 48, 48);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, props.f_4));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (props.C) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(300);
        }
        return true;
    }

    public void dismiss() {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        if (listeners != null && listeners.a != null) listeners.a.run();
        if (onClosed != null) onClosed.run();
    }

    private Rect target() {
        if (props.I == null) return null;
        Rect r = props.I.bounds();
        int[] xy = new int[2];
        getLocationInWindow(xy);
        r.offset(-xy[0], -xy[1]);
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect r = target();
        if (r != null) {
            float radius = (float) (props.c * Math.hypot(r.width(), r.height()) / 2);
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius, ring);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect r = target();
            if (props.o || (r != null && r.contains((int) event.getX(), (int) event.getY()))) dismiss();
        }
        return true;
    }
}
