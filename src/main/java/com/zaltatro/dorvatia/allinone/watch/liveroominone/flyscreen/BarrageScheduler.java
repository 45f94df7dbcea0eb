package com.zaltatro.dorvatia.allinone.watch.liveroominone.flyscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flyscreen.FlyScreenModule.FlyScreenItem;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public class BarrageScheduler {
	private BarrageViewFactory factory;
	private ViewGroup container;
	private Queue<FlyScreenItem> pending = new LinkedList<>();
	private boolean running = false;
	private Handler handler = new Handler();
	private NextItemTask dispatchTask;
	private int gapPx;
	private float speedPx;

	public BarrageScheduler(ViewGroup container,BarrageViewFactory factory){
		this.container = container;
		this.factory = factory;
		this.dispatchTask = new NextItemTask(this);
		this.gapPx = DisplayUtils.dip2px(AppFacade.getApplication(), 10.0f);
		this.speedPx = DisplayUtils.dip2px(AppFacade.getApplication(), 100f);
 	}

	public void enqueue(FlyScreenItem item){
		if(!running){
			showNow(item);
		}else{
			addPending(item);
		}
	}

	private void addPending(FlyScreenItem item) {
		pending.add(item);
 	}

	private void showNow(FlyScreenItem item) {
		final BarrageView bullet = factory.build();
		bullet.bind(item);
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		bullet.measure(spec,spec);
		bullet.setTranslationX(container.getWidth());
		bullet.setVisibility(View.GONE);
		container.addView(bullet);
		animateAcross(bullet);
		running = true;
		handler.postDelayed(dispatchTask,computeDelay(bullet.getMeasuredWidth(),container.getWidth()));
 	}


	private long computeDelay(int width,int containerWidth){
		width = (width>containerWidth)?containerWidth:width;
 		return  (long) ((width+gapPx)/speedPx * 1000);
	}

	private long computeDuration(int width,int containerWidth){
		width = (width>containerWidth)?containerWidth:width;
 		return (long) ((width+containerWidth)/speedPx * 1000);
	}

	private void animateAcross(final BarrageView view){
		ObjectAnimator cross = ObjectAnimator.ofFloat(view, "translationX", container.getWidth(), -view.getMeasuredWidth());
		cross.setInterpolator(new LinearInterpolator());
		cross.setDuration(computeDuration(view.getMeasuredWidth(),container.getWidth()));
 		cross.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				 view.setVisibility(View.VISIBLE);
  			}

			@Override
			public void onAnimationEnd(Animator animation) {
 				container.removeView(view);
				factory.recycle(view);
  			}
		});
		cross.start();
 	}

	public void stop(){
		running = false;
		pending.clear();
		handler.removeCallbacks(dispatchTask);
 	}


	private static class NextItemTask implements Runnable{

		private WeakReference<BarrageScheduler> ownerRef;
		public NextItemTask(BarrageScheduler owner){
			ownerRef = new WeakReference<>(owner);
 		}
		@Override
		public void run() {
			BarrageScheduler scheduler = ownerRef.get();
			if(scheduler != null){
				FlyScreenItem poll = scheduler.pending.poll();
				if(poll != null){
					scheduler.showNow(poll);
				}else{
					scheduler.running = false;
				}
			}
 		}
	}
}
