/*
 * Builds a full-screen black frame in code that holds either an image loaded from the "photo" path
 * or a video player for the "video" path. "photo" wins when both are present. The video starts on
 * its own once it is prepared and has the platform's playback controls, and a tap anywhere on the
 * frame closes the screen.
 */
package co.lorbemex.android.activity

import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.ImageRequestBuilder2

/**
 * Shows a chat photo or plays a chat video full screen: the file path comes as the "photo" or the
 * "video" extra (ChatFragment.showPhotoPreview / showVideoPreview).
 */
class UjetMediaPreviewActivity : BaseActivity() {

    /**
     * Holds the image view built in setupViews so it can be reached later; stays null when a video
     * or nothing is shown.
     */
    var photoView: ImageView? = null
    var videoView: VideoView? = null

    override fun setupViews() {
        val frame = FrameLayout(this)
        frame.setBackgroundColor(Color.BLACK)
        val fill = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val photo = intent.getStringExtra("photo")
        val video = intent.getStringExtra("video")
        if (photo != null) {
            val imageView = ImageView(this)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            frame.addView(imageView, fill)
            ImageRequestBuilder2.factory.with(this).setUrl(photo).into(imageView)
            photoView = imageView
        } else if (video != null) {
            val player = VideoView(this)
            // The player fills the frame and is centred in it, so a video with another aspect
            // ratio sits in the middle of the black background.
            frame.addView(player, FrameLayout.LayoutParams(fill).apply { gravity = android.view.Gravity.CENTER })
            // Anchoring the controller to the player places its play, pause and seek bar over the
            // video.
            player.setMediaController(MediaController(this).also { it.setAnchorView(player) })
            player.setVideoPath(video)
            // Playback begins when the player reports the file prepared, without a tap.
            player.setOnPreparedListener { it.start() }
            videoView = player
        } else {
            // With neither extra the screen closes at once.
            finish()
        }
        setContentView(frame)
        frame.setOnClickListener { finish() }
    }
}
