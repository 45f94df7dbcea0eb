/*
 * Declares the shared base that holds the gift event listener for renderers.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.listener;

public abstract class BaseGiftCoreRenderer implements GiftCoreRenderer {
    GiftEventListener listener;

    BaseGiftCoreRenderer() {}
}
