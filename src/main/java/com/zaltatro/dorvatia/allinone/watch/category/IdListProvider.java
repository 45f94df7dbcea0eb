/*
 * Returns a list of Long ids for a given int argument.
 */
package com.zaltatro.dorvatia.allinone.watch.category;

import java.util.List;

public interface IdListProvider {
    List<Long> fetchIds(int i);
}
