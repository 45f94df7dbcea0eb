package com.zaltatro.android.kuqun.manager;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.AdapterHelper;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunMembers.KuqunSelectMemberFragment;
import com.zaltatro.android.kuqun.kuqunMembers.util.TeamStatistics;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.protocol.GroupMemberListProtocol;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenu;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuCreator;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuItem;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@PageInfoAnnotation(id = 372153976)
public class KuqunSetManagerFragment extends DelegateFragment {
	public static ArrayList<KuQunMember> members = new ArrayList<KuQunMember>();
	private LinearLayout contentLayout;
	private LinearLayout progressLayout = null;
	private LinearLayout errorLayout = null;
	private Button retryButton = null;
	private TextView countText, editText;
	private RelativeLayout addMemberLayout;
	private SwipeMenuListView memberListView;
	private MemberAdapter adapter;
	private boolean editMode = false;
	private int groupId;
	private UiHandler uiHandler;
	private WorkerHandler workerHandler;
	private String source;
	private boolean busy = false;
	private ArrayList<KuQunMember> pendingMembers = new ArrayList<KuQunMember>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kuqun_settings_manager_layout,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		contentLayout = (LinearLayout) findViewById(R.id.kuqun_settings_manager_content_layout);
		editText = (TextView) findViewById(R.id.kuqun_settings_manager_edit_btn);
		countText = (TextView) findViewById(R.id.kuqun_settings_manager_count_text);
		addMemberLayout = (RelativeLayout) findViewById(R.id.kuqun_settings_manager_add_btn);
		memberListView = (SwipeMenuListView) findViewById(R.id.kuqun_settings_manager_listview);
		progressLayout = (LinearLayout) view.findViewById(R.id.layout_progress);
		errorLayout = (LinearLayout) view.findViewById(R.id.layout_error);
		retryButton = (Button) this.errorLayout
				.findViewById(R.id.payment_retry_errorview_confirm_btn);
		countText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		countText.setEnabled(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleBar();
		Bundle argument = getArguments();
		if (argument != null) {
			groupId = argument.getInt("kuqun_id");
			source = argument.getString("source");
		}
		workerHandler = new WorkerHandler(getWorkLooper(), this);
		uiHandler = new UiHandler(this);
		editText.setOnClickListener(clickListener);
		addMemberLayout.setOnClickListener(clickListener);
		retryButton.setOnClickListener(clickListener);
		adapter = new MemberAdapter(this);
		adapter.setOnPositionClickListener(itemListener);
		memberListView.setAdapter(adapter);
		// the rows swipe sideways to open their menu, so the list stays out of the swipe-back gesture
		addIgnoredView(memberListView);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem cancelItem = new SwipeMenuItem(
						getHostContext());
				cancelItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0, 0)));
				cancelItem.setWidth(SystemUtils.dpToPx(getHostContext(), 115.0F));
				cancelItem.setTitle("");
				cancelItem.setTitleSize(14);
				cancelItem.setTitleColor(0xFFFFFFFF);
				menu.addMenuItem(cancelItem);
			}
		};
		// set creator
		memberListView.setMenuCreator(creator);
		// step 2. listener item click event
		memberListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					if (members != null && members.size() > 0
							&& position >= 0
							&& position < members.size()) {
						if (NetworkUtils.checkNetworkWithToast(getHostContext())) {
							showProgressDialog();
							long memberId = members.get(position).getMember_id();
							workerHandler.removeMessages(1);
							workerHandler
									.obtainMessage(1,
											0, position, memberId)
									.sendToTarget();
						}
					}
					break;
				}
			}
		});
		/* 请求网络 */
		loadMembers();
	}

	private void initTitleBar() {
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setBackVisible(false);
		getTitleDelegate().setMenuVisible(false);
		getTitleDelegate().setSearchVisible(false);
		getTitleDelegate().setTitle("");
	}

	private void loadMembers() {
		if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
			showError();
			return;
		}
		showLoading();
		workerHandler.sendEmptyMessage(2);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (UserInfoHelper.getUserId() == 0) {
				AdapterHelper.dispatch(KuqunSetManagerFragment.this.getHostContext(), false, false);
			} else {
				int viewId = v.getId();
				if (viewId == R.id.kuqun_settings_manager_edit_btn) {// 编辑
					if (editMode) {
						editMode = false;
						editText.setText("");
						addMemberLayout.setVisibility(View.VISIBLE);
					} else {
						editMode = true;
						editText.setText("");
						addMemberLayout.setVisibility(View.GONE);
					}
					if (adapter != null) {
						adapter.setEditMode(editMode);
						adapter.notifyDataSetChanged();
					}
				} else if (viewId == R.id.kuqun_settings_manager_add_btn) {// 添加
					if (NetworkUtils.checkNetworkWithToast(getHostContext())) {
						if (members != null && members.size() >= 5) {
							showToast("管理员人数已达上限");
						} else {
							Bundle bundle = new Bundle();
							bundle.putInt("groupid", groupId);
							bundle.putParcelableArrayList("member_list",
									pendingMembers);
							bundle.putString("source", source);
							startFragment(KuqunSelectMemberFragment.class, bundle);
						}

					}
				} else if (viewId == R.id.payment_retry_errorview_confirm_btn) // 重试
				{
					loadMembers();
				}
			}
		}
	};

	private MemberAdapter.OnPositionClickListener itemListener = new MemberAdapter.OnPositionClickListener() {

		@Override
		public void onPositionClick(int position) {
			if (memberListView != null && position >= 0
					&& position < memberListView.getCount()) {
				memberListView.smoothOpenMenu(position);
			}
		}
	};

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (members != null && adapter != null) {
			adapter.setData(members);
			adapter.notifyDataSetChanged();
			countText.setText("" + String.valueOf(members.size()) + "");
			if (pendingMembers != null && pendingMembers.size() > 0
					&& members.size() > 0) {
				for (int i = 0; i < members.size(); i++) {
					KuQunMember myMember = members.get(i);
					for (int j = 0; j < pendingMembers.size(); j++) {
						KuQunMember member = pendingMembers.get(j);
						if (myMember.getMember_id() == member.getMember_id()) {
							pendingMembers.remove(j);
							j--;
						}
					}
				}
			}
		} else {
			countText.setText("");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (members != null && members.size() > 0) {
			members.clear();
		}
		members = null;
	}

	// Message what: 1 = remove a manager, 2 = load the member list
	private static class WorkerHandler extends Handler {
		private final WeakReference<KuqunSetManagerFragment> fragmentRef;

		public WorkerHandler(Looper looper, KuqunSetManagerFragment fragment) {
			super(looper);
			fragmentRef = new WeakReference<KuqunSetManagerFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			KuqunSetManagerFragment fragment = fragmentRef.get();
			switch (msg.what) {
			case 2: {
				try {
					GroupMemberListProtocol protocol = new GroupMemberListProtocol();
					ArrayList<KuQunMember> result = protocol.getMembers(fragment.groupId);
					fragment.uiHandler.removeMessages(2);
					fragment.uiHandler.obtainMessage(2,
							result).sendToTarget();
				} catch (Exception e) {
					KgLog.ignoreThrowable(e);
				}
				break;
			}
			case 1: {
				if (fragment.busy) {
					return;
				}
				long memberId = (msg.obj == null) ? 0l : (Long) msg.obj;
				if (memberId > 0) {
					fragment.busy = true;
					try {
						RemoveManagerProtocol protocol = new RemoveManagerProtocol();
						EmotionResult result = protocol.removeManager(fragment.groupId, memberId,false);
						fragment.uiHandler.removeMessages(1);
						fragment.uiHandler.obtainMessage(
								1, 0, msg.arg2, result)
								.sendToTarget();
					} catch (Exception e) {
						KgLog.ignoreThrowable(e);
					}
					fragment.busy = false;
				}
				break;
			}
			default:
				break;
			}
		}
	}

	class UiHandler extends Handler {
		private final WeakReference<KuqunSetManagerFragment> fragmentRef;

		public UiHandler(KuqunSetManagerFragment fragment) {
			fragmentRef = new WeakReference<KuqunSetManagerFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				@SuppressWarnings("unchecked")
				ArrayList<KuQunMember> result = (ArrayList<KuQunMember>) msg.obj;
				if (result != null && result.size() > 0) {
					if (members != null && members.size() > 0) {
						members.clear();
					} else {
						members = new ArrayList<KuQunMember>();
					}
					for (int i = 0; i < result.size(); i++) {
						KuQunMember member = result.get(i);
						if (KuQunRoles.isManager(member.getRole())) {
							members.add(member);
						} else if (KuQunRoles.isOrdinaryMember(member.getRole())) {
							pendingMembers.add(member);
						}
					}
					adapter.setData(members);
					adapter.notifyDataSetChanged();
					countText.setText("" + String.valueOf(members.size())
							+ "");
					memberListView.setVisibility(View.VISIBLE);
				} else {
					countText.setText("");
					memberListView.setVisibility(View.GONE);
				}
				showContent();
				break;
			}
			case 1: {
				dismissProgressDialog();
				EmotionResult result = (EmotionResult) msg.obj;
				if(result!=null){
					if (result.status == 1) {
						int position = msg.arg2;
						if (members != null && members.size() > 0
								&& position >= 0 && position < members.size()) {
							KuQunMember member = members.get(position);
							members.remove(position);
							member.setRole(0);
							pendingMembers.add(member);
							adapter.setData(members);
							adapter.notifyDataSetChanged();
							countText.setText("" + String.valueOf(members.size())
									+ "");
							TeamStatistics.reportMemberChange(false,
									TextUtils.isEmpty(source) ? ""
											: source);
						}
					} else{
						if(result.errcode==0){
						showToast("");
						}else{
							KuqunUtilsCommon.showKuqunErrorToast(result.errcode);
						}
					}
				}else{
					showToast("");
				}
				break;
			}
			default:
				break;
			}
		}
	}

	private void showLoading() {
		contentLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
	}

	private void showError() {
		contentLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
	}

	private void showContent() {
		contentLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean hasPlayingBar() {
		return false;
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public boolean canSlide() {
		return false;
	}
}
