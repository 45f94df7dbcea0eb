/*
 * Wraps one party-room game info entity in a final field, so the reference is fixed at
 * construction.
 */
package com.zaltatro.android.kuqun.kuqunMembers.event;

import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;

public class GameInfoHolder
{

    public final PrCommonGameInfoEntity gameInfo;

    public GameInfoHolder(PrCommonGameInfoEntity prcommongameinfoentity)
    {
        gameInfo = prcommongameinfoentity;
    }
}
