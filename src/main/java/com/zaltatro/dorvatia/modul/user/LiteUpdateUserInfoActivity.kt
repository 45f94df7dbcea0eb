/*
 * Lets the logged-in user view and change their avatar and nickname. onCreate lays the page out
 * under the status bar and fills it from SessionState. A new avatar comes back from the photo
 * picker through onActivityResult, is decoded and shown at once, then compressed with Luban into a
 * cache folder. FileUploadHelper uploads it, and onUploadSuccess sends the result to
 * LiteUserInfoApi. A new nickname arrives as a NicknameChangedEvent and is sent the same way.
 * Either success writes the new value into the session user info and runs onProfileUpdated.
 */
package com.zaltatro.dorvatia.modul.user

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.common.luban.Luban
import com.zaltatro.common.luban.OnCompressListener
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DelegateUIActivity
import com.zaltatro.dorvatia.allinone.common.helper.FileUploadHelper
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.viewer.NicknameChangedEvent
import com.zaltatro.dorvatia.allinone.common.widget.circle.imageview.CircleImage
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.user.LiteUserInfoApi
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.UnfollowEvent
import com.zaltatro.dorvatia.core.common.drawable.SafeBitmapDrawable
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.user.ui.UserChangeNikeNameActivity
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import java.io.File

@PageInfoAnnotation(id = 463987641)
class LiteUpdateUserInfoActivity : DelegateUIActivity(), View.OnClickListener, FileUploadHelper.UploadCallback {
    /**
     * Both views are nullable and are set in initView, so later updates use safe calls and do
     * nothing if a lookup returned null.
     */
    private var avatarView: CircleImage? = null
    private var nicknameView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fx_lite_user_update_info_activity)

        hideTopBar()
        initView()

        loadUserInfo()
    }

    private fun initView() {
        // Padding equal to the status bar height keeps the custom title row below the status bar,
        // since the stock top bar is hidden.
        findView<View>(R.id.rl_title1).setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0)
        avatarView = findView(R.id.fx_user_update_photo)
        nicknameView = findView(R.id.fx_user_update_nickname)

        findViewById<View>(R.id.iv_back1, this)
        findViewById<View>(R.id.fx_user_update_nickname_line, this)
        findViewById<View>(R.id.fx_user_update_photo_line, this)
    }

    private fun loadUserInfo() {
        // With no session user, the views keep their layout defaults and nothing is loaded.
        val info: UserInfoWrapper? = SessionState.getUserInfo()
        if (info != null) {
            nicknameView?.setText(info.nickName)
            // Requests the 85x85 size variant of the logo as a full URL, with the default user
            // drawable set as the fallback image.
            val singerHead: String? = ImageUrlUtils.getFullUrl(this, ImageUrlHelper.getSizedUrl(info.userLogo, "85x85"))
            ImageLoader.with(this)
                    .buildRequest(singerHead)
                    .defaultImage(R.drawable.fa_default_user_lite)
                    .into(avatarView)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fx_user_update_nickname_line -> openNicknameEditor()
            // MSG_LOAD_PHOTO (16) is the request code handed to the picker, while onActivityResult
            // matches on the result code.
            R.id.fx_user_update_photo_line -> LiveBaseManager.getInstance().showSelectPhotoPageWithDefaultOption(this, MSG_LOAD_PHOTO, false)
            R.id.iv_back1 -> finish()
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is compared, against MSG_START_CLIP_PHOTO (17). The request code is
        // not checked, so any result carrying 17 is treated as a picked image.
        if (resultCode == MSG_START_CLIP_PHOTO) {
            onImageSelected(data)
        }
    }

    private fun onImageSelected(data: Intent?) {
        if (data == null) {
            return
        }
        var bitmap: Bitmap? = null
        // The picker's answer is read from the intent action. The literal inline-data means the
        // bitmap travels in the extras under data. Any other action is parsed as a URI and decoded
        // through MediaStore.
        val dataUri = data.action
        if (!TextUtils.isEmpty(dataUri) && "inline-data" == dataUri) {
            val extras = data.extras
            bitmap = extras!!["data"] as Bitmap?
        } else {
            val uri = Uri.parse(dataUri)
            try {
                val r = asBaseActivity()!!.contentResolver
                bitmap = MediaStore.Images.Media.getBitmap(r, uri)
            } catch (e: Exception) {
                AppLog.errorWithThrowable(TAG, e)
                return
            }
        }
        // The image is shown before compression and upload finish, so the view changes even if the
        // upload later fails.
        avatarView?.setImageDrawable(SafeBitmapDrawable(resources, bitmap))
        // Compresses the in-memory bitmap into lubanCacheDir at quality 75. onSuccess hands the
        // file to uploadAvatar, while onError only shows a retry toast.
        Luban.with(asBaseActivity())
                .setSourceMode(Luban.CompressSourceMode.MODE_BITMAP)
                .load(bitmap)
                .targetDir(lubanCacheDir)
                .ignoreBy(100)
                .setQuality(75)
                .setCompressListener(object : OnCompressListener<File> {
                    override fun onError(e: Throwable) {
                        FxToast.showActivityToast(asBaseActivity(), "图片上传失败，请重试或者更换新的图片", 0)
                    }

                    override fun onSuccess(file: File?) {
                        // A null or non-regular file ends the flow with a toast and no upload.
                        if (file == null || !file.isFile) {
                            FxToast.showActivityToast(this@LiteUpdateUserInfoActivity, "图片为空", 0)
                            return
                        }

                        // Logs the size in whole kilobytes by integer division, so a 153600-byte
                        // file logs 150kb.
                        AppLog.debug(TAG, "portrait:upload file size: " + file.length() / 1024 + "kb")
                        uploadAvatar(file)
                    }

                    override fun onStart() {}
                })
                .launch()
    }

    private fun uploadAvatar(file: File?) {
        // The upload result comes back to this activity through onUploadSuccess or onUploadFail.
        FileUploadHelper(asBaseActivity()).upload("fxuserlogo", file, true, this)
    }

    /**
     * 图片缓存路径
     */
    private val lubanCacheDir: String?
        get() {
            // Builds cacheDir/LubanImage/ with a trailing separator and creates the folder on each
            // read. The mkdirs result is not checked.
            val cacheDir = cacheDir
            val cachePath = cacheDir.absolutePath + File.separator + "LubanImage" + File.separator
            File(cachePath).mkdirs()
            return cachePath
        }

    /**
     * The param value, not url, goes on to updateAvatar and becomes the stored logo path.
     */
    override fun onUploadSuccess(url: String?, param: String?, fileSize: Long) {
        AppLog.debug(TAG, "onUploadSuccess $param")
        updateAvatar(param)
    }

    override fun onUploadFail(errorCode: Int?, errorMsg: String?) {
        FxToast.showActivityToast(this, "修改头像失败", 0)
    }

    private fun updateAvatar(param: String?) {
        // A null param ends here, so no logo update request is sent.
        if (param == null) {
            return
        }
        LiteUserInfoApi.updateUserLogo(param, object : BaseStringCallback() {
            override fun onSuccess(response: String?) {
                // Stores the full URL built from param in the session before onProfileUpdated
                // reloads the views from it.
                SessionState.getUserInfo().userLogo = ImageUrlUtils.getFullUrl(applicationContext, param)
                onProfileUpdated()
            }

            override fun onFail(errorCode: Int?, errorMsg: String?) {
                showUpdateError(errorCode, errorMsg)
            }

            override fun onNetworkError() {
                showNoNetwork()
            }
        })
    }

    private fun openNicknameEditor() {
        val intent = Intent(this, UserChangeNikeNameActivity::class.java)
        intent.putExtra("extra_show_warning", false)
        startActivity(intent)
    }

    /**
     * Handles the nickname change event. A null nickname is ignored. Otherwise the text view is
     * updated before the server call, so it shows the new name even if that call fails.
     */
    fun onEventMainThread(event: NicknameChangedEvent?) {
        if (event?.nickName == null) {
            return
        }
        nicknameView?.setText(event.nickName)
        updateNickname(event.nickName)
    }

    private fun updateNickname(nickname: String?) {
        if (nickname == null) return
        LiteUserInfoApi.updateNickName(nickname, object : BaseStringCallback() {
            override fun onSuccess(response: String?) {
                // The session copy changes only after the server accepts the name.
                SessionState.getUserInfo().nickName = nickname
                onProfileUpdated()
            }

            override fun onFail(errorCode: Int?, errorMsg: String?) {
                showUpdateError(errorCode, errorMsg)
            }

            override fun onNetworkError() {
                showNoNetwork()
            }
        })
    }

    /**
     * Shared by both successful updates. It reloads the views from SessionState, posts an
     * UnfollowEvent, asks LiveBaseManager to refresh user info asynchronously, then shows a
     * success tip.
     */
    private fun onProfileUpdated() {
        loadUserInfo()
        EventBus2.getDefault().post(UnfollowEvent())
        LiveBaseManager.getInstance().asyncUpdateUserInfo(asBaseActivity(), null)
        FxToast.showTip(getApplicationContext(), "修改成功");
    }

    fun showUpdateError(errorCode: Int?, errorMsg: String?) {
        // A null or empty server message falls back to the generic failure text.
        val msg = if (TextUtils.isEmpty(errorMsg)) "修改失败" else errorMsg
        FxToast.show(getApplicationContext(), msg, 0, 1);
    }

    fun showNoNetwork() {
        FxToast.showTip(getApplicationContext(), R.string.fa_common_no_network);
    }

    companion object {
        /**
         * Compared with resultCode, not requestCode, in onActivityResult.
         */
        private val MSG_START_CLIP_PHOTO = 17

        /**
         * 选择相册
         */
        private val MSG_LOAD_PHOTO = 16
        private val TAG: String = "LiteUpdateUserInfo"
        /**
         * Exposes the private TAG to callers outside the companion.
         */
        fun getTag() = TAG
    }
}
