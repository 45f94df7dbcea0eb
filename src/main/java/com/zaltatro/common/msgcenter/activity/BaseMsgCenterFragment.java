package com.zaltatro.common.msgcenter.activity;

import com.zaltatro.common.module.deletate.ModuleDelegateFragment;

/**
 * Base for message-center screens; turns off the menu and the player bar.
 */
public class BaseMsgCenterFragment extends ModuleDelegateFragment {
	private static final String TAG = BaseMsgCenterFragment.class.getName();

	@Override
	public boolean isMenuEnabled() {
		return false;
	}
	
	@Override
	public boolean isPlayerBarEnabled(){
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
