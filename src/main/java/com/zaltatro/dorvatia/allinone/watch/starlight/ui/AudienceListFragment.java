package com.zaltatro.dorvatia.allinone.watch.starlight.ui;

/**
 * 观众 tab of the ranking dialog in a star (星光) room: the same viewer list as AudienceFragment,
 * which the normal room's skip flag does not hold back.
 */
public class AudienceListFragment extends AudienceFragment {

    @Override
    protected boolean shouldSkipRequest() {
        return false;
    }
}
