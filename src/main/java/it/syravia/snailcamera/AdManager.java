package it.syravia.snailcamera;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import it.syravia.snailcamera.snailcamerafree.SnailCameraAds;

import java.util.Calendar;

/**
 * Shows an interstitial, or a one-time fallback dialog, at most once every 25 seconds.
 */
public final class AdManager
{
    private Context context;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private SnailCameraAds snailCameraAds;
    private long lastAdTime = 0L;
    private long currentTime = 0L;
    private boolean adAlreadyShown = false;

    public AdManager(Context context)
    {
        this.context = context;
        snailCameraAds = new SnailCameraAds(context);
        // The timer starts at construction, so no ad is shown during the first 25 seconds.
        lastAdTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Pushes the next possible ad 25 seconds past now.
     */
    public final void resetTimer() {
        lastAdTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Must run before showAdIfDue, which uses interstitialAd without a null check.
     */
    public final void loadInterstitial()
    {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Tries to show the admob interstitial ad. if it is not loaded, shows the snailcameraAds ad.
     * A flag avoids to show the SnailCameraAds ad if it was already showed.
     * Nothing happens until 25 seconds have passed since the last ad.
     * */
    public final void showAdIfDue() {

        currentTime = Calendar.getInstance().getTimeInMillis();
        String millis = "current_time=" + currentTime + ", elapsed_time=" + lastAdTime;

        // 25000 ms is the minimum gap between ads, measured on the wall clock.
        if (currentTime < lastAdTime + 25000L)
            return;

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            lastAdTime = currentTime;
        //else check if the "SnailCameraAds" ad has been showed or not
        } else if (!adAlreadyShown) {
            Log.e("Ads", "Interstitial not loaded");
            snailCameraAds.adDialog.show();
            lastAdTime = currentTime;
            // The fallback dialog appears at most once per AdManager instance.
            adAlreadyShown = true;
        } else {
            Log.e("Ads", "Interstitial not loaded but SnailCameraAds already displayed");
        }
        //the admob is loaded once more to be prepared for the next request.
        interstitialAd.loadAd(adRequest);
    }
}
