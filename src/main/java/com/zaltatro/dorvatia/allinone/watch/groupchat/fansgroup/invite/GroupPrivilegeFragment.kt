/*
 * Shows a list of group privileges with a button that creates a fans group. On success it records
 * the invite as done, refreshes the group config, opens the new group chat and closes itself.
 * onCreate reads the in-room flag from the arguments, onCreateView inflates and wires the views,
 * and onViewCreated fills the list from GroupConfigManager. The fragment owns the privilege list
 * and shares it with the adapter. Closing dismisses a parent DialogFragment when there is one and
 * otherwise finishes the activity.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.invite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.sdk.facade.ChatSdkFacade
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.adapter.GroupPrivilegeAdapter
import com.zaltatro.dorvatia.allinone.watch.groupchat.holder.GroupChatParamHolder
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.GroupConfigManager
import org.json.JSONObject

@PageInfoAnnotation(id = 390728331)
class GroupPrivilegeFragment : BaseFragment(), View.OnClickListener {

    private var closeButton: ImageView? = null
    private var titleView: TextView? = null
    private var privilegeList: RecyclerView? = null
    private var privilegeAdapter: GroupPrivilegeAdapter? = null
    private var joinButton: TextView? = null

    /**
     * Chooses the path in enterGroupChat. It is set only from the "key_is_in_room" argument and
     * stays false when there are no arguments.
     */
    private var inRoom: Boolean = false

    private val RES_ID = R.layout.group_privilege_fragment

    /**
     * The adapter receives this same instance, so refreshPrivileges clears and refills it in place
     * instead of replacing it.
     */
    private val privileges: MutableList<GroupConfigManager.GroupPrivilegeEntity> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initArguments()
    }

    /**
     * Called from onCreate, so the flag is ready before any create request can finish.
     */
    fun initArguments() {
        arguments?.let {
            inRoom = it.getBoolean("key_is_in_room")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(RES_ID, container, false).apply {
            initViews(this)
        }
    }

    private fun initViews(view: View) {
        closeButton = view.findViewById(R.id.group_privilege_close)
        titleView = view.findViewById(R.id.group_privilege_title)
        privilegeList = view.findViewById(R.id.group_privilege_list)
        privilegeAdapter = GroupPrivilegeAdapter(privileges).apply {
            privilegeList?.adapter = this
        }
        privilegeList?.layoutManager = FixLinearLayoutManager(hostActivity,
                RecyclerView.VERTICAL, false)

        joinButton = view.findViewById(R.id.group_privilege_create)
        joinButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshPrivileges()
    }

    /**
     * A missing "extra_title" argument sets a null title, which leaves the title empty. If
     * getGroupPrivileges returns null, the list keeps its current contents and the adapter is not
     * notified.
     */
    private fun refreshPrivileges() {
        val title = arguments?.getString("extra_title")
        titleView?.text = title

        // update privilege list
        GroupConfigManager.getInstance().getGroupPrivileges()?.let { groups ->
            privileges.clear()
            privileges.addAll(groups)
            privilegeAdapter?.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.group_privilege_close -> dismiss()
            // The callback holds this fragment and checks isHostInvalid before each use, because
            // the request can finish after the fragment is gone.
            R.id.group_privilege_create -> GroupChatApi.createFansGroup(CreateGroupCallback(this))
            else -> {
            }
        }
    }

    /**
     * Chains two requests: create the group, then fetch the group config. Both success and failure
     * of the config fetch end by entering the chat and dismissing, so the config refresh does not
     * block opening the new group.
     */
    private class CreateGroupCallback(
            private val fragment: GroupPrivilegeFragment) : BaseStringCallback() {

        override fun onSuccess(data: String?) {
            if (fragment.isHostInvalid()) {
                return
            }

            // With null data nothing happens and the fragment stays open. If a key is missing,
            // optLong gives 0 and optString gives an empty string, and those values are passed on.
            if (data != null) {
                try {
                    val json = JSONObject(data)
                    val groupId = json.optLong("groupId")
                    val groupName = json.optString("groupName")

                    // group created
                    GroupConfigManager.getInstance().markInviteDialogDone(groupId)

                    // The nested callback checks the host again, since the second request has its
                    // own delay.
                    GroupChatApi.getGroupConfig(object : BaseStringCallback() {

                        override fun onSuccess(data: String?) {
                            if (fragment.isHostInvalid()) {
                                return
                            }

                            // update group manager configs.
                            GroupConfigManager.getInstance().updateConfig(data)

                            fragment.enterGroupChat(groupId, groupName)

                            fragment.dismiss()
                        }

                        override fun onFail(errorCode: Int?, errorMessage: String?) {
                            if (fragment.isHostInvalid()) {
                                return
                            }

                            fragment.enterGroupChat(groupId, groupName)
                            fragment.dismiss()
                        }

                        override fun onNetworkError() {
                            // Routes to onFail with -1, so a network error also opens the chat.
                            onFail(-1, "")
                        }
                    })
                } catch (ignored: Exception) {
                }
            }
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            if (fragment.isHostInvalid()) {
                return
            }

            // Server text is shown only for these two codes when it is non-null. For example, code
            // 3000005 with "x" shows "x". Code 500 with "x", or either listed code with a null
            // message, shows the fixed fallback text.
            val message = if (((errorCode == 3000005 || errorCode == 3000013) && errorMessage != null)) {
                errorMessage
            } else ""
            FxToast.show(fragment.context,
                    if (message.isNullOrEmpty()) "群聊创建失败" else message, Toast.LENGTH_LONG
            )

        }

        override fun onNetworkError() {
            // Passes -1, which matches neither listed code, so the fallback toast is shown.
            onFail(-1, "")
        }
    }

    /**
     * Inside a room, it builds params with chat type 1 and source 2 and posts them on EventBus2
     * for a subscriber to open the chat. Outside a room, it jumps through the SDK facade using
     * this fragment's context.
     */
    private fun enterGroupChat(groupId: Long, groupName: String) {
        if (inRoom) {
            val entity = ChatEnterParams.create()
                    .setChatType(1)
                    .setGroupId(groupId) //设置群聊ID
                    .setGroupName(groupName)
                    .setSource(2)
                    .build()

            EventBus2.getInstance().post(GroupChatParamHolder(entity))
        } else {
            ChatSdkFacade.getInstance().jumpGroupChatFromOther(context, groupId, groupName)
        }
    }

    /**
     * Used both by the close button and after a group is created. A parent DialogFragment is
     * dismissed. Otherwise the whole host activity is finished, unless the fragment is detached.
     */
    private fun dismiss() {
        val dialog = parentFragment
        if (dialog is DialogFragment) {
            dialog.dismiss()
        } else {
            if (!isDetached) {
                activity?.finish()
            }
        }
    }
}
