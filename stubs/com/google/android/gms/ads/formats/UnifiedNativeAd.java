// Stand-in for the Google Mobile Ads UnifiedNativeAd: an empty type, only used for fields.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
