package com.zaltatro.dorvatia.allinone.adapter;

import androidx.fragment.app.Fragment;

/**
 * Names the fragment of a star's highlight playback list, for the star page's playback tab.
 */
public interface HighlightPlaybackProvider {
    /**
     * Returns a Fragment class, not an instance; the caller creates the fragment.
     */
    Class<? extends Fragment> getFragmentClass();
}
