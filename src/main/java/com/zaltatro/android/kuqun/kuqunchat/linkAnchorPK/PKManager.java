/*
 * Holds the process-wide state of one PK match in a lazily created singleton: the members, the
 * task list and current task, the state, mode and apply state, the server timing values and the
 * display texts. Callers update it through package-private setters and read it back through
 * getters, or through static queries that return false or zero when no instance exists. Remaining
 * time comes from the timing values plus the shared static PKTimer, and findTaskAt and
 * getCurrentTaskRemaining turn that remaining time into a position inside the match. clearState
 * wipes match data but keeps the instance, while reset also drops the tips cache and the instance
 * itself.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK;

import android.os.SystemClock;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FuncResourceManager;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.GiftComboInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.LinkAnchorInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKMember;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKTask;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKTimer;
import com.zaltatro.android.kuqun.main.topic.model.TopicModel;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PK管理类
 */
public class PKManager {

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance;
	 * reset sets it back to null so the next getInstance builds a fresh one.
	 */
	private static volatile PKManager sInstance;
	/**
	 * Guards reads and writes of a member's link info in setMemberRecords, getMemberList and
	 * getMemberDetail.
	 */
	private final static byte[] lock = new byte[0];

	//成员列表，数组为2时，第一个为自己
	private final CopyOnWriteArrayList<PKMember> members = new CopyOnWriteArrayList<>();
	private final CopyOnWriteArrayList<PKTask> tasks = new CopyOnWriteArrayList<>();

	/**
	 * Static, so it stays in place through both reset and clearState.
	 */
	private static PKTimer timer;
	private PKTask currentTask;
	private GiftComboInfo tipsInfo;

	//PK状态，0为未开始
	private int state;
	//服务端开始比赛时间
	private long startTime, totalSeconds, offsetSeconds;
	private String bannerText;
	private String hintText;
	//模式，默认为1
	private int mode = 1;
	/** The link apply state of the PK (1 and 3 can apply, 2 applying, 4 linked); 0 until known. */
	private int applyState;

	private PKManager() {
	}

	public static PKManager getInstance() {
		if (sInstance == null) {
			synchronized (PKManager.class) {
				if (sInstance == null) {
					sInstance = new PKManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Creates the timer only on the first call; later calls keep the existing timer whatever
	 * seconds they pass.
	 */
	public static void init(long seconds) {
		if (timer == null) {
			timer = new PKTimer(seconds);
		}
	}

	public static boolean isTimerRunning() {
		if (timer != null) {
			return timer.isRunning();
		}
		return false;
	}

	public static long getTimerStart() {
		if (timer != null) {
			return timer.getServerSeconds();
		}
		return 0L;
	}

	public static long getTimerEnd() {
		if (timer != null) {
			return timer.getElapsedRealtime();
		}
		return 0L;
	}

	/**
	 * Clears match state, then drops the cached tips info and the instance, so static queries such
	 * as isInPk return false until getInstance is called again.
	 */
	public static void reset() {
		clearState();
		if (sInstance != null) {
			sInstance.tipsInfo = null;
		}
		sInstance = null;
	}

	/**
	 * 清空状态
	 */
	public static void clearState() {
		// Does nothing when no instance exists, and leaves tipsInfo and the static timer
		// untouched.
		if (sInstance != null) {
			sInstance.state = 0;
			sInstance.mode = 1;
			sInstance.applyState = 0;
			sInstance.startTime = 0;
			sInstance.totalSeconds = 0;
			sInstance.offsetSeconds = 0;
			sInstance.bannerText = null;
			sInstance.hintText = null;
			sInstance.currentTask = null;
			sInstance.members.clear();
			sInstance.tasks.clear();
		}
	}

	public static boolean isInPk() {
		return sInstance != null && sInstance.state != 0;
	}

	public static boolean isMatching() {
		return sInstance != null && sInstance.state == 2;
	}

	public static boolean isPlaying() {
		return sInstance != null && sInstance.state == 3;
	}

	public static boolean isSpecialMode() {
		return sInstance != null && sInstance.mode == 4;
	}

	public int getState() {
		return state;
	}

	public int getApplyState() {
		return applyState;
	}

	public boolean isPreparing() {
		return state == 1;
	}

	/**
	 * State 0 or 3 zeroes the start, total and offset seconds, so getRemainingMillis returns -1
	 * afterwards. State 0 also puts mode back to 1, which empties the hint text. A TopicModel
	 * event is posted on every call, even when the state is unchanged.
	 */
	void setState(int state) {
		this.state = state;
		if (state == 0 || state == 3) {
			setTimes(0, 0, 0);
		}
		if (this.state == 0) {
			setMode(1);
		}
		EventBus.getDefault().post(new TopicModel());
	}

	/**
	 * With a running timer, the local milliseconds since the timer's sync are added to its server
	 * seconds and the sum is taken from the total. For example, a total of 300 s, a server time of
	 * 100 s and 5000 ms elapsed locally give 300000 - 105000 = 195000. Without a running timer the
	 * result is (total - offset) seconds, so 300 and 60 give 240000. Returns -1 while no total is
	 * set, and can go negative once the time is used up.
	 */
	long getRemainingMillis() {
		if (totalSeconds > 0) {
			if (isTimerRunning()) {
				long offset = SystemClock.elapsedRealtime() - timer.getElapsedRealtime();//自同步以来本地经过的毫秒数
				long current = (timer.getServerSeconds() * 1000) + offset;
				return totalSeconds * 1000 - current;
			}
			return (totalSeconds - offsetSeconds) * 1000;
		}
		return -1;
	}

	void setTimes(long startTime, long totalSeconds, long offsetSeconds) {
		this.startTime = startTime;
		this.totalSeconds = totalSeconds;
		this.offsetSeconds = offsetSeconds;
	}

	public String getBannerText() {
		return bannerText;
	}

	public void setBannerText(String bannerText) {
		this.bannerText = bannerText;
	}

	public int getMode() {
		return mode;
	}

	void setMode(int mode) {
		this.mode = mode;
		// Mode 1 is the default, so switching back to it empties the hint text.
		if (mode == 1) {
			setHintText("");
		}
	}

	public List<PKMember> getMembers() {
		return members;
	}

	public CopyOnWriteArrayList<PKTask> getTasks() {
		return tasks;
	}

	String getHintText() {
		return hintText;
	}

	void setHintText(String hintText) {
		this.hintText = hintText;
	}

	void clearMembers() {
		members.clear();
	}

	/**
	 * Keeps self at index 0: self either becomes the first entry or replaces slot 0, while an
	 * opponent that arrives first gets a placeholder PKMember added ahead of it. For example,
	 * adding an opponent to an empty list gives [placeholder, opponent], and adding self then
	 * gives [self, opponent]. Null or invalid members are ignored.
	 */
	void addMember(PKMember member) {
		if (member != null && member.isValid()) {
			boolean isSelf = member.getGroupId() == GroupStatusManager.getInstance().getGroupId();
			if (isSelf) {
				if (members.isEmpty()) {
					members.add(member);
				} else {
					members.set(0, member);
				}
			} else {
				if (members.isEmpty()) {
					members.add(new PKMember());
				}
				members.add(member);
			}
		}
	}

	/**
	 * Replaces the whole task list with the given entries.
	 */
	void setTasks(List<PKTask> list) {
		tasks.clear();
		tasks.addAll(list);
	}

	/**
	 * <p>更新对应成员的排名列表数据</p>
	 */
	void updateRankings(int groupId, List<PKContributeResult.Rank> list) {
		// Updates every member whose id matches; a non-positive id or an empty member list does
		// nothing.
		if (groupId > 0 && ListUtils.isNotEmpty(members)) {
			for (PKMember ma : members) {
				if (ma != null && ma.getGroupId() == groupId) {
					ma.setContributeRanks(list);
				}
			}
		}
	}

	/**
	 * 获取自己
	 */
	PKMember getSelfMember() {
		// Compares each member with the current group id from GroupStatusManager, so self is found
		// wherever it sits; returns null when self has not been added.
		if (!ListUtils.isNotEmpty(members)) {
			return null;
		}
		for (PKMember m : members) {
			if (m != null && m.getGroupId() == GroupStatusManager.getInstance().getGroupId()) {
				return m;
			}
		}
		return null;
	}

	public int getOpponentId() {
		PKMember member = PKManager.getInstance().getOpponentMember();
		if (member != null) {
			return member.getGroupId();
		}
		return 0;
	}

	/**
	 * 获取对方
	 */
	PKMember getOpponentMember() {
		if (!ListUtils.isNotEmpty(members)) {
			return null;
		}
		for (PKMember m : members) {
			// Requires a positive id that differs from the current group's id, so a member whose
			// id is zero or negative is never picked as the opponent.
			if (m != null && m.getGroupId() > 0 && m.getGroupId() != GroupStatusManager.getInstance().getGroupId()) {
				return m;
			}
		}
		return null;
	}

	PKMember getMemberById(int groupId) {
		if (groupId > 0 && ListUtils.isNotEmpty(members)) {
			for (PKMember m : members) {
				if (m != null && m.getGroupId() == groupId) {
					return m;
				}
			}
		}
		return null;
	}

	/**
	 * Only raises a score: a lower or equal value, for example from a late or repeated update, is
	 * ignored.
	 */
	void updateMemberValue(int groupId, int score) {
		if (groupId > 0 && ListUtils.isNotEmpty(members)) {
			for (PKMember m : members) {
				if (m != null
						&& m.getGroupId() == groupId
						&& m.getScore() < score) {
					m.setScore(score);
				}
			}
		}
	}

	void setMemberText(int groupId, String text) {
		if (groupId > 0 && ListUtils.isNotEmpty(members)) {
			for (PKMember m : members) {
				if (m != null && m.getGroupId() == groupId) {
					m.setText(text);
				}
			}
		}
	}

	String getMemberText(int groupId) {
		if (groupId > 0 && ListUtils.isNotEmpty(members)) {
			for (PKMember m : members) {
				if (m != null && m.getGroupId() == groupId) {
					return m.getText();
				}
			}
		}
		return "";
	}

	/**
	 * Overwrites the win, lose, draw and streak counts, but the score follows the same raise-only
	 * rule as updateMemberValue.
	 */
	void updateMemberStats(int groupId, int winSum, int loseSum, int drawSum, int score, int winStreak) {
		if (groupId > 0 && ListUtils.isNotEmpty(members)) {
			for (PKMember m : members) {
				if (m != null && m.getGroupId() == groupId) {
					m.setWinCount(winSum);
					m.setLoseCount(loseSum);
					m.setDrawCount(drawSum);
					m.setStreak(winStreak);
					if (m.getScore() < score) {
						m.setScore(score);
					}
				}
			}
		}
	}

	void setCurrentTask(PKTask task) {
		this.currentTask = task;
	}

	/**
	 * Turns remaining milliseconds into elapsed match time: duration is (total - start) seconds in
	 * ms, and current = duration - remaining. For example, total 300, start 0 and remaining 120000
	 * give current 180000. The cached current task is checked first, then the list in order.
	 * Returns null for negative remaining time, an empty list, a time outside 0..duration or a
	 * time no task covers.
	 */
	PKTask findTaskAt(long taskRemains) {
		if (KgLog.isLogEnabled()) {
			KgLog.logDebugWithTag("pk_debug", "getCurrentTask leftTime = " + taskRemains);
		}
		if (taskRemains >= 0 && ListUtils.isNotEmpty(tasks)) {
			long duration = (totalSeconds - startTime) * 1000;
			long current = duration - taskRemains;
			if (KgLog.isLogEnabled()) {
				KgLog.logDebugWithTag("pk_debug", "getCurrentTask = gameDuration " + duration + ", gameTime = " + current);
			}
			if (current >= 0 && current <= duration) {
				if (currentTask != null && currentTask.containsTime(current)) {
					return currentTask;
				}
				for (PKTask task : tasks) {
					if (task != null && task.containsTime(current)) {
						return task;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Two nulls count as the same task; otherwise PKTask.equals decides.
	 */
	boolean isCurrentTask(PKTask task) {
		if (currentTask == null && task == null) {
			return true;
		}
		return currentTask != null && task != null && currentTask.equals(task);
	}

	/**
	 * Derives elapsed time the same way as findTaskAt and returns task start minus (elapsed - task
	 * offset). For example, start 200000, elapsed 180000 and offset 0 give 20000. Returns 0 when
	 * no current task is set.
	 */
	public long getCurrentTaskRemaining(long taskRemains) {
		if (currentTask == null) {
			return 0;
		}
		long duration = (totalSeconds - startTime) * 1000;
		long current = duration - taskRemains;
		return currentTask.getTaskStart() - (current - currentTask.getTimeOffset());
	}

	/**
	 * Loaded lazily and cached until reset(); while resource 2 is still queued it stays null.
	 */
	public GiftComboInfo getTipsInfo() {
		if (tipsInfo == null && !FuncResourceManager.getFileCheckTask().containsQueued(1, 2)) {
			tipsInfo = FuncResourceManager.getFileCheckTask().loadResConfigById(2);
		}
		return tipsInfo;
	}

	public void openPkPanel() {
		KuqunUtils.openPanel(2);
	}

	/**
	 * Picks self or opponent by the flag and returns silently if that member is missing; the write
	 * holds the lock so it pairs with the reads in getMemberList and getMemberDetail.
	 */
	public void setMemberRecords(boolean isSelf, List<LinkAnchorInfo> records) {
		PKMember ma;
		if (isSelf) {
			ma = getSelfMember();
		} else {
			ma = getOpponentMember();
		}
		if (ma == null) {
			return;
		}
		synchronized (lock) {
			ma.setLinkInfos(records);
		}
	}

	/**
	 * @param isSelf 是否为自己的列表
	 *
	 * @return 对应成员的信息
	 */
	public LinkAnchorInfo getMemberList(boolean isSelf) {
		PKMember ma;
		if (isSelf) {
			ma = getSelfMember();
		} else {
			ma = getOpponentMember();
		}
		if (ma == null) {
			return null;
		}
		synchronized (lock) {
			return ma.getLinkInfo();
		}
	}

	/**
	 * Uses the same lookup as getMemberList but reads the detail info under the lock, returning
	 * null when the chosen member is missing.
	 */
	public LinkAnchorInfo getMemberDetail(boolean isSelf) {
		PKMember ma;
		if (isSelf) {
			ma = getSelfMember();
		} else {
			ma = getOpponentMember();
		}
		if (ma == null) {
			return null;
		}
		synchronized (lock) {
			return ma.getDetailInfo();
		}
	}
}
