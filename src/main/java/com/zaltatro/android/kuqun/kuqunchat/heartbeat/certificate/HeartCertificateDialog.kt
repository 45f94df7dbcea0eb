/*
 * Shows a full-width certificate dialog that pairs two users' avatars and nicknames with a value
 * tip, styled by the constructor's type index, and lets the user save it as an image. Construction
 * first finds the views and loads the prop and style images for that type. It then colours the
 * text, scales the layout when the design width exceeds the screen, and registers a lifecycle
 * observer that dismiss removes. bindData shows the dialog and fills up to two users. Tapping save
 * requests permission, captures the container as a bitmap, writes it on an IO thread, then reports
 * the result on the main thread.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.certificate

import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.PermissionUtils
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.kuqunchat.dialog.BaseVolumeKeyDialog
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager2
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent
import com.zaltatro.common.base.lifecycle.KGLifeCycleObserver
import com.zaltatro.common.permission.PermissionCallback
import com.zaltatro.common.utils.DelFile
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.yusheng.allinone.adapter.AdapterManager
import java.util.Calendar
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * 心动证书
 */
class HeartCertificateDialog(private val fragment: DelegateFragment, private val type: Int) : BaseVolumeKeyDialog(fragment.getHostContext(),
        R.style.kuqunKGDialogNoTransparent), View.OnClickListener {

    /**
     * This whole view is what captureContainer turns into the saved image, and adjustLayout
     * resizes it on narrow screens.
     */
    private var containerView: View? = null//可预览的整个View布局，用于保存为图
    /**
     * Index 0 is the left user and index 1 the right; headImages and nameViews use the same
     * indexes as bindData's user list.
     */
    private var headViews: Array<View>? = null//头像View
    private var headImages: Array<ImageView>? = null//头像图
    private var nameViews: Array<TextView>? = null//昵称文字View

    private var tipContainer: View? = null//提示文字容器
    private var tipView: TextView? = null//提示文字

    private var saveView: View? = null//保存
    /**
     * Set to the current millisecond time just before each save, so every save gets its own
     * "heart_" file name.
     */
    private var heartFileName: String = "" //use create when save to file
    /**
     * 不同显示
     */
    private val styleImageUrls = arrayOf("http://images.example/prop_340.png", "http://images.example/prop_348.png", "http://images.example/prop_342.png", "http://images.example/prop_344.png", "http://images.example/prop_346.png")
    /**
     * 主题色
     */
    private val themeColors = intArrayOf(0xFF9A0045.toInt(), -0x1, 0xFF02456B.toInt(), -0x1, 0xFFEFD4BA.toInt())
    /**
     * 字色
     */
    private val textColors = intArrayOf(0xFF9A0045.toInt(), 0xFFD43999.toInt(), 0xFFDEF7FF.toInt(), 0xFF141C6A.toInt(), 0xFFF7DDFF.toInt())

    /**
     * Dismisses the dialog when the host fragment reports lifecycle state 7 while it is showing;
     * it is registered in init and removed in dismiss.
     */
    private val lifeCycleObserver = object : KGLifeCycleObserver {
        override fun onStateChanged(event: KGLifeCycleEvent, state: Int) {
            if (state == 7 && isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Order matters: initViews fills the view fields that adjustLayout dereferences with !!.
     * initViews also indexes the five-entry style arrays by type, so type must be 0 to 4 or
     * construction throws ArrayIndexOutOfBoundsException.
     */
    init {
        setCanceledOnTouchOutside(true)
        initViews()
        adjustLayout()
        fragment.addLifeCycleObserver(lifeCycleObserver)
        HeartBeatManager2.reportStatistic(KuqunStatEvents.statEvent18325)
    }

    override fun getLayoutResId(): Int {
        return R.layout.kuqun_dialog_heart_certificate
    }

    /**
     * Clearing the decor padding and using MATCH_PARENT width lets the certificate span the full
     * screen width, which adjustLayout's scaling relies on; the height wraps the content.
     */
    override fun initWindow(context: Context) {
        super.initWindow(context)
        val win = window
        if (win != null) {
            win.decorView.setPadding(0, 0, 0, 0)
            val attributes = win.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            win.attributes = attributes
        }
    }

    /**
     * Every close path ends here and unregisters the observer: the close button, a successful
     * save, an empty user list and lifecycle state 7.
     */
    override fun dismiss() {
        super.dismiss()
        fragment.removeLifeCycleObserver(lifeCycleObserver)
    }

    /**
     * Only onGranted captures and saves; a denial does nothing. The statistic is reported on every
     * save tap, whatever the permission outcome.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.kuqun_save_view) {
            PermissionUtils.requestPermissions(fragment.activity, 5, object : PermissionCallback {
                override fun onGranted() {
                    saveBitmap(captureContainer())
                }

                override fun onDenied() {

                }
            })
            HeartBeatManager2.reportStatistic(KuqunStatEvents.statEvent18326)
        } else if (id == R.id.kuqun_close_view) {
            dismiss()
        }
    }

    /**
     * 填充数据，并显示
     *
     * @param finalUser
     * @param value
     */
    fun bindData(finalUser: HeartBeatResult.FinalUser, value: Int) {
        // The dialog is shown before the user check, so a null or empty list makes it appear and
        // then dismiss at once.
        super.show()
        val users = finalUser.users
        if (users.isNullOrEmpty()) {
            dismiss()
            return
        }
        // At most two users are bound because there are only two head and name slots; with a
        // single user only the left slot is filled.
        for (i in users.indices) {
            if (i >= 2) {
                break
            }
            val userInfo = users[i]
            KuqunUtils.loadImage(headImages!![i], userInfo.img, R.dimen.kuqun_heart_certificate_head_size)
            nameViews!![i].text = userInfo.nickName
        }

        // The value is formatted into the string resource and shown in the tip, which initViews
        // coloured with the theme colour.
        tipView!!.text = context.getString(R.string.kuqun_heart_tip_value_receive_new, value)
    }

    fun getFragment(): DelegateFragment {
        return fragment
    }


    /**
     * 初始化View，时间显示，颜色适配等
     */
    private fun initViews() {
        // The casts assume the layout uses these view types; a different type in the layout throws
        // ClassCastException here.
        containerView = findViewById(R.id.kuqun_certificate_container_view)
        headViews = arrayOf(findViewById(R.id.kuqun_left_user_view), findViewById(R.id.kuqun_right_user_view))
        headImages = arrayOf(findViewById(R.id.kuqun_certificate_head_img) as ImageView, findViewById(R.id.kuqun_certificate_head_img2) as ImageView)
        nameViews = arrayOf(findViewById(R.id.kuqun_certificate_name_txt) as TextView, findViewById(R.id.kuqun_certificate_name_txt2) as TextView)

        tipContainer = findViewById(R.id.kuqun_tip_container)
        tipView = findViewById(R.id.kuqun_certificate_tip_txt) as TextView

        //prop image
        val propImage = findViewById(R.id.kuqun_cup_img) as ImageView
        // propImageUrls comes from the companion object and is indexed by the same type;
        // CertificateImageTarget sets the loaded drawable on the view.
        ImageLoader.with(context).load(propImageUrls[type]).callback(CertificateImageTarget(propImage)).into(propImage)
        val themeColor = themeColors[type]
        val dateView = findViewById(R.id.kuqun_date_txt) as TextView
        val ca = Calendar.getInstance()
        // Calendar months are zero-based, hence the +1; the text is built from the device's
        // current date with Chinese year, month and day suffixes.
        val dateString = ca.get(Calendar.YEAR).toString() + "年" + (ca.get(Calendar.MONTH) + 1).toString() + "月" + ca.get(Calendar.DATE).toString() + "日"
        dateView.text = dateString
        dateView.setTextColor(themeColor)
        tipView!!.setTextColor(themeColor)

        saveView = findViewById(R.id.kuqun_save_view)
        val styleImage = findViewById(R.id.kuqun_bottom_bg_img) as ImageView
        val titleView = findViewById(R.id.kuqun_certificate_title_txt) as TextView
        //style image
        Glide.with(context).load(styleImageUrls[type]).into(styleImage)
        titleView.setTextColor(textColors[type])
        val closeView: View = findViewById(R.id.kuqun_close_view)
        saveView!!.setOnClickListener(this)
        closeView.setOnClickListener(this)
    }

    /**
     * 计算撑满全屏后的各原素真实尺寸
     *
     * @param dimen
     * @param scaleRatio
     * @return
     */
    private fun scaleDimension(dimen: Int, scaleRatio: Float): Int {
        // Scales a design dimension and truncates it, for example 100 px at a ratio of 0.75 gives
        // 75.
        return (context.resources.getDimensionPixelSize(dimen) * scaleRatio).toInt()
    }

    /**
     * 布局宽度大于屏宽时，按屏宽缩放各元素尺寸，铺满全屏
     */
    private fun adjustLayout() {
        // Keeps the XML sizes when the design width fits on screen. For example, a design width of
        // 1080 on a 720 screen gives a ratio of about 0.667, so a design height of 1500 becomes
        // 1000.
        val decorWidth = context.resources.getDimensionPixelSize(R.dimen.kuqun_heart_certificate_decorator_width)
        val screenWidth = SystemUtils.getScreenWidth(context)
        if (decorWidth <= screenWidth) {
            return
        }
        val scaleRatio = screenWidth.toFloat() / decorWidth.toFloat()
        val viewHeight = scaleDimension(R.dimen.kuqun_heart_certificate_decorator_height, scaleRatio)

        containerView!!.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        containerView!!.layoutParams.height = viewHeight

        val headSize = scaleDimension(R.dimen.kuqun_heart_certificate_head_size, scaleRatio)
        val headTopMargin = scaleDimension(R.dimen.kuqun_heart_certificate_head_top_margin, scaleRatio)
        val headLeftMargin = scaleDimension(R.dimen.kuqun_heart_certificate_head_left_margin, scaleRatio)
        val headRightMargin = scaleDimension(R.dimen.kuqun_heart_certificate_head_right_margin, scaleRatio)
        // Both slots get the same scaled size and top margin; index 0 takes the left margin value
        // and index 1 the right one.
        for (i in headViews!!.indices) {
            val headView = headViews!![i]
            val headParams = headView.layoutParams as ViewGroup.MarginLayoutParams
            headParams.width = headSize
            headParams.topMargin = headTopMargin
            if (i == 0) {
                headParams.leftMargin = headLeftMargin
            } else {
                headParams.leftMargin = headRightMargin
            }
            headImages!![i].layoutParams.width = headSize
            headImages!![i].layoutParams.height = headSize
        }

        val tipMarginBottom = scaleDimension(R.dimen.kuqun_heart_certificate_tip_margin_bottom, scaleRatio)
        val tipParams = tipContainer!!.layoutParams as ViewGroup.MarginLayoutParams
        tipParams.bottomMargin = tipMarginBottom

        val saveWidth = scaleDimension(R.dimen.kuqun_heart_certificate_save_width, scaleRatio)
        val saveHeight = scaleDimension(R.dimen.kuqun_heart_certificate_save_height, scaleRatio)
        val saveMarginBottom = scaleDimension(R.dimen.kuqun_heart_certificate_save_margin_bottom, scaleRatio)
        val saveParams = saveView!!.layoutParams as ViewGroup.MarginLayoutParams
        saveParams.width = saveWidth
        saveParams.height = saveHeight
        saveParams.bottomMargin = saveMarginBottom
    }

    /**
     * 保存image到文件
     *
     * @param bitmap
     */
    private fun saveBitmap(bitmap: Bitmap?) {
        // A null or recycled bitmap ends the save without any toast.
        if (bitmap == null || bitmap.isRecycled) {
            return
        }
        heartFileName = System.currentTimeMillis().toString() + ""
            // The write runs on Schedulers.io(); the result is observed on the main thread so that
            // the toast, broadcast and dismiss happen on the UI thread.
            Observable.just(bitmap).subscribeOn(Schedulers.io()).map(object : Func1<Bitmap, Pair<Boolean, String>> {
                override fun call(bitmap: Bitmap): Pair<Boolean, String> {
                    return saveImage(bitmap)
                }

                fun saveImage(bitmap: Bitmap): Pair<Boolean, String> {
                    // Any exception from the saver becomes (false, ""), which leads to the generic
                    // failure toast.
                    try {
                        val imageSaver = AdapterManager.getFactory().getImageSaver()
                        return imageSaver.saveBitmap(context, bitmap, "heart_" + heartFileName)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return Pair(false, "")
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<Pair<Boolean, String>> {
                override fun call(result: Pair<Boolean, String>) {
                    onSaveResult(result)
                }

                fun onSaveResult(result: Pair<Boolean, String>) {
                    // Three outcomes. Success with a path sends a media-scan broadcast for the
                    // file, shows a toast and dismisses. An empty path shows a generic failure
                    // toast. Otherwise the second element is shown as the toast message and the
                    // dialog stays open.
                    if (result.first && !TextUtils.isEmpty(result.second)) {
                        val file = DelFile(result.second)
                        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        scanIntent.data = Uri.fromFile(file)
                        getFragment().activity?.sendBroadcast(scanIntent)
                        AppContext.showToast("已保存到系统相册")
                        dismiss()
                    } else if (TextUtils.isEmpty(result.second)) {
                        AppContext.showToast("保存失败，请稍后再试")
                    } else {
                        AppContext.showToast(result.second)
                    }
                }
            })
    }

    /**
     * The old cache is destroyed before rebuilding, so the capture reflects the current content;
     * the white cache background fills any transparent areas. The returned bitmap is the view's
     * own drawing cache.
     */
    private fun captureContainer(): Bitmap? {
        containerView!!.destroyDrawingCache()
        containerView!!.isDrawingCacheEnabled = true
        containerView!!.setDrawingCacheBackgroundColor(Color.WHITE)
        containerView!!.buildDrawingCache()
        return containerView!!.drawingCache
    }

    /**
     * 图片回调
     */
    private class CertificateImageTarget
    /**
     * @param imageView 加载图片imageView
     */
    (private val imageView: ImageView) : ImageLoadCallback2<Any>() {

        // The cast assumes the loader passes a Drawable; any other result type throws
        // ClassCastException.
        override fun onResult(o: Any) {
            showDrawable(o as Drawable)
        }

        private fun showDrawable(result: Drawable) {
            imageView.setImageDrawable(result)
        }
    }

    /**
     * propImageUrls holds five entries in the same type order as styleImageUrls, themeColors and
     * textColors.
     */
    companion object {

        /**
         * 图片地址
         */
        val propImageUrls = arrayOf("http://images.example/prop_390.png", "http://images.example/prop_389.png", "http://images.example/prop_391.png", "http://images.example/prop_387.png", "http://images.example/prop_388.png")
    }
}
