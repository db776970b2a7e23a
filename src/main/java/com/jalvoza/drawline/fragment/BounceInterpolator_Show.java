/*
 * Maps animation time t to 1 − e^(−t/amplitude)·cos(frequency·t), a damped wobble from 0 settling
 * at 1. With 0.2 and 20, t = 1 gives about 0.997.
 */
package com.jalvoza.drawline.fragment;

import android.view.animation.Interpolator;

public class BounceInterpolator_Show implements Interpolator {
    private double mAmplitude;
    private double mFrequency;

    public BounceInterpolator_Show(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
