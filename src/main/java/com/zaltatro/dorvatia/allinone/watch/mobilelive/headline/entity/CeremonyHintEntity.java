package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Gift headline of a ceremony gift.
 */
public class CeremonyHintEntity extends GiftsHintEntity {
}
