/*
 * Offers one static styling entry point for a SmartTabLayout, which leaves the layout unchanged.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout;

public class SearchTabLayoutStyler {

    public static void applyTabStyle(SmartTabLayout layout) {
    }
}
