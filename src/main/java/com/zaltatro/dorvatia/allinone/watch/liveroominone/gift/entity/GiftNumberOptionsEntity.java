/*
 * Holds the counts the gift number picker offers, plus a fixed list for when none are given.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gift.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gift counts the number picker offers: numbers as text, "allIn" for giving everything.
 */
public class GiftNumberOptionsEntity implements BaseEntity {

    public static final String ALL_IN = "allIn";

    public List<String> shape;

    public boolean isEmpty() {
        return shape == null || shape.isEmpty();
    }

    public static GiftNumberOptionsEntity getDefault() {
        GiftNumberOptionsEntity entity = new GiftNumberOptionsEntity();
        // Each call builds a new mutable list, so a caller can change it without affecting later
        // defaults; ALL_IN stays last.
        entity.shape = new ArrayList<>(Arrays.asList("1", "10", "66", "99", "188", "520", "1314", "9999", ALL_IN));
        return entity;
    }
}
