package com.zaltatro.dorvatia.modul.radio.ui;

import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioAudioEntity;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioDetailEntity;

/**
 * What the radio presenters report back to the page that hosts them.
 */
public interface RadioContract {

    interface RadioDataListener {
        /**
         * The radio detail has loaded; entity may be null when the load failed.
         */
        void onRadioDetailLoaded(RadioDetailEntity entity);

        void onAudioItemClick(RadioAudioEntity audioEntity);
    }

    interface RadioEventListener {
        void playFirstAudio();
    }
}
