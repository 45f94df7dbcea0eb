/*
 * Checks that a KGMusicFavWrapper with prop 8 and buy 1 keeps those values through a Parcel round
 * trip, so the copy is still playable.
 */
package com.zaltatro.android.kuqun.bean;

import static org.junit.Assert.assertFalse;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KGMusicFavWrapperTest {

    @Test
    public void aBoughtFeeSongStaysPlayableAfterParceling() {
        KGMusicFavWrapper wrapper = new KGMusicFavWrapper();
        wrapper.setProp(8);
        wrapper.setBuy(1);
        Parcel parcel = Parcel.obtain();
        wrapper.writeToParcel(parcel, 0);
        // Rewinds the parcel; reading from the write position would find no data.
        parcel.setDataPosition(0);
        KGMusicFavWrapper copy = KGMusicFavWrapper.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertFalse(copy.disablePlay());
    }
}
