package com.zaltatro.dorvatia.modul.ranking.ui;

/**
 * A ranking list adapter, as seen by the ranking page: it gives the logo of the user ranked first
 * (an empty string for an empty list).
 */
public interface RankListSource {

    String getTopUserLogo();
}
