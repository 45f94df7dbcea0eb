/*
 * Builds the ordered tab list for the secondary collection screen: the classify fragment with id
 * 0, then the classify-list fragment with id 1.
 */
package com.zaltatro.dorvatia.shortvideo.song.helper;

import com.zaltatro.dorvatia.shortvideo.song.audiocollection.AudioClassifyFragment;
import com.zaltatro.dorvatia.shortvideo.song.audiocollection.AudioClassifyListFragment;
import com.zaltatro.dorvatia.shortvideo.song.entity.FragClassifyEntity;

import java.util.ArrayList;
import java.util.List;

public class SecondaryCollectionTabs {

    public static List<FragClassifyEntity> createTabs() {
        // A new ArrayList is returned on each call, so callers can reorder or extend it.
        List<FragClassifyEntity> data = new ArrayList<FragClassifyEntity>();

        FragClassifyEntity entity1 = new FragClassifyEntity();
        entity1.setId(0);
        entity1.setFragClass(AudioClassifyFragment.class);
        data.add(entity1);

        FragClassifyEntity entity2 = new FragClassifyEntity();
        entity2.setId(1);
        entity2.setFragClass(AudioClassifyListFragment.class);
        data.add(entity2);

        return data;
    }
}
