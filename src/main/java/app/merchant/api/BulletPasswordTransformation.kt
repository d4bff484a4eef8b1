/*
 * Masks password text by returning a wrapper of the same length whose every character is a bullet,
 * leaving the real text untouched.
 */
package app.merchant.api

import android.text.method.PasswordTransformationMethod
import android.view.View

object BulletPasswordTransformation : PasswordTransformationMethod() {

    class BulletSequence(private val text: CharSequence?) : CharSequence {

        override val length: Int
            get() = text?.length!!

        override fun get(index: Int): Char {
            return '●'
        }

        /**
         * Slicing wraps the same range of the real text, so the masked length stays aligned with
         * it.
         */
        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = BulletSequence(text?.subSequence(startIndex, endIndex)!!)

    }

    override fun getTransformation(sequence: CharSequence?, view: View?): CharSequence {
        return BulletSequence(sequence)
    }
}
