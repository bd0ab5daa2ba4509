/*
 * Inflates activity_image_view and holds its root FrameLayout, photo image and back button, each
 * found by id once when the layout is inflated.
 */
package com.alletia.community.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.alletia.community.R

/**
 * View binding of activity_image_view, as Android's Gradle plugin would generate it.
 */
class ActivityImageViewBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val photo: ImageView,
    @JvmField val back: Button
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityImageViewBinding {
            // A null parent with attachToRoot false leaves the tree detached, for the activity to
            // set as its content; the cast throws if the layout's root is another type.
            val root = inflater.inflate(R.layout.activity_image_view, null, false) as FrameLayout
            return ActivityImageViewBinding(root, root.requireViewById(R.id.photo), root.requireViewById(R.id.back))
        }
    }
}
