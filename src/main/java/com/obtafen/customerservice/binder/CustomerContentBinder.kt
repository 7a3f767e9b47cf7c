/*
 * Binds chat records sent by the customer into RecyclerView rows for a MultiType adapter.
 * onCreateViewHolder inflates item_customer, ViewHolder caches its child views, and
 * onBindViewHolder fills one holder per RecordDataBean. Each bind loads the signed-in user's photo
 * as the avatar, picks the text view or the image view by contentType, and shows or hides the
 * status icon by status. Picture and video records load as bitmaps, and once a bitmap's size is
 * known it resizes the image view. Clicks reach the host only through the OnItemClickListener
 * stored by setOnClickListener, and only rows bound after it is set get click handlers.
 */
package com.obtafen.customerservice.binder

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.R
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.utils.PixUtil
import com.obtafen.platformapi.user.UserManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.drakeet.multitype.ItemViewBinder

/**
 * mContext serves the content image loads and PixUtil.dpToPx sizing; the avatar load uses the
 * holder's own view instead.
 */
class CustomerContentBinder(
    private val mContext: Context
) : ItemViewBinder<RecordDataBean, CustomerContentBinder.ViewHolder>() {

    /**
     * Null until setOnClickListener is called; onBindViewHolder reads it at bind time, so rows
     * bound before it is set get no handlers until they are bound again.
     */
    private var mOnClickListener: OnItemClickListener? = null

    /**
     * Both callbacks receive the bound record and holder.layoutPosition, which is read when the
     * tap happens, so the position reflects any moves since the bind.
     */
    interface OnItemClickListener {
        fun statusOnClick(item: RecordDataBean, position: Int)

        fun mediaFileOnClick(item: RecordDataBean, position: Int)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): CustomerContentBinder.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the root's layout params are resolved against it.
        val root = inflater.inflate(
            R.layout.item_customer, parent, false
        )
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: CustomerContentBinder.ViewHolder, item: RecordDataBean) {

        // Reloaded on every bind because recycled holders may still show an earlier load;
        // RoundedCorners takes a radius of 20 pixels, and Glide.with(holder.itemView) ties the
        // request to that view.
        Glide.with(holder.itemView)
            .load(UserManager.getInstance().user!!.photo)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
            .into(holder.profile)


        // Each branch sets every view it uses to VISIBLE or GONE because holders are recycled; a
        // contentType outside these cases changes nothing, so the row keeps whatever the previous
        // record left.
        when (item.contentType) {
            // text
            1 -> {
                holder.text.visibility = View.VISIBLE
                holder.img.visibility = View.GONE
                holder.videoCover.visibility = View.GONE

                holder.text.text = item.content
            }

            // picture
            2 -> {
                holder.text.visibility = View.GONE
                holder.videoCover.visibility = View.GONE

                // The listener receives the decoded bitmap before Glide puts it into holder.img,
                // so the bitmap's size can reshape the view first.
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
                            val params: RelativeLayout.LayoutParams
                            // The longer side is fixed at 150 and the shorter one scaled, each
                            // passed through PixUtil.dpToPx. A 300x600 bitmap gives ratio 0.5, so
                            // 75 by 150. An 800x400 bitmap gives inverseRatio 0.5, so 150 by 75. A
                            // square bitmap takes the else branch as 150 by 150. toInt truncates,
                            // so 150 * 0.333 becomes 49.
                            if (imgWidth < imgHeight) {
                                params =
                                    RelativeLayout.LayoutParams(
                                        PixUtil.dpToPx(
                                            mContext,
                                            (150 * ratio).toInt()
                                        ), PixUtil.dpToPx(mContext, 150)
                                    )

                            } else {
                                params =
                                    RelativeLayout.LayoutParams(
                                        PixUtil.dpToPx(mContext, 150),
                                        PixUtil.dpToPx(
                                            mContext,
                                            (150 * inverseRatio).toInt()
                                        )
                                    )
                            }
                            // The new params carry no layout rules besides this end margin of 20.
                            params.marginEnd = 20
                            holder.img.layoutParams = params
                            // Returning false lets Glide go on to set the bitmap into holder.img.
                            return false

                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false leaves the failure to Glide; the view keeps its last
                            // size, and this request sets no error image.
                            return false
                        }

                    })
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .into(holder.img)

                holder.img.visibility = View.VISIBLE
            }

            // video
            4 -> {
                holder.text.visibility = View.GONE

                // Same load and sizing as the picture case, with item.content as the source;
                // unlike that case, videoCover is made visible once the request starts.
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
                            val params: RelativeLayout.LayoutParams
                            if (imgWidth < imgHeight) {
                                params =
                                    RelativeLayout.LayoutParams(
                                        PixUtil.dpToPx(
                                            mContext,
                                            (150 * ratio).toInt()
                                        ), PixUtil.dpToPx(mContext, 150)
                                    )

                            } else {
                                params =
                                    RelativeLayout.LayoutParams(
                                        PixUtil.dpToPx(mContext, 150),
                                        PixUtil.dpToPx(
                                            mContext,
                                            (150 * inverseRatio).toInt()
                                        )
                                    )
                            }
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
                            return false
                        }

                    })
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .into(holder.img)

                holder.img.visibility = View.VISIBLE
                holder.videoCover.visibility = View.VISIBLE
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




        // Checked once per bind. The !! inside the lambdas relies on this check and on the field
        // never going back to null, which setOnClickListener cannot do because its parameter is
        // non-null.
        if (mOnClickListener != null) {
            holder.status.setOnClickListener{
                mOnClickListener!!.statusOnClick(item, holder.layoutPosition)
            }
            holder.img.setOnClickListener{
                mOnClickListener!!.mediaFileOnClick(item,holder.layoutPosition)
            }
        }

    }


    /**
     * Looks up each child once per holder, so binds do not repeat findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val profile: ImageView = itemView.findViewById(R.id.iv_profile)
        val llText: RelativeLayout = itemView.findViewById(R.id.ll_text)
        val text: TextView = itemView.findViewById(R.id.tv_content)
        val img: ImageView = itemView.findViewById(R.id.iv_content)
        val status: ImageView = itemView.findViewById(R.id.iv_status)
        val videoCover: ImageView = itemView.findViewById(R.id.iv_video_cover)
    }

    /**
     * Replaces any previous listener; it takes effect only for rows bound afterwards.
     */
    fun setOnClickListener(onClickListener: OnItemClickListener) {
        mOnClickListener = onClickListener
    }


}
