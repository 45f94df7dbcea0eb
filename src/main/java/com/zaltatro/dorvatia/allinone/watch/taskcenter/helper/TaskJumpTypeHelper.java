package com.zaltatro.dorvatia.allinone.watch.taskcenter.helper;

/**
 * The jump types of a task that the live room carries out itself (open the gift panel, the song
 * list, a game, the fans group, ...); every other type goes to the task center adapter.
 */
public class TaskJumpTypeHelper {

    private static final int[] ROOM_JUMP_TYPES = {7, 8, 11, 12, 13, 14, 15, 25, 26};

    private TaskJumpTypeHelper() {
    }

    public static boolean isRoomJumpType(int jumpType) {
        for (int type : ROOM_JUMP_TYPES) {
            if (type == jumpType) {
                return true;
            }
        }
        return false;
    }
}
