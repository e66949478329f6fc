/*
 * Animation easing curve 1 − e^(−t/amplitude)·cos(frequency·t), which starts at 0 for t=0 and
 * swings around 1 as the exponential term decays.
 */
package com.melsavo.mistrz_slow_nowy;

import android.view.animation.Interpolator;

class DampedCosineInterpolator implements Interpolator {
	private double amplitude = 1;
	private double frequency = 10;

	DampedCosineInterpolator(double amplitude, double frequency)
	{
		this.amplitude = amplitude;
		this.frequency = frequency;
	}

	@Override
	public float getInterpolation(float input)
	{
		// Example with amplitude 1 and frequency 10: t=1 gives about 1 − 0.368·(−0.839) ≈ 1.31.
		return (float) (-1 * Math.pow(Math.E, -input / amplitude) * Math.cos(frequency * input) + 1);
	}

}
