package com.zaltatro.dorvatia.event;

import com.zaltatro.dorvatia.entity.ArtPkRealSingVoteEntity;

/** Posted when the stream brings a real-singing vote of an art PK. */
public class ArtPkRealSingVoteEvent {
    public final ArtPkRealSingVoteEntity voteEntity;

    public ArtPkRealSingVoteEvent(ArtPkRealSingVoteEntity voteEntity) {
        this.voteEntity = voteEntity;
    }
}
