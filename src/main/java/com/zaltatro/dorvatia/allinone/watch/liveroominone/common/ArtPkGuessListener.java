package com.zaltatro.dorvatia.allinone.watch.liveroominone.common;

import com.zaltatro.dorvatia.entity.ArtPkGuessEntity;

/**
 * Callbacks for a guessing round: start, updates and finish each carry an ArtPkGuessEntity, and
 * state changes carry a bare int.
 */
public interface ArtPkGuessListener {
    void onGuessFinish(ArtPkGuessEntity artPkGuessEntity);

    void onGuessStart(ArtPkGuessEntity artPkGuessEntity);

    void onGuessStateChanged(int state);

    void onGuessUpdate(ArtPkGuessEntity artPkGuessEntity);
}
