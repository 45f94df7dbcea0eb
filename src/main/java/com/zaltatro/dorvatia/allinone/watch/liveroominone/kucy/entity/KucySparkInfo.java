/*
 * Spark count of a kucy room, held as one number.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class KucySparkInfo implements BaseEntity {
    public int sparkNum;
}
