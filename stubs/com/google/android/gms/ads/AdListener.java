// Stand-in for the ads SDK's listener: onAdClicked() is the callback that the stand-in AdView
// fires on a tap.
package com.google.android.gms.ads;

/**
 * Only onAdClicked exists here; the SDK's listener also has onAdLoaded, onAdClosed and others.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }
}
