// Stand-in for the ad network's SDK (old Play-services ads API), which this build does not
// include. Its interstitial never loads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial that never loads, so AdManager always falls back to its own dialog.
 */
public final class InterstitialAd
{
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
