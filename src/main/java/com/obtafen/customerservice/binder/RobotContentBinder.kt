/*
 * Binds chat records from the robot side into rows of a MultiType list. onCreateViewHolder
 * inflates item_robot, ViewHolder caches its child views and wires the email link once, and
 * onBindViewHolder fills one holder per RecordDataBean. contentType picks between the normal
 * content block, which shows text or a resized bitmap, and the hot-question block. Taps on the
 * question frame and on the three question views go to the HotItemClick stored by
 * setHotQClickListener. That listener can be set before or after rows are bound, because it is
 * looked up at click time.
 */
package com.obtafen.customerservice.binder

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.R
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.utils.PixUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.drakeet.multitype.ItemViewBinder

class RobotContentBinder(
    private val mContext: Context
) : ItemViewBinder<RecordDataBean, RobotContentBinder.ViewHolder>() {

    /**
     * Read inside each click lambda rather than at bind time, so while it is null, taps do
     * nothing.
     */
    private var mOnClickListener: HotItemClick? = null

    /**
     * No callback receives the record or the position; the host knows which view was tapped only
     * by which method runs.
     */
    interface HotItemClick {
        fun moreOnClick()

        fun q1OnClick()
        fun q2OnClick()
        fun q3OnClick()
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val root = inflater.inflate(
            R.layout.item_robot, parent, false
        )
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RecordDataBean) {
        // Each case sets the visibility of every block it uses because holders are recycled; an
        // unmatched contentType leaves the previous state in place.
        when (item.contentType) {
            // text
            1 -> {
                holder.norContent.visibility = View.VISIBLE
                holder.clHotQ.visibility = View.GONE
                holder.llText.visibility = View.VISIBLE
                holder.img.visibility = View.GONE

                holder.text.text = item.content
            }
            // picture
            2 -> {
                holder.norContent.visibility = View.VISIBLE
                holder.clHotQ.visibility = View.GONE

                holder.llText.visibility = View.GONE
                // The listener runs before Glide sets the bitmap into holder.img, so the bitmap's
                // size can drive the view's size.
                Glide.with(mContext).asBitmap()
                    .load(item.content)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onResourceReady(
                            resource: Bitmap,
                            model: Any,
                            target: Target<Bitmap>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            val imgWidth = resource.width.toFloat()
                            val imgHeight = resource.height.toFloat()
                            val ratio = imgWidth / imgHeight
                            val inverseRatio = imgHeight / imgWidth
                            val params: ConstraintLayout.LayoutParams
                            // The longer side is fixed at 150 and the shorter one scaled, each
                            // passed through PixUtil.dpToPx. A 400x1000 bitmap gives ratio 0.4, so
                            // 60 by 150. A 1000x400 bitmap gives 150 by 60.
                            if (imgWidth < imgHeight) {
                                params = ConstraintLayout.LayoutParams(
                                    PixUtil.dpToPx(
                                        mContext,
                                        (150 * ratio).toInt()
                                    ), PixUtil.dpToPx(mContext, 150)
                                )

                            } else {
                                params = ConstraintLayout.LayoutParams(
                                    PixUtil.dpToPx(mContext, 150),
                                    PixUtil.dpToPx(
                                        mContext,
                                        (150 * inverseRatio).toInt()
                                    )
                                )
                            }
                            // A fresh ConstraintLayout.LayoutParams has no constraints, so the
                            // image is anchored again: its end goes to the start of iv_profile,
                            // with an end margin of 20.
                            params.endToStart = R.id.iv_profile
                            params.marginEnd = 20
                            holder.img.layoutParams = params
                            return false

                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide handle the failure; the image view keeps
                            // its last size.
                            return false
                        }

                    })
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .into(holder.img)

                holder.img.visibility = View.VISIBLE

            }
            // hot questions
            6 -> {
                holder.norContent.visibility = View.GONE
                holder.clHotQ.visibility = View.VISIBLE
            }
            else -> {
            }
        }


        // A status other than these two leaves the icon as the recycled holder had it.
        when (item.status) {
            // sent
            200 -> {
                holder.status.visibility = View.GONE
            }
            // failed
            504 -> {
                holder.status.visibility = View.VISIBLE
                holder.status.setImageResource(R.drawable.ic_album_download_failure)

            }
        }

        // These handlers are set on every bind and replace the earlier ones on the same views;
        // none of them depends on item.
        holder.flQuestion.setOnClickListener {
            if (mOnClickListener != null) {
                mOnClickListener!!.moreOnClick()
            }
        }
        holder.q1.setOnClickListener{
            if (mOnClickListener != null) {
                mOnClickListener!!.q1OnClick()
            }
        }
        holder.q2.setOnClickListener{
            if (mOnClickListener != null) {
                mOnClickListener!!.q2OnClick()
            }
        }
        holder.q3.setOnClickListener{
            if (mOnClickListener != null) {
                mOnClickListener!!.q3OnClick()
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llText: LinearLayout = itemView.findViewById(R.id.ll_text)
        val text: TextView = itemView.findViewById(R.id.tv_content)
        val img: ImageView = itemView.findViewById(R.id.iv_content)
        val status: ImageView = itemView.findViewById(R.id.iv_status)
        val norContent: ConstraintLayout = itemView.findViewById(R.id.cl_nor_content)
        val clHotQ : ConstraintLayout = itemView.findViewById(R.id.cl_question)
        val flQuestion : FrameLayout = itemView.findViewById(R.id.fl_question)
        val q1: TextView = itemView.findViewById(R.id.tv_q1)
        val q2: TextView = itemView.findViewById(R.id.tv_q2)
        val q3: TextView = itemView.findViewById(R.id.tv_q3)
        val email: TextView = itemView.findViewById(R.id.tv_email_us)

        /**
         * The email link does not depend on the record, so it is wired once per holder instead of
         * on every bind.
         */
        init {
            email.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    try {
                        // The subject and body are empty; the recipient goes into both the mailto
                        // URI and EXTRA_EMAIL.
                        openEmail(view!!.context,"","","support@helpdesk.example")
                    } catch (e: ActivityNotFoundException) {
                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the intent, so the user sees a long toast instead of a crash.
                        Toast.makeText(itemView.context, "No Email App can send email", Toast.LENGTH_LONG).show()
                    }                }
            })
        }


        /**
         * address 地址
         * title  邮件标题
         * content 邮件内容
         */
        private fun openEmail(context: Context, title: String, content: String, address: String) {
            // ACTION_SENDTO with a mailto: URI limits the matching activities to apps that handle
            // that scheme.
            val uri = Uri.parse("mailto:$address")
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            intent.putExtra(Intent.EXTRA_EMAIL, address)
            intent.putExtra(Intent.EXTRA_SUBJECT, title)
            intent.putExtra(Intent.EXTRA_TEXT, content)
            context.startActivity(intent)
        }
    }

    /**
     * Replaces any earlier listener; because clicks read the field when they happen, rows already
     * on screen use the new one.
     */
    fun setHotQClickListener(onClickListener: HotItemClick) {
        mOnClickListener = onClickListener
    }
}
