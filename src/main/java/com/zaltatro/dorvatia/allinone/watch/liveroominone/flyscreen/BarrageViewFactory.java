package com.zaltatro.dorvatia.allinone.watch.liveroominone.flyscreen;

import android.content.Context;
import android.view.LayoutInflater;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.util.LinkedList;

public class BarrageViewFactory {

	private ObjectPool<BarrageView> pool = new ObjectPool<>();
	private LayoutInflater inflater;

	public BarrageViewFactory(Context context){
		inflater = LayoutInflater.from(context);
  	}

	public BarrageView build(){
		BarrageView pooled = obtainPooled();
		if(pooled != null){
			AppLog.debug("new_fans","BarrageViewFactory: build: 从缓存池获取弹幕");
			return pooled;
		}
		AppLog.debug("new_fans","BarrageViewFactory: build: 创建新的弹幕");
		return (BarrageView) inflater.inflate(BarrageView.layoutRes,null);
	}
	
	public void recycle(BarrageView view){
		pool.release(view);
	}

	private BarrageView obtainPooled(){
		BarrageView acquire = pool.acquire();
		if(acquire != null){
			if(acquire.getParent() == null){
 				return acquire;
			}else{
 				return obtainPooled();
			}
		}
		return null;
	}

	public void clear(){
		pool.clear();
	}


	class ObjectPool<T>{
		private int capacity = 20;
		private LinkedList<T> items = new LinkedList<>();
		public void release(T object){
			boolean b = items.size() >= capacity;
			if(b){
				return;
			}
			items.add(object);
		}
		public T acquire(){
			if(items.size() <= 0){
 				return null;
			}
			T target = items.remove(0);
			return target;
		}

		public void clear(){
			items.clear();
		}
	}


}
