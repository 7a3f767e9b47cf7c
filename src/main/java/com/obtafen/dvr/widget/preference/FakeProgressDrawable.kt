/*
 * Draws a fixed placeholder for a progress bar: the whole bounds as a filled and outlined rounded
 * rectangle, then the left part filled again in the secondary color. One Paint is shared by all
 * three draws, so each step sets its style and color first.
 */
package com.obtafen.dvr.widget.preference

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class FakeProgressDrawable(
  private val corners: Float,
  private val strokeSize: Float,
  private val strokeColor: Int,
  private val backgroundColor: Int,
  private val secondaryBackgroundColor: Int
) : Drawable() {

  private val paint = Paint().apply {
    isAntiAlias = true
    strokeWidth = strokeSize
  }

  override fun draw(canvas: Canvas) {
    val rectF = RectF(bounds)

    paint.style = Paint.Style.FILL
    paint.color = backgroundColor
    canvas.drawRoundRect(rectF, corners, corners, paint)

    paint.style = Paint.Style.STROKE
    paint.color = strokeColor
    canvas.drawRoundRect(rectF, corners, corners, paint)

    // For bounds 0..500 wide, right becomes 100, so a fifth is highlighted, from the left edge.
    rectF.right = rectF.left + rectF.width() * 0.2F
    paint.style = Paint.Style.FILL
    paint.color = secondaryBackgroundColor
    canvas.drawRoundRect(rectF, corners, corners, paint)
  }

  /**
   * The alpha and color filter setters do nothing, so the constructor colors are always drawn as
   * given.
   */
  override fun getOpacity(): Int = PixelFormat.TRANSPARENT

  override fun setAlpha(alpha: Int) {
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
  }

}
