/*
 * Lets a screen be asked to refresh its content.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.hunting;

public interface Reloadable {
    void reload();
}
