package com.zaltatro.dorvatia.modul.ranking.entity;

import com.zaltatro.dorvatia.allinone.watch.ranking.entity.RankInfo;

/**
 * An entry of the city lord ranking of one city; it carries the common ranking fields only.
 */
public class CityLordRankInfo extends RankInfo {
}
