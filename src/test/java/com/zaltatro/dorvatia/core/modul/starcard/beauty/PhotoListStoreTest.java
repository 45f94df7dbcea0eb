/*
 * Checks that the photo list store hands saved photos back through its load callback and reports
 * empty after clear2. The callback turns each photo into one "path upload-flag beauty-path" string
 * in a shared list, so each assertion compares the whole list's toString. The store is the
 * singleton INSTANCE, so tearDown clears it and no saved list reaches other tests.
 */
package com.zaltatro.dorvatia.core.modul.starcard.beauty;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.core.modul.starcard.entity.StarAICardPhotoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The photos of the star card camera page: kept between visits, with their upload state. */
@RunWith(RobolectricTestRunner.class)
public class PhotoListStoreTest {

    /**
     * Filled by the callback in the order it hears; reset between the two loads.
     */
    private final List<String> heard = new ArrayList<>();

    private final PhotoListStore.LoadCallback callback = new PhotoListStore.LoadCallback() {
        @Override
        public void onLoaded(List<StarAICardPhotoEntity> photos) {
            for (StarAICardPhotoEntity photo : photos) {
                // An entity with nothing set reads back as " false ", so its path and beauty path
                // come back as empty strings, not null.
                heard.add(photo.getPicPath() + " " + photo.getOriginPicUpload() + " " + photo.getBeautyAIPicUploadPath());
            }
        }

        @Override
        public void onEmpty() {
            heard.add("empty");
        }
    };

    @Before
    public void setUp() {
        // The store's preferences come from the host's application.
        TestHost.install();
    }

    @After
    public void tearDown() {
        PhotoListStore.INSTANCE.clear2();
    }

    @Test
    public void theTakenPhotosComeBackOnTheNextVisitAndNothingAfterAClear() {
        StarAICardPhotoEntity taken = new StarAICardPhotoEntity();
        taken.setPicPath("/photos/1.jpg");
        taken.setOriginPicUpload(true);
        taken.setBeautyAIPicUploadPath("https://cdn/1.jpg");
        // A photo with no fields set, to see that its defaults survive the save and load.
        StarAICardPhotoEntity empty = new StarAICardPhotoEntity();
        List<StarAICardPhotoEntity> photos = new ArrayList<>();
        photos.add(taken);
        photos.add(empty);

        PhotoListStore.INSTANCE.save(photos);
        PhotoListStore.INSTANCE.load(callback);
        // Two entries in saved order: the taken photo's three values, then the blank one's " false
        // ".
        assertEquals("[/photos/1.jpg true https://cdn/1.jpg,  false ]", heard.toString());

        // Emptied so the next assertion sees only the load after clear2.
        heard.clear();
        PhotoListStore.INSTANCE.clear2();
        PhotoListStore.INSTANCE.load(callback);
        assertEquals("[empty]", heard.toString());
    }
}
