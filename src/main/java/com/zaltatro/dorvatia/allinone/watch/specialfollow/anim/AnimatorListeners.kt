package com.zaltatro.dorvatia.allinone.watch.specialfollow.anim

import android.animation.Animator

object AnimatorListeners {
    object Listener1: (Animator) -> Unit {
        override fun invoke(animator: Animator) {
        }
    }

    object Listener2: (Animator) -> Unit {
        override fun invoke(animator: Animator) {
        }
    }

    object Listener3: (Animator) -> Unit {
        override fun invoke(animator: Animator) {
        }
    }

    object Listener4: (Animator) -> Unit {
        override fun invoke(animator: Animator) {
        }
    }
}
