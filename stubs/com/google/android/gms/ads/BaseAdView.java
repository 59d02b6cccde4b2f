// Stand-in for Mobile Ads' BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Loads no ad: once asked to load it takes the banner's size and shows a plain grey placeholder. */
public class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        // A second size is accepted here, while the Mobile Ads SDK throws IllegalStateException
        // once a size is set.
        this.adSize = size;
        requestLayout();
    }

    public void setAdUnitId(String unitId) {
        this.adUnitId = unitId;
    }

    /** Loads an ad for the request: nothing is filled. */
    public void loadAd(AdRequest request) {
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
