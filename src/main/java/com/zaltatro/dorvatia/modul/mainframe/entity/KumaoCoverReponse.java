package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The star cover response: the star's images, each tagged with its type. An empty response has no
 * images.
 */
public class KumaoCoverReponse implements BaseEntity {
    public List<KumaoCoverEntity> imgs;
}
