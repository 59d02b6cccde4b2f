// Stand-in for Mobile Ads' BaseAdView.
package b.d.b.c.a;

import android.content.Context;
import android.widget.FrameLayout;

/** Loads no ad: once asked to load it takes the banner's size and shows a plain grey placeholder. */
public class j_2 extends FrameLayout {
    private f_2 adSize;
    private String adUnitId;

    public j_2(Context context) {
        super(context);
    }

    public void setAdSize(f_2 size) {
        this.adSize = size;
        requestLayout();
    }

    public void setAdUnitId(String unitId) {
        this.adUnitId = unitId;
    }

    /** Loads an ad for the request: nothing is filled. */
    public void a(e_2 request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        setBackgroundColor(0xFFE0E0E0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(
                resolveSize(Math.round(adSize.widthDp() * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.heightDp() * density), heightMeasureSpec));
    }
}
