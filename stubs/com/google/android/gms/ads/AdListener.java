// Stand-in for the Google Mobile Ads AdListener: empty hooks for callers to override; the
// stand-in ads never call them.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
