package com.obtafen.dvr.widget.dialog

import android.text.method.ReplacementTransformationMethod

/**
 * Shows typed letters in upper case.
 */
class CapsChar : ReplacementTransformationMethod() {
    override fun getOriginal() = CharArray(26) { 'a' + it }

    override fun getReplacement() = CharArray(26) { 'A' + it }
}
