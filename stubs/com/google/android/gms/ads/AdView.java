// Stand-in for the ads SDK's banner view, which the registry does not serve: it loads and shows
// no ad. A tap on the banner fires the listener's onAdClicked().
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
    }

    /**
     * Empty here, whereas the SDK's AdView requests an ad and shows it in the banner.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Empty, unlike the SDK's pause, which halts the ad's extra processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
