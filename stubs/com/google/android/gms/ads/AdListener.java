// Stand-in for Google Mobile Ads' ad listener, which no registry here serves: since no ad is
// ever loaded, none of these is called.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
