// Stand-in for the ad network's SDK (old Play-services ads API), which this build does not
// include. Its interstitial never loads.
package com.google.android.gms.ads;

/**
 * An empty ad request.
 */
public final class AdRequest
{
	public static final class Builder
	{
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
