/*
 * Flips a ViewFlipper to its next child with a 3D turn about the vertical axis. The outgoing child
 * turns from 0 to 90 degrees, then the incoming one turns from -90 to 0, so each child is edge-on
 * at the swap. FlipAnimation builds the matrix for each frame.
 */
package com.ralrazo.example.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ViewFlipper;

/**
 * 翻转动画
 */
public class AnimationFactory {

	private static final long FLIP_DURATION = 200;

	public enum FlipDirection {
		LEFT_RIGHT
	}

	/**
	 * 绕Y轴翻到 ViewFlipper 的下一面：当前面转到90度，下一面从-90度转回
	 */
	public static void flipTransition(ViewFlipper viewFlipper, FlipDirection dir) {
		Animation out = new FlipAnimation(0, 90);
		out.setDuration(FLIP_DURATION);
		out.setInterpolator(new AccelerateInterpolator());
		Animation in = new FlipAnimation(-90, 0);
		in.setDuration(FLIP_DURATION);
		// Delays the incoming half by the outgoing half's duration, so the two halves run back to
		// back for 400 ms in total.
		in.setStartOffset(FLIP_DURATION);
		in.setInterpolator(new DecelerateInterpolator());
		viewFlipper.setOutAnimation(out);
		viewFlipper.setInAnimation(in);
		viewFlipper.showNext();
	}

	private static class FlipAnimation extends Animation {
		private final float fromDegrees, toDegrees;
		private float centerX, centerY;
		private final Camera camera = new Camera();

		FlipAnimation(float fromDegrees, float toDegrees) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// Stores the view's center so applyTransformation can rotate about it.
			centerX = width / 2f;
			centerY = height / 2f;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
			Matrix matrix = t.getMatrix();
			// save and restore keep the Camera's rotation from adding up across frames. At
			// interpolatedTime 0.5 the outgoing view is at 45 degrees.
			camera.save();
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			// Moves the center to the origin before the rotation and back after it, so the turn
			// pivots on the view center instead of the top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}
