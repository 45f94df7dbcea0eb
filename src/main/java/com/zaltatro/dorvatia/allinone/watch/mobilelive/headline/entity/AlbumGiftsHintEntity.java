package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Gift headline bought with album gifts.
 */
public class AlbumGiftsHintEntity extends GiftsHintEntity {
}
