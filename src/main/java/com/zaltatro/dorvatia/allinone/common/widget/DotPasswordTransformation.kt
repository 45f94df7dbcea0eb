/*
 * Masks password text by showing a bullet for every character while keeping the text's real
 * length.
 */
package com.zaltatro.dorvatia.allinone.common.widget

import android.text.method.PasswordTransformationMethod
import android.view.View

class DotPasswordTransformation : PasswordTransformationMethod() {

    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        return DotSequence(source)
    }

    private class DotSequence(private val source: CharSequence) : CharSequence {

        override val length: Int get() = source.length

        override fun get(index: Int): Char = '\u2022'

        /**
         * A slice wraps the sliced source, so it stays all bullets and matches the slice length.
         */
        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            return DotSequence(source.subSequence(startIndex, endIndex))
        }

    }

}
