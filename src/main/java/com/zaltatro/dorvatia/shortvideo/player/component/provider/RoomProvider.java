package com.zaltatro.dorvatia.shortvideo.player.component.provider;

/**
 * The live-room module of a short-video player page. Declared by LivePreviewDelegate, which only
 * looks it up from its PlayerHost.
 */
public class RoomProvider {
}
