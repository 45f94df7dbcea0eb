package com.taobao.power_image.power_image_loader;

/**
 * The power-of-two sample size that decodes an image no smaller than the asked size (a size of 0
 * or less: the image's own).
 */
final class PowerImageSampling {

    private PowerImageSampling() {
    }

    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (width <= 0 || height <= 0 || reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }
}
