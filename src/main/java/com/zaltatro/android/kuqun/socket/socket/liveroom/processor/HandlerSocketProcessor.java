/*
 * Runs socket work on one background HandlerThread: start creates the thread and a Handler that
 * calls back into handleMessage. submit and onResponse put items into the request and response
 * queues, and each enqueue posts message 0, which handleMessage turns into a processNext call on
 * that thread. Subclasses implement processNext to take items from the queues. stop clears the
 * running flag, drops pending messages, quits the looper and empties both queues; after that,
 * submit and putResponse discard their input until start runs again.
 */
package com.zaltatro.android.kuqun.socket.socket.liveroom.processor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannelListener;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.connection.ConnectionManager;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HandlerSocketProcessor extends SocketChannelListener implements Handler.Callback {

    protected Handler handler;
    protected HandlerThread thread = null;
    
    /** 请求包缓存*/
    protected Queue requestQueue = newRequestQueue();
    
    /** 返回包缓存*/
    protected Queue responseQueue = newResponseQueue();
    
    /** 启动开关 true: 正在进行 false: 未启动*/
    protected AtomicBoolean running = new AtomicBoolean(false);
    
    public void start() {
        // getAndSet makes repeated start calls no-ops until stop() runs.
        if (running.getAndSet(true)) {
            return;
        }

        thread = new HandlerThread("SocketProcessor");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    public void stop() {
        if (!running.getAndSet(false)) {
            return;
        }
        
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        
        if (thread != null) {
            // 安全地停止长连接线程
            try {
                thread.quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        responseQueue.clear();
        requestQueue.clear();
    }
	
	public void submit(Object message) {
		if(message == null) {
			return;
		}
		
		if(!running.get())
			return;
		
		requestQueue.add(message);
		this.scheduleProcessing();
	}
	
	/**
	 * These factories run during field initialization, before any subclass constructor body, so an
	 * override must not read subclass fields.
	 */
	protected Queue newResponseQueue() {
		return new ConcurrentLinkedQueue();
	}
	
	protected Queue newRequestQueue() {
		return new ConcurrentLinkedQueue();
	}
	
	protected void putResponse(Object response) {
		if(!running.get())
			return;
		
		responseQueue.add(response);
		this.scheduleProcessing();
	}
	
	protected void scheduleProcessing() {
		if(!isThreadAlive())
			return;
		// At most one processing message is pending; processNext reposts after each item, so a
		// burst is drained one item per message.
		if(handler.hasMessages(0))
			return;
		
		handler.sendEmptyMessage(0);
	}
	
	protected boolean isThreadAlive() {
		// handler and thread stay null until the first start.
		if(handler == null || thread == null || !thread.isAlive())
			return false;
		
		return true;
	}
	
	protected abstract void processNext();
	
	@Override
	public void onResponse(ConnectionManager conn, SocketPacket packet) {
		this.putResponse(packet);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 0) {
			this.processNext();
		}
		
		return true;
	}
}
