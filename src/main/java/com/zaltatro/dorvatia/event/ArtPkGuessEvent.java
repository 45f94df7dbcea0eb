package com.zaltatro.dorvatia.event;

import com.zaltatro.dorvatia.entity.ArtPkGuessEntity;

/** Posted when the stream brings a guess-the-song message for the current star. */
public class ArtPkGuessEvent {
    public final ArtPkGuessEntity guessEntity;

    public ArtPkGuessEvent(ArtPkGuessEntity guessEntity) {
        this.guessEntity = guessEntity;
    }
}
