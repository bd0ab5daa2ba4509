/*
 * Shows the image named by the "url" extra, loaded by Glide into the photo view; the back button
 * or a missing URL closes the activity.
 */
package com.alletia.community.activities

import android.os.Bundle
import com.bumptech.glide.Glide
import com.alletia.community.databinding.ActivityImageViewBinding
import com.alletia.community.objects.CommunityActivity

class ImageViewActivity  : CommunityActivity() {
    // Inflating the binding also sets it as the content view
    private val binding : ActivityImageViewBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityImageViewBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }
    private val url : String? by lazy { intent.extras?.getString("url") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.back.setOnClickListener {
            finish()
        }
        // Without extras or the "url" key, url is null and the activity finishes at once.
        url?.run {
            Glide.with(this@ImageViewActivity).load(this).into(binding.photo)
        } ?: finish()
    }
}
