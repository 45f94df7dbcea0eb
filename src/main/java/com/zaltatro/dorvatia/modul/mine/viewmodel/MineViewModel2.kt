/*
 * Builds the state for the user's own profile tab. It reads the current session, writes LiveData
 * fields the UI observes, and starts network requests whose callbacks write back into those
 * fields. loadUserInfo is the main entry: it resets profile-completion state, applies login info
 * and then extended info, and refreshes the recent-visitor and fans counts. The onEventMainThread
 * overloads replay parts of that path when session, profile or room events arrive.
 * ProfileCompletionBonus is shared state: each caller that marks or unmarks a completion type then
 * calls refreshManagerCount, so managerCount tracks the new total.
 */
package com.zaltatro.dorvatia.modul.mine.viewmodel

import android.app.Application
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import androidx.lifecycle.MutableLiveData

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.entity.ExtUserInfo
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity
import com.zaltatro.dorvatia.allinone.sdk.user.entity.AllCelebrationHonourEntity
import com.zaltatro.dorvatia.allinone.sdk.user.entity.CelebrationHonourEntity
import com.zaltatro.dorvatia.allinone.user.entity.UserAlbumDetailEntity
import com.zaltatro.dorvatia.allinone.user.request.HonorListRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.VipSellShopEntity
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.LoadEvent
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.DismissEvent
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.RecentVisitorMsgHelper
import com.zaltatro.dorvatia.allinone.watch.roomadmin.RoomAdminApi
import com.zaltatro.dorvatia.allinone.watch.roomadmin.entity.ManagerCountEntity
import com.zaltatro.dorvatia.allinone.watch.roomadmin.entity.RoomAdminChangeEvent
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.c.UserStatusApi
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusSelectionHolder
import com.zaltatro.dorvatia.allinone.watch.vipshop.api.VipShopApi
import com.zaltatro.dorvatia.allinone.watch.album.protocol.PhotoListApi
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarFansListEntity
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.user.protocol.ShowCertificationRequest
import com.zaltatro.dorvatia.core.protocol.user.BindStatusProtocol
import com.zaltatro.dorvatia.modul.dynamics.api.DynamicsRequest
import com.zaltatro.dorvatia.modul.information.songsheet.InformationLabelApi
import com.zaltatro.dorvatia.modul.mainframe.delegate.ProfileCompletionBonus
import com.zaltatro.dorvatia.modul.me.event.MeAvatarEvent
import com.zaltatro.dorvatia.modul.me.event.MeBirthdayEvent
import com.zaltatro.dorvatia.modul.me.event.MeNicknameEvent
import com.zaltatro.dorvatia.modul.mine.entity.MineUserBaseInfoEntity
import com.zaltatro.dorvatia.modul.myfollow.event.FollowStateEvent

import org.json.JSONObject

// Mine ViewModel: 我的 Fragment 纯业务逻辑容器
// 所有 LiveData outputs 暴露给 UI 层，所有接口请求/事件总线订阅在此处理
// 不含任何 View 实例字段，不引用 Fragment/View 类型
class MineViewModel2(application: Application) : BaseViewModel(application) {

    // ── 状态 LiveData ────────────────────────────────────────────────────────

    // 用户核心信息（名称/ID/头像等）
    val userBaseInfo = MutableLiveData<MineUserBaseInfoEntity?>()

    // 用户状态
    val userStatus = MutableLiveData<UserStatusEntity?>()

    // 直播间 ID（优先使用短号）
    val roomId = MutableLiveData<Long>()

    // 生日类型
    val birthType = MutableLiveData<Int>()

    // 非默认用户且开关允许时为 true，未登录时为 false
    val showLogin = MutableLiveData<Boolean>()

    // 新动态提示（由 hasNew 接口结果与关注事件更新）
    val myFollow = MutableLiveData<Boolean>()

    // 守护数量
    val guardCount = MutableLiveData<Int>()

    // 管理员 + 管家总数
    val adminCount = MutableLiveData<Int?>()

    // 新动态标记，登录信息刷新时重置为 false
    val hasNew = MutableLiveData<Boolean>()

    // 资料完成度计数
    val managerCount = MutableLiveData<Int>()

    // 认证标签文本（null 表示无标签）
    val authText = MutableLiveData<SpannableString?>()

    // 最近来访未读数
    val recentVisitorCount = MutableLiveData<Int>()

    // 回归粉丝列表总数
    val vipCount = MutableLiveData<Int>()

    // VIP 售卖入口是否展示
    val vipShow = MutableLiveData<Boolean?>()

    // 荣誉列表
    val honourList = MutableLiveData<List<CelebrationHonourEntity>?>()

    // ── 内部状态字段 ──────────────────────────────────────────────────────────
    var statEnabled = false
    /**
     * Set only from MeNicknameEvent. When true, applyLoginInfo also needs the room mutable-user
     * switch to be on, or it treats the user as default and sets showLogin to false. statEnabled
     * works alongside it: it is set from MeAvatarEvent and forced to true after each accepted VIP
     * shop reply.
     */
    var needShow = false

    override fun onCleared() {
        super.onCleared()
        release()
    }

    /**
     * The helper is a shared instance, so it is released when this ViewModel is cleared and when
     * the header delegate resets.
     */
    fun release() {
        RecentVisitorMsgHelper.getInstance().release()
    }

    /** 刷新最近来访并重新加载相册 */
    fun refreshVisitorAndAlbum() {
        RecentVisitorMsgHelper.getInstance().refresh()
        loadUserAlbum()
    }

    /** 我的相册数据（含登录校验与 userId 一致性校验） */
    private fun loadUserAlbum() {
        // Returns before any request when logged out, so a guest never changes the photo
        // completion flag.
        if (!SessionState.isLoggedIn()) return
        // Captured before the request so onSuccess can compare it with the session at reply time.
        // If the user logged out or switched accounts meanwhile, the reply is dropped instead of
        // marking photo completion for another account.
        val requestedUserId = SessionState.getUserId()
        PhotoListApi().requestPhotoList(requestedUserId, object : ResponseCallback<UserAlbumDetailEntity>() {
            override fun onSuccess(details: UserAlbumDetailEntity?) {
                if (SessionState.isLoggedIn() && SessionState.getUserId() == requestedUserId) {
                    applyAlbum(details)
                }
            }

            // Failures leave the photo completion flag and managerCount as they were.
            override fun onFail(code: Int?, msg: String?) {}
            override fun onNetworkError() {}
        })
    }

    // ── 用户信息加载 ──────────────────────────────────────────────────────────

    /** 从 SessionState 读取并更新所有用户相关状态 */
    fun loadUserInfo() {
        val userInfoWrapper: UserInfoWrapper? = SessionState.getUserInfo()
        // Order matters: resetUserData clears completion flags and re-requests labels and birth
        // data before the apply methods mark new flags, so flags from a previous account do not
        // stay in the total. A null wrapper passes null to both apply methods: applyLoginInfo then
        // shows the logged-out placeholder and applyExtUserInfo does nothing.
        resetUserData()
        applyLoginInfo(userInfoWrapper?.loginInfo)
        applyExtUserInfo(userInfoWrapper?.extUserInfo)
        refreshMessages()
        loadFansCount()
    }

    /** 检查是否有新动态 */
    fun loadHasNew() {
        addRequest(DynamicsRequest.requestHasNew(object : BaseStringCallback() {
            // On failure myFollow keeps its previous value.
            override fun onFail(code: Int?, msg: String?) {
            }

            // A null or empty body, a missing key and malformed JSON all give false, so every
            // successful reply writes myFollow. For example, {"hasNew":true} gives true.
            override fun onSuccess(json: String?) {
                var result = false
                if (!TextUtils.isEmpty(json)) {
                    try {
                        result = JSONObject(json).optBoolean("hasNew")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                myFollow.value = result
            }

            override fun onNetworkError() {}
        }, null))
    }

    /** 用户状态选择事件 */
    fun onEventMainThread(event: UserStatusSelectionHolder?) {
        // Events are ignored once the ViewModel is destroyed.
        if (isDestroyed() || event == null) return
        userStatus.value = event.status
    }

    /** 登录用户信息更新事件 */
    fun onEventMainThread(event: LoginUserInfoEvent?) {
        // With no session info the event is ignored whatever its type.
        val userInfo = SessionState.getUserInfo() ?: return
        // For type 1, login info is applied before extended info, so roomId, adminCount and
        // guardCount from applyExtUserInfo overwrite the values applyLoginInfo wrote. A null event
        // or any other type does nothing.
        when (event?.type) {
            1 -> {  // 完整更新
                applyLoginInfo(userInfo.loginInfo)
                applyExtUserInfo(userInfo.extUserInfo)
            }
            3 -> applyExtUserInfo(userInfo.extUserInfo)     // 扩展信息更新
            0, 2 -> applyLoginInfo(userInfo.loginInfo)      // 登录信息更新
        }
    }

    /** 最近来访消息加载完成事件 */
    fun onEventMainThread(event: LoadEvent?) {
        if (event != null) {
            refreshRecentVisitorCount()
        }
    }

    /** 最近来访消息已读事件 */
    fun onEventMainThread(event: DismissEvent?) {
        if (event != null) {
            // The red point is cleared first and the count is read from the helper afterwards, so
            // recentVisitorCount reflects the helper's state after clearing.
            RecentVisitorMsgHelper.getInstance().clearRedPoint()
            refreshRecentVisitorCount()
        }
    }

    // ── 相册 ─────────────────────────────────────────────────────────────────

    fun applyAlbum(details: UserAlbumDetailEntity?) {
        // A null reply changes nothing. A null or empty photo list unmarks the photo type, so an
        // album with 0 photos lowers the total, and one photo marks it. Both outcomes then
        // recompute managerCount.
        if (details != null) {
            val photos = details.getPhotos()
            if (photos == null || photos.isEmpty()) {
                ProfileCompletionBonus.unmarkCompleted(ProfileCompletionBonus.typePhoto)
            } else {
                ProfileCompletionBonus.markCompleted(ProfileCompletionBonus.typePhoto)
            }
            refreshManagerCount()
        }
    }

    // ── 消息/粉丝 ─────────────────────────────────────────────────────────────

    /** 刷新最近来访未读计数 */
    private fun refreshMessages() {
        // The count read right after refresh is whatever the helper holds at that moment. A later
        // LoadEvent reads it again.
        RecentVisitorMsgHelper.getInstance().reset()
        RecentVisitorMsgHelper.getInstance().refresh()
        refreshRecentVisitorCount()
    }

    /** 从 CallbackStarApi 加载粉丝数 */
    private fun loadFansCount() {
        // Skips when logged out or when anchorRecallMyTabShow is off. vipCount then keeps its last
        // value.
        if (!SessionState.isLoggedIn() || !FAConstant.anchorRecallMyTabShow()) {
            return
        }
        CallbackStarApi.fetchHighStarFansList(
            SessionState.getUserId(), 2,
            object : ObjectCallback<CallbackStarFansListEntity>() {
                override fun onSuccess(entity: CallbackStarFansListEntity?) {
                    // vipCount receives the total from the fans list reply. A null entity leaves
                    // it unchanged.
                    entity?.let { setVipCount(it.total) }
                }

                override fun onFail(code: Int?, msg: String?) {}
                override fun onNetworkError() {}
            }
        )
    }

    // ── VIP ───────────────────────────────────────────────────────────────────

    /** 清理最近来访、用户状态与 VIP 入口状态 */
    private fun clearVipState() {
        // Runs on logout and on a successful login. vipShow stays false until a loadVipShop reply
        // sets it.
        RecentVisitorMsgHelper.getInstance().clear()
        userStatus.value = null
        vipShow.value = false
    }

    fun refreshRecentVisitorCount() {
        val count = RecentVisitorMsgHelper.getInstance().unreadCount()
        recentVisitorCount.value = count
    }

    fun setVipCount(total: Int) {
        vipCount.value = total
    }

    /**
     * 登录状态事件处理（code 260：登出 / code 257：登录）
     */
    fun onEventMainThread(event: UserStatusEvent) {
        // The two codes are checked separately. Logout applies null login info, which gives the
        // placeholder state, and then clears visitor, status and VIP state.
        if (event.code == 260) {
            applyLoginInfo(null)
            clearVipState()
        }
        if (event.code == 257) {
            // On login, completion state is always reset and messages and fans are always
            // reloaded. The visitor, status and VIP state is cleared only when the event reports
            // success.
            resetUserData()
            if (event.success) {
                clearVipState()
            }
            refreshMessages()
            loadFansCount()
        }
    }

    /** 更新统计开关 */
    fun onEventMainThread(event: MeAvatarEvent) {
        statEnabled = event.statEnabled
    }

    /** 更新 needShow 标记 */
    fun onEventMainThread(event: MeNicknameEvent) {
        needShow = event.needShow
    }

    /** 生日改变事件 */
    fun onEventMainThread(event: MeBirthdayEvent) {
        // The birthday text decides the birthday completion flag, and the total is recomputed at
        // once.
        ProfileCompletionBonus.setCompletedByText(ProfileCompletionBonus.typeBirthday, event.birthday)
        refreshManagerCount()
    }

    // ── 荣誉 ─────────────────────────────────────────────────────────────────

    fun loadHonours(userId: Long) {
        // userId is captured by the callback and compared with the session in onHonours.
        HonorListRequest(getApplication<Application>()).getHonorList(
            userId,
            object : ObjectCallback<AllCelebrationHonourEntity>() {
                override fun onSuccess(entity: AllCelebrationHonourEntity?) {
                    onHonours(entity)
                }

                override fun onFail(code: Int?, msg: String?) {}
                override fun onNetworkError() {}

                /** 校验请求来源，合并 anchor / user 两类荣誉，按 honorName 去重 */
                fun onHonours(entity: AllCelebrationHonourEntity?) {
                    // A reply for a user who is no longer the session user is dropped, and
                    // honourList is left unchanged.
                    if (userId != SessionState.getUserId()) return
                    // Anchor honours go in first, then user honours. A name already added is
                    // skipped, and entries with a null name are dropped. Example: anchor [A, B]
                    // and user [B, C] give [A, B, C], with B from the anchor list. A null entity
                    // publishes an empty list, not null.
                    val result = ArrayList<CelebrationHonourEntity>()
                    if (entity != null) {
                        val addedHonors = HashSet<String>()
                        entity.anchor?.forEach { bean ->
                            if (bean?.honorName != null && !addedHonors.contains(bean.honorName)) {
                                result.add(bean)
                                addedHonors.add(bean.honorName)
                            }
                        }
                        entity.user?.forEach { bean ->
                            if (bean?.honorName != null && !addedHonors.contains(bean.honorName)) {
                                result.add(bean)
                                addedHonors.add(bean.honorName)
                            }
                        }
                    }
                    honourList.value = result
                }
            }
        )
    }

    // ── 标签 ─────────────────────────────────────────────────────────────────

    private fun loadLabels() {
        // Non-empty labels mark the tag type and empty or null labels unmark it. On failure
        // nothing is marked, so the tag flag stays as clearCompleted in resetUserData left it.
        addRequest(InformationLabelApi.requestLabels(null, object : ResponseCallback<List<LabelEntity>>() {
            override fun onSuccess(data: List<LabelEntity>?) {
                onLabels(data)
            }

            override fun onFail(code: Int?, msg: String?) {
            }

            override fun onNetworkError() {
            }

            private fun onLabels(labels: List<LabelEntity>?) {
                applyLabels(labels)
            }
        }))
    }

    private fun applyLabels(labels: List<LabelEntity>?) {
        if (labels != null && labels.isNotEmpty()) {
            ProfileCompletionBonus.markCompleted(ProfileCompletionBonus.typeTag)
        } else {
            ProfileCompletionBonus.unmarkCompleted(ProfileCompletionBonus.typeTag)
        }
        refreshManagerCount()
    }

    // ── 实名认证/生日 ─────────────────────────────────────────────────────────

    private fun loadBirthStatusFlag() {
        ShowCertificationRequest(getApplication<Application>())
            .requestShowCertification(object : HttpCallback {
                override fun onSuccess(response: String?) {
                    try {
                        // A null response makes the non-null assertion throw. The exception is
                        // caught here together with parse errors, so the status step is skipped.
                        val statusObj = JSONObject(response!!)
                        // Falls back to -1 when the field is missing or is not a number.
                        val status = statusObj.optInt("status", -1)
                        handleStatus(status)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNetworkError() {}

                override fun onFail(errorCode: Int, message: String?) {
                    // 失败暂不处理
                }
            })
    }

    private fun loadBirthday() {
        BindStatusProtocol(getApplication<Application>()).request(
            SessionState.getUserId(),
            1,
            SessionState.getUserToken(),
            object : BindStatusProtocol.BindStatusCallback {
                override fun onSuccess(response: JSONObject) {
                    // The birthday text is passed to setCompletedByText, which decides the
                    // birthday flag. The total is then recomputed, the same as for
                    // MeBirthdayEvent.
                    val birthday = response.optString("birthday")
                    ProfileCompletionBonus.setCompletedByText(
                        ProfileCompletionBonus.typeBirthday,
                        birthday
                    )
                    refreshManagerCount()
                }

                override fun onFail(code: Int, msg: String?) {
                }
            })
    }

    /** 状态值当前不做处理 */
    private fun handleStatus(status: Int) {
    }

    // ── 关注状态 ─────────────────────────────────────────────────────────────

    fun onEventMainThread(event: FollowStateEvent?) {
        if (event != null) {
            // myFollow is also written from the event's isEditing, so it holds whichever came
            // last: this event or a loadHasNew reply.
            myFollow.value = event.isEditing
        }
    }

    // ── 管理员 ───────────────────────────────────────────────────────────────

    fun onEventMainThread(event: RoomAdminChangeEvent) {
        // Any admin change re-requests the count. The event's contents are not read.
        loadManagerCount()
    }

    /** 从 RoomAdminApi 加载管理员总数 */
    private fun loadManagerCount() {
        addRequest(RoomAdminApi.requestManagerCount(object : ObjectCallback<ManagerCountEntity>() {
            override fun onSuccess(entity: ManagerCountEntity?) {
                onManagerCount(entity)
            }

            override fun onFail(code: Int?, msg: String?) {}
            override fun onNetworkError() {}

            /** 从 ManagerCountEntity 读取并更新管理员总数 */
            fun onManagerCount(countEntity: ManagerCountEntity?) {
                // A null entity publishes null, which is why adminCount is nullable.
                adminCount.value = countEntity?.totalCount
            }
        }))
    }

    // ── 私有工具方法 ─────────────────────────────────────────────────────────

    /**
     * 在用户信息变化时重置与资料完成度相关状态，
     * 并重新请求标签/实名/生日数据。
     */
    private fun resetUserData() {
        // Alt bonus mode is switched off here and stays off until applyExtUserInfo sets it from
        // roomId > 0. Flags are cleared before the three requests, so their replies mark
        // completion again asynchronously.
        ProfileCompletionBonus.setAltBonusMode(false)
        ProfileCompletionBonus.clearCompleted()
        loadLabels()
        loadBirthStatusFlag()
        loadBirthday()
    }

    /** 从 LoginUserInfo 读取并更新用户基本信息 */
    private fun applyLoginInfo(userInfoEntity: LoginUserInfo?) {
        // defaultUser is true only when logged in and the info is null or default. Logged out with
        // null info leaves it false and takes the placeholder branch.
        val hasLoggedIn = SessionState.isLoggedIn()
        var defaultUser = false
        if (hasLoggedIn && (userInfoEntity == null || userInfoEntity.isDefault())) {
            defaultUser = true
        }
        // hasNew is reset and loadHasNew runs on every call, logout included. The reply from
        // loadHasNew writes myFollow, not hasNew.
        hasNew.value = false
        val mineUserBaseInfoEntity = MineUserBaseInfoEntity()
        loadHasNew()
        // The placeholder state uses id -1, zero counts and a null avatar, and sets showLogin to
        // false.
        if (userInfoEntity == null) {
            mineUserBaseInfoEntity.setMUserLogoUrl(null)
            mineUserBaseInfoEntity.setMUserNickname("登录/注册")
            mineUserBaseInfoEntity.setMKugouId(-1L)
            mineUserBaseInfoEntity.setMFansNum(0)
            mineUserBaseInfoEntity.setMFollowNum(0)
            authText.value = null
            roomId.value = 0L
            showLogin.value = false
            adminCount.value = 0
            guardCount.value = 0
            managerCount.value = 0
            honourList.value = null
        } else {
            // loadHonours drops its reply unless this id equals SessionState.getUserId() when the
            // reply arrives.
            loadHonours(userInfoEntity.getKugouId())
            mineUserBaseInfoEntity.setMUserLogoUrl(userInfoEntity.getUserLogo())
            mineUserBaseInfoEntity.setMUserNickname(userInfoEntity.getNickName())
            mineUserBaseInfoEntity.setMKugouId(userInfoEntity.getKugouId())
            mineUserBaseInfoEntity.setMUserId(userInfoEntity.getUserId())
            // Starts from the entity's default flag. It is forced to true when the mutable-user
            // switch is off, or when needShow is set and the room switch is off. Example: a
            // non-default user with the switch on and needShow false gets showLogin true. The same
            // user with needShow true and the room switch off gets false.
            var _isDefault = userInfoEntity.isDefault()
            if (!RemoteConfig.isMutableUserChangeEnabled()) {
                _isDefault = true
            }
            if (needShow && !RemoteConfig.isRoomMutableUserChangeEnabled()) {
                _isDefault = true
            }
            showLogin.value = !_isDefault
            // 默认用户
            if (defaultUser) {
                // A default user gets -1 for admin, guard, fans and follow counts. This is
                // distinct from the 0 used for the logged-out placeholder.
                adminCount.value = -1
                guardCount.value = -1
                managerCount.value = 0
                roomId.value = 0L
                mineUserBaseInfoEntity.setMFansNum(-1)
                mineUserBaseInfoEntity.setMFollowNum(-1)
                authText.value = null
                honourList.value = null
            } else {
                // A regular user gets real counts and five completion flags. Avatar, nickname and
                // location are judged by text, gender and height by value.
                mineUserBaseInfoEntity.setMFansNum(userInfoEntity.getFansCount())
                mineUserBaseInfoEntity.setMFollowNum(userInfoEntity.getFollowCount())
                ProfileCompletionBonus.setCompletedByText(
                    ProfileCompletionBonus.typeAvatar,
                    userInfoEntity.getUserLogo()
                )
                ProfileCompletionBonus.setCompletedByText(
                    ProfileCompletionBonus.typeNickname,
                    userInfoEntity.getNickName()
                )
                ProfileCompletionBonus.setCompletedByValue(
                    ProfileCompletionBonus.typeGender,
                    userInfoEntity.getSex()
                )
                ProfileCompletionBonus.setCompletedByValue(
                    ProfileCompletionBonus.typeHeight,
                    userInfoEntity.getHeight()
                )
                ProfileCompletionBonus.setCompletedByText(
                    ProfileCompletionBonus.typeLocation,
                    userInfoEntity.getLocation()
                )
            }
            // Runs after the flags above are set. Both branches for a logged-in entity reach this
            // recomputation.
            refreshManagerCount()
            refreshRecentVisitorCount()
        }
        // A new entity is published once per call, after every other LiveData this method writes.
        userBaseInfo.value = mineUserBaseInfoEntity
    }

    /** 请求用户状态 */
    fun loadUserStatus() {
        UserStatusApi.fetchSelfStatus(object : ObjectCallback<UserStatusEntity>() {
            override fun onSuccess(entity: UserStatusEntity?) {
                onStatus(entity)
            }

            override fun onFail(code: Int?, msg: String?) {}
            override fun onNetworkError() {}

            /** 校验 ViewModel 状态与用户，更新用户状态 */
            fun onStatus(status: UserStatusEntity?) {
                // The status is dropped if the ViewModel is destroyed, the reply is null, or the
                // status's own id differs from the session user id.
                if (isDestroyed()) return
                if (status == null || status.kugouId != SessionState.getUserId()) {
                    return
                }
                userStatus.value = status
            }
        })
    }

    /** 请求 VIP 售卖入口信息 */
    fun loadVipShop(userId: Long) {
        // When the feature switch is off, no request is made and vipShow keeps its value.
        if (!FAConstant.isVipShopEnabled()) {
            return
        }
        VipShopApi.getVipSellShop(userId, null, object : ResponseCallback<VipSellShopEntity>() {
            override fun onSuccess(data: VipSellShopEntity?) {
                onVipShop(data)
            }

            override fun onFail(code: Int?, msg: String?) {
            }

            override fun onNetworkError() {
            }

            private fun onVipShop(entity: VipSellShopEntity?) {
                // The reply is dropped if the ViewModel is destroyed, the entity is null, or the
                // session user changed.
                if (!isDestroyed() && entity != null && userId == SessionState.getUserId()) {
                    vipShow.value = entity.show
                    // The statistic fires only when the entrance shows and statEnabled was already
                    // true. statEnabled is then forced to true. Example: a first reply with
                    // statEnabled false and show true sends no event. The next reply with show
                    // true does send one.
                    if (entity.show && statEnabled) {
                        StatisticsEvents.onEvent(getApplication<Application>(), StatisticsEvents.profileMomentVirtualEntranceShow, userId.toString())
                    }
                    statEnabled = true
                }
            }
        })
    }

    /** 重新计算并更新资料完成度计数 */
    private fun refreshManagerCount() {
        // managerCount holds the completion total, not an admin count.
        managerCount.value = ProfileCompletionBonus.getTotalBonus()
    }

    private fun applyExtUserInfo(extInfo: ExtUserInfo?) {
        if (extInfo != null) {
            birthType.value = extInfo.getBorthType()
            // The short room id is used when it is positive. For example, shortRoomId 0 with
            // roomId 123 gives 123.
            roomId.value = if (extInfo.getShortRoomId() > 0) {
                extInfo.getShortRoomId()
            } else {
                extInfo.getRoomId()
            }
            // Sums the two counts from extended info. This replaces any -1 or 0 that
            // applyLoginInfo wrote.
            adminCount.value = extInfo.getMyAdminCount() + extInfo.getManagerCount()
            // Users with a room get getGuardMePlusCount, and others get getMyGuardPlusCount.
            guardCount.value = if (extInfo.getRoomId() > 0) {
                extInfo.getGuardMePlusCount()
            } else {
                extInfo.getMyGuardPlusCount()
            }
            // The mode is set before the recomputation below, so the total uses the mode that
            // matches whether the user has a room.
            ProfileCompletionBonus.setAltBonusMode(extInfo.getRoomId() > 0)
            val socialInfo = extInfo.getUserSocialInfo()
            if (socialInfo != null) {
                // Signature and voice-sign flags change only when social info is present.
                // Otherwise they keep their current state.
                ProfileCompletionBonus.setCompletedByText(ProfileCompletionBonus.typeSignature, socialInfo.textSign)
                ProfileCompletionBonus.setCompletedByText(ProfileCompletionBonus.typeVoiceSign, socialInfo.voiceSignUrl)
            }
            if (!extInfo.isAuthenticatedSinger()) {
                authText.value = null
            } else {
                val authPrefix = "星光认证："
                // An empty verify message falls back to a fixed default label.
                val verifyName = if (TextUtils.isEmpty(extInfo.getSingerInfo().getVerifyMsg())) "认证歌手" else extInfo.getSingerInfo().getVerifyMsg()
                val authContent = "$authPrefix$verifyName"

                val colorText = SpannableString(authContent)
                // Only the prefix is colored, from index 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE
                // keeps text inserted at either edge uncolored.
                colorText.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FFF17F2B")),
                    0,
                    authPrefix.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                authText.value = colorText
            }
            refreshManagerCount()
            // The user status is requested every time extended info is applied. The VIP shop is
            // requested only for users with a room, using the session user id.
            loadUserStatus()
            if (extInfo.getRoomId() > 0) {
                loadVipShop(SessionState.getUserId())
            }
        }
    }
}
