/*
 * Single-method callback that hands over a Glide WebpDrawable together with an isGlide flag.
 */
package com.zaltatro.android.kuqun.kuqunchat

import com.bumptech.glide.integration.webp.decoder.WebpDrawable

interface WebpGiftCallback {

  fun onWebpReady(isGlide: Boolean, drawable: WebpDrawable)
}
