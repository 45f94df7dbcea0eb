package com.zaltatro.common.widget;

/**
 * Stops the loading animation and blink timer of imageView. imageView must be set before run is
 * called.
 */
class LoadingImageView$1 implements Runnable {

	LoadingImageView imageView;

	@Override
	public void run() {
		imageView.clearAnimation();
	}
	
}
