/*
 * Shows a player's video on a VideoView, sizing itself to the screen stretched to a 9:16 shape and
 * wiring the texture lifecycle to the player. When a texture becomes available, it is wrapped in a
 * Surface and handed to the player's renderer. Size changes are passed on, and destruction
 * releases the surface. Each event is also forwarded to surfaceTextureListener when one is set.
 * pauseRendering stops the player from being attached or resized until resumeRendering is called.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.playermanager.VideoView;

/**
 * Im播放
 */

public class ImLivePreview extends VideoView
{
	/**
	 * When true and both sizes are non-zero, onMeasure ignores the parent's specs and uses the
	 * 9:16 size.
	 */
	private boolean fixedAspectRatio = true;
	private TextureView.SurfaceTextureListener surfaceTextureListener;
	private int surfaceWidth;
	private int surfaceHeight;
	private boolean renderingPaused;

	public ImLivePreview(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);

		initSurfaceSize();
	}

	public void setFixedAspectRatio(boolean fixed)
	{
		fixedAspectRatio = fixed;
	}

	public void pauseRendering()
	{
		renderingPaused = true;
	}

	public void resumeRendering()
	{
		renderingPaused = false;
	}

	private void initSurfaceSize()
	{
		Context context = getContext();
		surfaceWidth = DisplayUtils.getScreenWidth(context);
		surfaceHeight = DisplayUtils.getScreenHeight(context);

		// 调整到16：9
		if (surfaceWidth * 16 < surfaceHeight * 9)
		{
			surfaceWidth = surfaceHeight * 9 / 16;
		} else if (surfaceWidth * 16 > surfaceHeight * 9)
		{
			surfaceHeight = surfaceWidth * 16 / 9;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (surfaceWidth != 0 && surfaceHeight != 0 && fixedAspectRatio)
		{
			setMeasuredDimension(surfaceWidth, surfaceHeight);
		} else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
	{
		Log.d("SVPlayerView", "onSurfaceTextureAvailable width " + width + " height " + height);
		this.pendantView = new Surface(surface);
		this.textureWidth = width;
		this.textureHeight = height;
		// While rendering is paused, the new Surface and size are still recorded and only the
		// player calls are skipped; otherwise any previous renderer is released before a new one
		// is built on this Surface.
		if (null != player && !renderingPaused)
		{
			player.releaseNewRender();
			player.initNewRender(this.pendantView, width, height);
		}

		if (surfaceTextureListener != null)
		{
			surfaceTextureListener.onSurfaceTextureAvailable(surface, width, height);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
	{
		super.onSurfaceTextureSizeChanged(surface, width, height);
		if (surfaceTextureListener != null)
		{
			surfaceTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
		}

		if (null != player && !renderingPaused)
		{
			player.surfaceChange(this.pendantView, width, height);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
	{
		Log.d("SVPlayerView", "onSurfaceTextureDestroyed");
		releaseSurface();
		if (surfaceTextureListener != null)
		{
			surfaceTextureListener.onSurfaceTextureDestroyed(surface);
		}
		// Returning true tells the TextureView that the SurfaceTexture may be released after this
		// call, so nothing may draw into it afterward.
		return true;
	}
}
