/*
 * Routes clicks from a dialog's button views to an ActionListener by view id: bottom_button1 calls
 * onFirstAction, bottom_button2 calls onSecondAction and button_third calls onThirdAction.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources;

public class ActionClickListener implements View.OnClickListener {
	private ActionListener listener;

	public ActionClickListener(ActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any other view id does nothing, and a null listener turns every click into a no-op.
		if(v.getId() == KuqunResources.id.bottom_button2){
			if(listener != null)
				listener.onSecondAction();
		} else if(v.getId() == KuqunResources.id.button_third){
			if(listener != null)
				listener.onThirdAction();
		} else if(v.getId() == KuqunResources.id.bottom_button1) {
			if(listener != null)
				listener.onFirstAction();
		}
	}

	public interface ActionListener {
		public void onFirstAction();
		public void onSecondAction();
		public void onThirdAction();
	}
}
