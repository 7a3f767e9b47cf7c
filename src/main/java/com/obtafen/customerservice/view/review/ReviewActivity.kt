package com.obtafen.customerservice.view.review

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.obtafen.customerservice.R
import com.obtafen.customerservice.widget.immersive

/** A sent picture (contentType 2) or video (4) full screen; a tap closes it. */
class ReviewActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun startReviewActivity(context: Context, content: String, contentType: Int) {
            context.startActivity(Intent(context, ReviewActivity::class.java).putExtra("content", content).putExtra("contentType", contentType))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
        immersive()
        val content = intent.getStringExtra("content")
        val picture = findViewById<ImageView>(R.id.activity_review_iv_picture)
        val video = findViewById<VideoView>(R.id.activity_review_video)
        if (intent.getIntExtra("contentType", 2) == 4) {
            video.visibility = View.VISIBLE
            video.setVideoPath(content)
            video.start()
        } else {
            picture.visibility = View.VISIBLE
            Glide.with(this).load(content).into(picture)
        }
        picture.setOnClickListener { finish() }
        video.setOnClickListener { finish() }
    }
}
