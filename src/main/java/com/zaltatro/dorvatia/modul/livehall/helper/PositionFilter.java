/*
 * Single-method predicate that accepts or rejects an integer position.
 */
package com.zaltatro.dorvatia.modul.livehall.helper;

public interface PositionFilter {
    boolean accept(int i);
}
