/*
 * Holds one static updateState method taking a room id, a state code and a live-playing flag; its
 * body is empty, so calls have no effect.
 */
package com.zaltatro.android.kuqun;

public class KuqunStateHelper {

    public static void updateState(long roomId, int state, boolean isLivePlaying) {

    }

}
