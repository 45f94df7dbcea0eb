/*
 * Pairs a RoomOperationType with a byte code.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.RoomOperationHelper.RoomOperationType;

public class OperationTypeEvent implements BaseMarker
{
	/**
	 * code is a byte, so callers holding an int must cast it, and only values from -128 to 127
	 * survive unchanged.
	 */
	public OperationTypeEvent(RoomOperationType type, byte code)
	{
		this.type = type;
		this.code = code;
	}

	public RoomOperationType type;
	public byte code;
    }
