package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.delegate

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.protocol.GroupingRequests
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.TeamPkDetailEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.TeamPkDetailEntity.TeamPkMicStarEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * 选择战队
 */
class MultiMicSelectPkTeamDelegate(
    activity: Activity,
    liveRoom: LiveRoomHost,
    val isStar: Boolean
) : DialogMediaDelegate(
    activity, liveRoom
), SocketMessageListener {
    private val rootView: View by lazy { LayoutInflater.from(hostActivity).inflate(R.layout.select_pk_team_dialog, null) }
    private val tvTip by lazy { rootView.findViewById<TextView>(R.id.tv_tip) }
    private val tvUnselectTeamTip by lazy { rootView.findViewById<TextView>(R.id.tv_unselect_team_tip) }
    private val tvRedBg by lazy { rootView.findViewById<TextView>(R.id.tv_red_bg) }
    private val tvBlueBg by lazy { rootView.findViewById<TextView>(R.id.tv_blue_bg) }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val tvConfirm by lazy { rootView.findViewById<TextView>(R.id.tv_confirm) }
    private val rvRed by lazy {
        val fxRecyclerView = rootView.findViewById<RecyclerView>(R.id.rv_red)
        fxRecyclerView.apply {
            val layoutManager =
                LinearLayoutManager(fxRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            setLayoutManager(layoutManager)
            adapter = MicStarAdapter(fxRecyclerView.context, true)
        }
    };

    private val rvBlue by lazy {
        val fxRecyclerView = rootView.findViewById<RecyclerView>(R.id.rv_blue)
        fxRecyclerView.apply {
            val layoutManager =
                LinearLayoutManager(fxRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            setLayoutManager(layoutManager)
            adapter = MicStarAdapter(fxRecyclerView.context, false)
        }
    };

    private val rvUnselectTeam by lazy {
        val fxRecyclerView = rootView.findViewById<RecyclerView>(R.id.rv_unselect_team)
        fxRecyclerView.apply {
            val layoutManager =
                LinearLayoutManager(fxRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            setLayoutManager(layoutManager)
            adapter = StandbyAdapter(fxRecyclerView.context)
        }
    };
    private fun setupRootView(rootView: View) {
    }

    override fun getContentView(): View {
        setupRootView(rootView)
        return rootView
    }

    private var teamPkDetailEntity:TeamPkDetailEntity ?= null
    fun showTeamPkDialog(teamPkDetailEntity:TeamPkDetailEntity?) {
        if (com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable())
            com.zaltatro.dorvatia.allinone.common.base.AppLog.debug(
                "MultiMicSelectPkTeamDelegate",
                "show teamPkDetailEntity:${this.teamPkDetailEntity}"
            )
        if (this.isPanelOpen) {
            return
        }
        if (dialog == null) {
            dialog = createDialog(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
            dialog?.setOnDismissListener {
                currentSelectGroup = 0
                this.teamPkDetailEntity = null
                countDownTimer?.cancel()
                countDownTimer = null
            }
        }
        updateConfirmButton(false)

        if (teamPkDetailEntity != null) {
            this.teamPkDetailEntity = teamPkDetailEntity
            updateDetailInfo(teamPkDetailEntity)
        }
        dialog.show()
    }


    override fun onDialogShown() {
        super.onDialogShown()
        if (this.teamPkDetailEntity == null) {
            fetchTeamPkDetail()
        }
    }

    override fun onDialogDismissed() {
        super.onDialogDismissed()
    }

    private var countDownTimer: CountDownTimer?=null
    private fun startCountdown(countDownS:Long) {
        if(countDownTimer != null) {
            return
        }
        countDownTimer = object : CountDownTimer(countDownS*1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // 更新文本视图显示倒计时
                val countdown = (millisUntilFinished / 1000).toString() + "s 后自动开始，未选择战队将随机分配"
                val spannableStringBuilder = SpannableStringBuilder(countdown)
                val split = countdown.split("")
                if(split.size>0) {
                    spannableStringBuilder.setSpan(ForegroundColorSpan(ColorUtils2.parseColorOrDefault("",
                        Color.RED)),0,split.get(0).length,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
                tvTip.text = spannableStringBuilder
            }
            override fun onFinish() {

                if(isMeLauncher) {
                    requestStartPk()
                } else {
                    hidePanel()
                }
                countDownTimer = null
            }
        }
        countDownTimer?.start()
    }

    override fun onTimeTick(timeMillis: Long) {
        if(com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable()) {
            com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MultiMicSelectPkTeamDelegate","registerSocketListener");
        }
        super.onTimeTick(timeMillis)
        SocketManager.register(
            timeMillis,
            true,
            this
        )
    }

    private fun requestStartPk() {
        val loadingDialog = LoadingDialogBuilder(activity, 0).setMessage(R.string.loading)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true).create()
        HttpClientFactory.newDefaultClient()
            .headers(*ApiCommonParams.getCommonHeaders())
            .params(ApiCommonParams.getCommonParams())
            .param("multiId", if (LiveRoomStateHelper.getMultiMicEntity(true) == null) "" else LiveRoomStateHelper.getMultiMicEntity(true).multiId)
            .tag(activity!!::class.java)
            .url("https://service.example/platform/multifreelinkmic/http/mobile/gouping_startpk")
            .configKey(FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_gouping_startpk"))
            .build().enqueue(object : BaseStringCallback(){
                override fun onSuccess(data: String?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    hidePanel()
                    countDownTimer?.cancel()
                    countDownTimer = null
                }

                override fun onFail(integer: Int?, s: String?) {
                    showError(integer, s)
                }

                private fun showError(code: Int?, errorMessage: String?) {
                    FxToast.show(activity, if (TextUtils.isEmpty(errorMessage)) "" else errorMessage, Toast.LENGTH_LONG)
                }

                override fun onNetworkError() {
                    showError(-1, "")
                }

                override fun onFinish() {
                    super.onFinish()
                    if (loadingDialog != null && loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                }
            })
    }

    private fun fetchTeamPkDetail(addGroups:Int = 0) {
        val loadingDialog = LoadingDialogBuilder(activity, 0).setMessage(R.string.loading)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true).create()
        HttpClientFactory.newDefaultClient().build()
            .headers(*ApiCommonParams.getCommonHeaders())
            .params(ApiCommonParams.getCommonParams())
            .param("multiId", if (LiveRoomStateHelper.getMultiMicEntity(isStar) == null) "" else LiveRoomStateHelper.getMultiMicEntity(isStar).multiId)
            .tag(activity!!::class.java)
            .url("https://service.example/platform/multifreelinkmic/http/mobile/grouping_detail")
            .configKey(FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_grouping_detail"))
            .enqueue(object : ObjectCallback<TeamPkDetailEntity>(){
                override fun onSuccess(entity: TeamPkDetailEntity?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    if (entity != null) {
                        if (com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable())
                            com.zaltatro.dorvatia.allinone.common.base.AppLog.debug(
                                "MultiMicSelectPkTeamDelegate",
                                "fetchTeamPkDetail result:$entity"
                            )

                        updateDetailInfo(entity,addGroups)
                    }
                }

                override fun onFail(integer: Int?, s: String?) {
                    showError(integer, s)
                }

                private fun showError(code: Int?, errorMessage: String?) {
                    FxToast.show(activity, if (TextUtils.isEmpty(errorMessage)) "" else errorMessage, Toast.LENGTH_LONG)
                }

                override fun onNetworkError() {
                    showError(-1, "")
                }

                override fun onFinish() {
                    super.onFinish()
                    if (loadingDialog != null && loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                }
            })
    }
    override fun onDestroy2() {
        hidePanel()
    }

    override fun destroy() {
        super.destroy()
        countDownTimer?.cancel()
        countDownTimer = null
        SocketManager.unregister(this)
    }
    private var launchUserKugouId:Long = 0

    override fun onSocketMessage(message: SocketMessage?) {
        if (message != null && !isActivityUnavailable()&&!TextUtils.isEmpty(message.content)) {
            if(com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable()) {
                com.zaltatro.dorvatia.allinone.common.base.AppLog.debug(
                    "MultiMicSelectPkTeamDelegate",
                    "onMainThreadReceiveMessage${message.content}"
                );
            }
            try {
                when (message.cmd) {
                    304115 -> {
                        if(!isStar && !com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.isEnabled()) {
                            return;
                        }
                        val entity = MicStarDetailHelper.parseContent(message.content,
                            TeamPkDetailEntity::class.java)
                        mainHandler.post {
                            if(isPanelOpen) {
                                updateDetailInfo(entity, currentSelectGroup)
                            } else if(entity.luanchUserKugouId != GlobalUser.getKugouId()) {
                                showTeamPkDialog(entity)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                if(com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable()) {
                    com.zaltatro.dorvatia.allinone.common.base.AppLog.error("MultiMicSelectPkTeamDelegate", "" + e);
                }
            }
        }
    }

    private var currentSelectGroup = 0;

    private var isMeLauncher:Boolean = false
    fun updateDetailInfo(teamPkDetailEntity: TeamPkDetailEntity?, addToGroups:Int = 0) {
        if (teamPkDetailEntity == null)
            return
        startCountdown(teamPkDetailEntity.countdown)
        launchUserKugouId = teamPkDetailEntity.luanchUserKugouId
        isMeLauncher  = GlobalUser.getKugouId() == launchUserKugouId
        var isRedAddIcon = false
        var isBlueAddIcon = false
        if(com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable())
            com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MultiMicSelectPkTeamDelegate","updateDetailInfo addToGroups:$addToGroups")
        if(!isMeLauncher) {
            tvRedBg.text = ""
        }
        if(!isMeLauncher) {
            tvBlueBg.text = ""
        }
        if(!isMeLauncher) {
            when(addToGroups) {
                0->{ isRedAddIcon = true;isBlueAddIcon = true }
                1->{ isRedAddIcon = false;isBlueAddIcon = true }
                2->{ isRedAddIcon = true;isBlueAddIcon = false }
            }
        }

        if(com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable())
            com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MultiMicSelectPkTeamDelegate","updateDetailInfo teamPkDetailEntity:$teamPkDetailEntity")
        (rvRed.adapter as? MicStarAdapter)?.updateData(teamPkDetailEntity.reds,isRedAddIcon)
        (rvBlue.adapter as? MicStarAdapter)?.updateData(teamPkDetailEntity.blues,isBlueAddIcon)
        (rvUnselectTeam.adapter as? StandbyAdapter)?.updateData(teamPkDetailEntity.standbys)
        if(teamPkDetailEntity.standbys!=null) {
            if (teamPkDetailEntity.standbys!!.size == 0) {
                tvUnselectTeamTip.text = ""
            }
        }

        if(isMeLauncher) {
            if(teamPkDetailEntity.reds.size>1) {
                tvRedBg.text = ""
            }
        }

        if(isMeLauncher) {
            if(teamPkDetailEntity.blues.size>0) {
                tvBlueBg.text = ""
            }
        }

        tvConfirm.text = if (isMeLauncher)
            "".also {
                tvConfirm.setOnClickListener {
                    requestStartPk()
                }
            }
        else
            "".also {
                tvConfirm.setOnClickListener {
                    hidePanel()
                    FxToast.show(activity,"已选择分组，等待PK开始")
                }
            }

        if(teamPkDetailEntity.standbys!=null) {
            if(isMeLauncher && teamPkDetailEntity.standbys!!.size == 0) {
                updateConfirmButton(true)
            }
        }
    }

    private fun updateConfirmButton(isEnable: Boolean) {
        tvConfirm.isEnabled = isEnable
        tvConfirm.alpha = if(isEnable) 1f else 0.3f
    }

    private inner class MicStarAdapter(private val context: Context, private val isRed:Boolean) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val micStarList = ArrayList<TeamPkMicStarEntity>()
        private var memberViewType = 0
        private val addViewType = 1

        fun updateData(data: List<TeamPkMicStarEntity>?, isMeLauncher: Boolean) {
            micStarList.clear()
            data?.let { micStarList.addAll(it) }
            if (isMeLauncher) {
                micStarList.add(TeamPkMicStarEntity(0,"","",true))
            }

            if(!isRed) {
                if(com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable())
                    com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MultiMicSelectPkTeamDelegate","updateData isRed:$isRed, micStarList size："+micStarList.size)
            }

            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if(!isRed) {
                if(com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable())
                    com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MultiMicSelectPkTeamDelegate","onCreateViewHolder isRed:$isRed, getItemViewType："+getItemViewType(viewType)+" position:"+viewType);
            }
            if(viewType == memberViewType) {
                val view = LayoutInflater.from(context).inflate(R.layout.pk_team_mic_user_item, parent, false)
                return SelectMicStarViewHolder(view)
            } else if(viewType == addViewType) {
                val view = LayoutInflater.from(context).inflate(R.layout.pk_team_add_star_item, parent, false)
                return AddMicStarViewHolder(view,isRed)
            } else {
                val view = LayoutInflater.from(context).inflate(R.layout.pk_team_add_star_item, parent, false)
                return AddMicStarViewHolder(view,isRed)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if(holder is SelectMicStarViewHolder) {
                if(!isRed) {
                    if(com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable())
                        com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MultiMicSelectPkTeamDelegate","onBindViewHolder isRed:$isRed, SelectMicStarViewHolder");
                }
                if (position < micStarList.size) {
                    holder.bindData(micStarList[position])
                }
            } else if(holder is AddMicStarViewHolder) {
                if(!isRed) {
                    if(com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable())
                        com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MultiMicSelectPkTeamDelegate","onBindViewHolder isRed:$isRed,AddMicStarViewHolder");
                }
                if (position < micStarList.size) {
                    holder.bindData()
                }
            }
        }

        override fun getItemCount(): Int {
            val itemCount = micStarList.size
            if(!isRed) {
                if(com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable())
                    com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MultiMicSelectPkTeamDelegate","isRed:$isRed,getItemCount :"+itemCount)
            }
            return itemCount
        }
        override fun getItemViewType(position: Int): Int {
            if(!isRed) {
                if(com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable())
                    com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MultiMicSelectPkTeamDelegate","getItemViewType isMeLauncher:"+isMeLauncher+",isRed:$isRed, position:$position"+",micStarList.size:"+micStarList.size)
            }
            if(isMeLauncher) {
                return memberViewType
            } else if(position < micStarList.size) {
                val data = micStarList[position]
                return if(data.isAdd) { addViewType } else { memberViewType }
            }
            return -1
        }
    }

    private inner class AddMicStarViewHolder(itemView: View,val isRed:Boolean) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon = itemView.findViewById<ImageView>(R.id.iv_icon)
        private val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        init {
            ivIcon.setOnClickListener{
                val loadingDialog = LoadingDialogBuilder(activity, 0).setMessage(R.string.loading)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true).create()
                if(!isRed) {
                    if(com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable())
                        com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MultiMicSelectPkTeamDelegate"," requestTeamPkSet isStar:$isStar")
                }
                GroupingRequests.fetchGroupingSet(isStar,object :
                    BaseStringCallback(){
                    override fun onSuccess(data: String?) {

                        currentSelectGroup = if (isRed) 1 else 2
                        fetchTeamPkDetail(currentSelectGroup)
                        if(!isRed) {
                            if (com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable())
                                com.zaltatro.dorvatia.allinone.common.base.AppLog.debug(
                                    "MultiMicSelectPkTeamDelegate",
                                    " currentSelectGroup = addGroups:$currentSelectGroup"
                                )
                        }

                        updateConfirmButton(true)
                    }

                    override fun onFail(integer: Int?, s: String?) {
                        showError(integer, s)
                    }

                    private fun showError(code: Int?, errorMessage: String?) {
                        FxToast.show(activity, if (TextUtils.isEmpty(errorMessage)) "" else errorMessage, Toast.LENGTH_LONG)
                    }

                    override fun onNetworkError() {
                        FxToast.show(activity, "", Toast.LENGTH_LONG)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        loadingDialog.dismiss()
                    }
                }, activity!!::class.java, if(isRed) 1 else 2)
            }
        }

        fun bindData() {
            if(!this@AddMicStarViewHolder.isRed) {
                if(com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable())
                    com.zaltatro.dorvatia.allinone.common.base.AppLog.debug("MultiMicSelectPkTeamDelegate", "isRed:"+this@AddMicStarViewHolder.isRed+",AddMicStarViewHolder bindData")
            }
            if(this@AddMicStarViewHolder.isRed) {
                ivIcon.setImageDrawable(context.resources.getDrawable(R.drawable.ic_add_red_team))
                tvTitle.text = ""
                tvTitle.setTextColor(ColorUtils2.parseColorOrDefault("", Color.BLUE))
            } else {
                ivIcon.setImageDrawable(context.resources.getDrawable(R.drawable.ic_add_blue_team))
                tvTitle.text = ""
                tvTitle.setTextColor(ColorUtils2.parseColorOrDefault("", Color.BLUE))
            }
        }
    }

    private inner class SelectMicStarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val vRing = itemView.findViewById<View>(R.id.v_ring)
        private val tvNickName = itemView.findViewById<TextView>(R.id.tv_nick_name)
        private val ivAvatar = itemView.findViewById<ImageView>(R.id.iv_avatar)
        fun bindData(data: TeamPkMicStarEntity) {
            if(launchUserKugouId == data.kugouId)
                vRing.visibility = View.VISIBLE
            else
                vRing.visibility = View.INVISIBLE
            tvNickName.text = data.nickName
            ImageLoader.with(context).buildRequest(data.userLogo).loadRequest(ivAvatar)
        }
    }

    private inner class StandbyAdapter(private val context: Context) :
        RecyclerView.Adapter<StandbyViewHolder>() {
        private val micStarList = ArrayList<TeamPkMicStarEntity>()

        fun updateData(data: List<TeamPkMicStarEntity>?) {
            micStarList.clear()
            data?.let { micStarList.addAll(it) }

            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StandbyViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.pk_team_standby_user_item, parent, false)
            return StandbyViewHolder(view)
        }

        override fun onBindViewHolder(holder: StandbyViewHolder, position: Int) {
            if (position < micStarList.size) {
                holder.bindData(micStarList[position])
            }
        }

        override fun getItemCount(): Int {
            return micStarList.size
        }
    }

    private inner class StandbyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivAvatar = itemView.findViewById<ImageView>(R.id.iv_avatar)
        fun bindData(data: TeamPkMicStarEntity) {
            ImageLoader.with(context).buildRequest(data.userLogo).loadRequest(ivAvatar)
        }
    }

    companion object
}
