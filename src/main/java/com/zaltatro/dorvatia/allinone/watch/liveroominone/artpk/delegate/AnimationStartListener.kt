package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate

import kotlin.jvm.internal.Ref

class AnimationStartListener(
    private val isFirstStart: Ref.BooleanRef,
    private val targetPosition: Int,
    private val targetOffset: Ref.IntRef,
    private val controller: MvpPrizeDelegate
) : android.animation.Animator.AnimatorListener {

    override fun onAnimationStart(animation: android.animation.Animator?) {
        if (isFirstStart.element) {
            isFirstStart.element = false
            controller.setViewVisible(controller.getContainerLayout(), false)
            controller.moveAvatarToTarget(targetPosition, targetOffset.element)
            val portraitView = controller.getPortraitView()
            if (portraitView != null) {
                portraitView.setOnClickListener(object : android.view.View.OnClickListener {
                    override fun onClick(v: android.view.View?) {
                        controller.resetPkState()
                    }
                })
            }
            controller.setViewVisible(controller.getContainerLayout(), true)
            controller.startEntryAnimation()
        }
    }

    override fun onAnimationEnd(animation: android.animation.Animator?) {
    }

    override fun onAnimationCancel(animation: android.animation.Animator?) {
    }

    override fun onAnimationRepeat(animation: android.animation.Animator?) {
    }
}
