package com.jalvoza.drawline.data;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvoza.drawline.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Full-screen interstitial screen. It starts loading an ad on create, then after 3000 ms shows the
 * ad if one has arrived and closes itself either way.
 */
public class AdModActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private Button mNextLevelButton;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_mob);
        mNextLevelButton = findViewById(R.id.level_button);
        // The second visibility call overrides the first, so the button stays invisible but still
        // takes up layout space.
        mNextLevelButton.setVisibility(View.GONE);
        mNextLevelButton.setVisibility(View.INVISIBLE);
        mNextLevelButton.setEnabled(false);
        mNextLevelButton.setOnClickListener(v -> showInterstitial());
        loadInterstitial();
        // The 3 s timer does not wait for the load. If no ad has arrived by then, none is shown
        // and the screen still finishes. Leaving earlier cancels it in onDestroy.
        mHandler.postDelayed(() -> {
            showInterstitial();
            finish();
        }, 3000);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The bundle is emptied after super has filled it, so nothing from this screen is handed
        // back on recreation.
        savedInstanceState.clear();
    }

    /**
     * Request settings are applied process-wide, so they also govern every later ad request in the
     * app.
     */
    private void loadInterstitial() {
        mNextLevelButton.setEnabled(false);
        // Tag requests as child-directed and limit ad content to rating G.
        RequestConfiguration requestConfiguration
                = MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        Bundle extras = new Bundle();
        // This repeats the G rating as an AdMob network extra, alongside the global setting above.
        extras.putString("max_ad_content_rating", "G");

        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .setRequestAgent("android_studio:ad_template").build();
        //Loading ad
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id),
                request, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("ContentValues", "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("ContentValues", loadAdError.getMessage());
                        // A failed load leaves the field null, so the next show attempt requests a
                        // new ad.
                        mInterstitialAd = null;

                    }
                });
    }

    /**
     * This either shows the stored ad or starts a new load. Neither path waits for the result.
     */
    private void showInterstitial() {
        // Show the ad if it's ready. Otherwise reload the ad.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            startGame();
        }
    }
    /**
     * This only requests a new ad when none is held.
     */
    private void startGame() {
        // Request a new ad if one isn't already loaded.
        if (mInterstitialAd == null) {
            loadInterstitial();
        }
    }
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without showing the ad.
        finish();
    }
}
