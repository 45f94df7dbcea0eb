/*
 * Builds the ordered tab list for the audio collection screen; each FragClassifyEntity pairs an id
 * with the fragment class to show, and list position sets the tab order.
 */
package com.zaltatro.dorvatia.shortvideo.song.helper;

import com.zaltatro.dorvatia.shortvideo.song.audiocollection.AudioClassifyFragment;
import com.zaltatro.dorvatia.shortvideo.song.audiocollection.AudioClassifyListFragment;
import com.zaltatro.dorvatia.shortvideo.song.audiocollection.AudioCollectionFragment;
import com.zaltatro.dorvatia.shortvideo.song.entity.FragClassifyEntity;

import java.util.ArrayList;
import java.util.List;

public class AudioCollectionTabs {

    public static List<FragClassifyEntity> createTabs() {
        // A new list is built on each call, so callers can change it freely.
        List<FragClassifyEntity> data = new ArrayList<FragClassifyEntity>();

        FragClassifyEntity entity1 = new FragClassifyEntity();
        entity1.setId(0);
        entity1.setFragClass(AudioCollectionFragment.class);
        data.add(entity1);

        FragClassifyEntity entity2 = new FragClassifyEntity();
        entity2.setId(1);
        entity2.setFragClass(AudioClassifyFragment.class);
        data.add(entity2);

        FragClassifyEntity entity3 = new FragClassifyEntity();
        // The classify and classify-list tabs both carry id 1; only the collection tab uses 0.
        entity3.setId(1);
        entity3.setFragClass(AudioClassifyListFragment.class);
        data.add(entity3);

        return data;
    }
}
