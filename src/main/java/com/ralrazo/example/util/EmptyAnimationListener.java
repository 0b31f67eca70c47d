/*
 * A no-op Animation.AnimationListener: all three callbacks are empty, so an anonymous subclass
 * overrides only the events it reacts to.
 */
package com.ralrazo.example.util;

import android.view.animation.Animation;

/**
 * 空实现的动画监听，子类只需覆盖需要的方法
 */
public class EmptyAnimationListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
