/*
 * Implements an animation Interpolator that rises from 0 and oscillates around 1 with shrinking
 * swings.
 */
package com.jalvoza.drawline.fragment;

import android.view.animation.Interpolator;

public class HandTouch implements Interpolator {
    // AMPLITUDE//
    private double mAmplitude;
    //FREQUENCY//
    private double mFrequency;

    public HandTouch(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // Computes 1 − e^(−t/amplitude)·cos(frequency·t); with 0.2 and 20, t = 0 gives 0 and t = 1
        // gives about 1 − 0.0067·0.408 ≈ 0.997, overshooting 1 wherever the cosine is negative.
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }

}
