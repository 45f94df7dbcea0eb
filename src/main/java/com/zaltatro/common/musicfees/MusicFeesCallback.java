package com.zaltatro.common.musicfees;

/**
 * Handed along with a song the user asked to play while its fee (VIP, paid album) is checked.
 * The callers only pass it through to the host's fee check; none of them calls a member on it.
 */
public interface MusicFeesCallback {
}
