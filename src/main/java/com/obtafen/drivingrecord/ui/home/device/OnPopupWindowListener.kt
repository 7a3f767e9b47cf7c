/*
 * Callbacks GradePopupWindow uses to report star ratings, the later prompt and drags.
 */
package com.obtafen.drivingrecord.ui.home.device

interface OnPopupWindowListener {
    fun onClickResultWhitStarNum(starNum: Int)
    fun onClick()
    fun onMovingUp()
    fun onClickLater()
}
