package com.zaltatro.android.kuqun.kuqunchat.chatitem;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.app.msgchat.cache.ChatImageCache;
import com.zaltatro.android.kuqun.KuqunResources.DimenRes;
import com.zaltatro.android.kuqun.KuqunResources.DrawableRes;
import com.zaltatro.android.kuqun.KuqunResources.IdRes;
import com.zaltatro.android.kuqun.KuqunResources.LayoutRes;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatBaseFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.ImageMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgListCallback;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

public class KuqunImageDelegate extends BaseMsgItem {
	private KuqunChatBaseFragment fragment;
	private int imageSize = 0;

	public KuqunImageDelegate(KuqunChatBaseFragment fragment,
			MsgListCallback msgListCallback,
			MemberOpDialogHelper.MemberActionCallback memberActionCallback) {
		super(fragment, msgListCallback, memberActionCallback);
		this.fragment = fragment;
		this.imageSize = context.getResources().getDimensionPixelSize(
				DimenRes.kuqun_msg_image_size);
	}

	private View.OnClickListener imageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == IdRes.kuqun_msg_image || id == IdRes.kuqun_msg_image_second
					|| id == IdRes.kuqun_msg_image_thumb) {
				if (!UserInfoHelper.isKuqunEnabled()) {
					SystemUtils.muteAudio(context);
					return;
				}
				KuqunMsgEntityForUI msg = (KuqunMsgEntityForUI) v
						.getTag(MsgDelegate.TAG_MSG);
				AdapterManager.getFactory().getImagePreviewAdapter().openImagePreview(fragment.getHostContext(), msg);
			}
		}
	};

	@Override
	public int getLayoutRes() {
		return LayoutRes.kuqun_chat_item_image;
	}

	@Override
	public MsgDelegate.MsgHolder createHolder(View itemView) {
		ImageHolder holder = (ImageHolder) itemView.getTag();
		if (holder == null) {
			holder = new ImageHolder(itemView);
			holder.imageView.setOnClickListener(imageClickListener);
			holder.imageView2.setOnClickListener(imageClickListener);
			holder.thumbView.setOnClickListener(imageClickListener);
			holder.imageView.setOnLongClickListener(longClickListener);
			holder.imageView2.setOnLongClickListener(longClickListener);
			holder.thumbView.setOnLongClickListener(longClickListener);
			itemView.setTag(holder);
		}
		return holder;
	}

	@Override
	public void bindView(final MsgHolder holder, KuqunMsgEntityForUI msg,
			int position) {
		super.bindView(holder, msg, position);
		final ImageHolder imageHolder = (ImageHolder) holder;
		final ImageMessage body = (ImageMessage) msg.getMsgContent();

		imageHolder.imageView.setTag(TAG_MSG, msg);
		imageHolder.imageView2.setTag(TAG_MSG, msg);
		imageHolder.thumbView.setTag(TAG_MSG, msg);
		String thumbUrl = "";

		if (com.zaltatro.dorvatia.allinone.AppRuntime.isDorvatiaApp()) {
			thumbUrl = "";
		} else {
			if (FileUtils.isFileExist(body.getLocPath())
					&& FileUtils.isFileReadable(body.getLocPath()))
				thumbUrl = "file://" + body.getLocPath();
			else {
				String localPath = body.isOriginal() ? ChatImageCache.getLocalPath(
						body.getUrl(), body.getLargeUrl())
						: ChatImageCache.getLocalPath("", body.getUrl());
				if (!TextUtils.isEmpty(localPath)) {
					thumbUrl = "file://" + localPath;
				} else {
					thumbUrl = body.getThumbnailUrl();
				}
			}

		}

		// 已经显示过的就不再显示
		String tempUrl = (String) imageHolder.imageView.getTag(IdRes.kuqun_tag_image_key);
		String tempUrl2 = (String) imageHolder.imageView2
				.getTag(IdRes.kuqun_tag_image_key);
		String msgId = String.valueOf(msg.msgid);

		if ((TextUtils.isEmpty(tempUrl2) || !tempUrl2.equals(msgId))
				&& (TextUtils.isEmpty(tempUrl) || !tempUrl.equals(thumbUrl))) {
			showOnlyFirst(imageHolder.imageView2, imageHolder.imageView,
					imageHolder.thumbView);

		}
		imageHolder.imageView.setTag(IdRes.kuqun_tag_image_key, thumbUrl);
		imageHolder.imageView2.setTag(IdRes.kuqun_tag_image_key, msgId);

		if (!com.zaltatro.dorvatia.allinone.AppRuntime.isDorvatiaApp()) {
			final String finalUrl = thumbUrl;
			ImageLoader.with2(fragment.getHostContext()).load(thumbUrl)
					.targetSize(imageSize, imageSize).setRadius(10)
					.scaleType(ImageView.ScaleType.FIT_CENTER)
					.listener(new ImageLoadCallback() {
						@Override
						public void onResult(Object result) {
							if (!finalUrl.equals(imageHolder.imageView.getTag(IdRes.kuqun_tag_image_key))) {
								return;
							}
							onBitmapLoaded((Bitmap) result);
						}

						public void onBitmapLoaded(Bitmap bitmap) {

							if (bitmap != null && !bitmap.isRecycled()) {
								imageHolder.imageView.setImageBitmap(bitmap);
								showOnlyFirst(imageHolder.imageView,
										imageHolder.thumbView,
										imageHolder.imageView2);

								com.zaltatro.android.app.msgchat.ChatImageLoadTracker
										.onImageLoadResult("",
												finalUrl, true);
							}

						}

						@Override
						public void onError(boolean mainUiThread) {
							if (!finalUrl.equals(imageHolder.imageView.getTag(IdRes.kuqun_tag_image_key))) {
								return;
							}
							imageHolder.thumbView
									.setImageResource(DrawableRes.kuqun_image_load_failed);
							showOnlyFirst(imageHolder.thumbView,
									imageHolder.imageView,
									imageHolder.imageView2);

							com.zaltatro.android.app.msgchat.ChatImageLoadTracker
									.onImageLoadResult("", finalUrl, false);
						}
					}).submitDirect();
		}
		// 聊天气泡
		BubbleStyleUtils.applyBubbleBackground(imageHolder.contentContainer);

		BubbleStyleUtils.resetTopMargin(imageHolder.statusView, imageHolder.updateVisibility());

	}

	private void showOnlyFirst(View visible, View drop1, View drop2) {
		visible.setVisibility(View.VISIBLE);
		drop1.setVisibility(View.GONE);
		drop2.setVisibility(View.GONE);
	}

	private static class ImageHolder extends BaseMsgHolder {
		ImageView thumbView;
		ImageView imageView;
		ImageView imageView2;
		ViewGroup contentContainer;
		View statusView;

		public ImageHolder(View v) {
			super(v);
			contentContainer = (ViewGroup) v.findViewById(IdRes.kuqun_msg_image_container);
			imageView = (ImageView) v.findViewById(IdRes.kuqun_msg_image);
			imageView2 = (ImageView) v
					.findViewById(IdRes.kuqun_msg_image_second);
			thumbView = (ImageView) v.findViewById(IdRes.kuqun_msg_image_thumb);
			statusView = v.findViewById(IdRes.kuqun_msg_image_status);
		}
	}
}
