/*
 * Adapts the generic processor to live-room traffic: it accepts only local requests carrying a
 * SocketMessage and turns each incoming JSON packet or SocketResponse into a SocketMessage. Every
 * such message reaches the subclass's handleResponse on the handler thread. Commands listed in
 * MessageCodes go to a separate DiscardMessageQueue and all others to the response queue.
 * processNext serves requests first, then responses, then that separate queue.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom.processor;

import com.zaltatro.android.kuqun.socket.socket.MessageCodes;
import com.zaltatro.android.kuqun.socket.socket.liveroom.LiveRoomSocketConverter;
import com.zaltatro.android.kuqun.socket.socket.proto.message.ErrorResponse;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketProto.PacketMessage;
import com.zaltatro.android.kuqun.socket.socket.queue.DiscardMessageQueue;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketResponse;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;

import org.json.JSONObject;

public abstract class LiveRoomSocketProcessor extends HandlerSocketProcessor {
	
	private DiscardMessageQueue connectionManager = new DiscardMessageQueue();
	
	private LiveRoomSocketConverter roomHelper = new LiveRoomSocketConverter();
	
	@Override
	public void stop() {
		super.stop();
		connectionManager.clear();
	}
	
	@Override
	public void submit(Object message) {
		if(!(message instanceof LocalSocketRequest)) {
			return;
		}
		
		LocalSocketRequest request = (LocalSocketRequest) message;
		
		if(!(request.getBody() instanceof SocketMessage)) {
			return;
		}
		
		// Only the body is queued, so processNext can cast every request entry to SocketMessage.
		super.submit(request.getBody());
	}

	@Override
	protected void putResponse(Object response) {
		if(!(response instanceof JsonSocketPacket)
				&& !(response instanceof SocketResponse)) {
			KgLog.logErrorWithTag("socket LiveRoomSocketProcessor", "PutToResponseQueue, unexpected response: " + response);
			return;
		}
		
		try {
			
			String text = null;
			Object payload = null;
			SocketResponse socketResponse = null;
			
			int cmd = 0;
			
			int room = 0;
			long sender = 0;
			
			// JSON packets fill cmd, room and sender from the cmd, roomid and senderid keys and
			// keep the raw text as content; payload and response stay null.
			if(response instanceof JsonSocketPacket) {
				JsonSocketPacket ret = (JsonSocketPacket) response;
				
				JSONObject json = ret.getJson();
				
				cmd = json.optInt("cmd");
				
				room = json.optInt("roomid");
				sender = JsonUtils2.getLong(json, "senderid");
				
				text = ret.getText();
			}
			else {
				cmd = ((SocketResponse) response).getCmd();
				
				Object msg = ((SocketResponse) response).getContent();
				socketResponse = (SocketResponse) response;
				
				// A PacketMessage is converted for payload, with seq as room and ackTime as
				// sender; an ErrorResponse is passed through as payload, and any other content is
				// logged and dropped.
				if(msg instanceof PacketMessage) {
					payload = roomHelper.convert((SocketResponse) response);
					room = ((PacketMessage) msg).seq;
					sender = ((PacketMessage) msg).ackTime;
				}
				else if(msg instanceof ErrorResponse) {
					payload = msg;
				}
				else {
					KgLog.logErrorWithTag("socket LiveRoomSocketProcessor", "PutToResponseQueue, unexpected content: " + msg);
					return;
				}
			}
			
			SocketMessage message = new SocketMessage();
			message.cmd = cmd;
			message.content = text;
			message.payload = payload;
			
			message.roomId = room;
			message.senderId = sender;
			
			message.response = socketResponse;
			
			// This branch drops routed commands once stopped; stop() clears this queue.
			if(this.isRoutedCmd(message.cmd)) {
				if(running.get()) {
					connectionManager.offer(message);
					this.scheduleProcessing();
				}
			}
			else {
				// The base method queues only while running and then schedules processing.
				super.putResponse(message);
			}
		}
		catch(Throwable t) {
			// Any failure while reading the packet is logged and the response is dropped.
			KgLog.logErrorWithTag("socket LiveRoomSocketProcessor", "PutToResponseQueue, fail to process response: " + t);
			t.printStackTrace();
		}
	}
	
	/**
	 * Linear scan of MessageCodes.codes; an empty array routes nothing.
	 */
	private boolean isRoutedCmd(int cmd) {
		int[] codes = MessageCodes.codes;
		for(int code: codes) {
			if(code == cmd)
				return true;
		}
		
		return false;
	}
	
	/**
	 * 处理命令
	 */
	@Override
	protected void processNext() {
		if(!running.get())
			return;
		
		SocketMessage message = null;
		// One message per call, requests before responses before routed ones; with two requests
		// and one response queued, the order is request, request, response.
		if(!requestQueue.isEmpty()) {
			message = (SocketMessage) requestQueue.poll();
		}
		else if(!responseQueue.isEmpty()) {
			message = (SocketMessage) responseQueue.poll();
		}
		else if(!connectionManager.isEmpty()) {
			message = (SocketMessage) connectionManager.poll();
		}
		
		if(message != null) {
			this.handleResponse(message);
			// Reposting after each handled message keeps draining until all three queues are
			// empty.
			this.scheduleProcessing();
		}
	}
	
	protected abstract void handleResponse(SocketMessage message);
}
