package com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util;

/**
 * Gift ids whose animation stands in for gifts that have none of their own.
 */
public class CompatibleUtil {

    /**
     * The gift whose animation plays for album gifts sent with a token: the compatible gift id
     * AllInOneGiftAgent uses for own gifts.
     */
    public static final int COMPATIBLE_ALBUM_GIFT_ID = 200001;

    public static int compatibleAlbum() {
        return COMPATIBLE_ALBUM_GIFT_ID;
    }
}
