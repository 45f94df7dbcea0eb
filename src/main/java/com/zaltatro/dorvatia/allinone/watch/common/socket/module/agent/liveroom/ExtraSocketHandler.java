package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom;

import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.TankGameProto.TankGameBody;

/**
 * Converts the room socket commands the host app handles itself (400103 to 400111, 400108
 * excepted) from their envelope into the message object the room's handlers take, or null.
 * The host supplies it through FactoryProvider (FactoryAdapter.getSocketAgent).
 */
public interface ExtraSocketHandler {
    Object convertCmd400103(TankGameBody body);

    Object convertCmd400104(TankGameBody body);

    Object convertCmd400105(TankGameBody body);

    Object convertCmd400106(TankGameBody body);

    Object convertCmd400107(TankGameBody body);

    Object convertCmd400109(TankGameBody body);

    Object convertCmd400110(TankGameBody body);

    Object convertCmd400111(TankGameBody body);
}
