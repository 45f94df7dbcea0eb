/*
 * One-method contract; LiveBaseApi.createPrShareDelegate returns one, so callers can only refresh
 * it.
 */
package com.zaltatro.dorvatia.livebase;

public interface Refreshable {

    void refresh();
}
