package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Gift headline of a six-star gift.
 */
public class SixStarHIntEntity extends GiftsHintEntity {
}
