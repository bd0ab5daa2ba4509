/*
 * Hosts a Fragment inside Compose by creating, in an AndroidView factory, a FrameLayout with a
 * generated view id and putting a fragment built from the factory's Context into that container.
 * Two overloads cover AndroidX and framework fragment managers, and the AppCompatActivity
 * extension delegates to the AndroidX one with its supportFragmentManager. The transaction is
 * issued only when the factory runs, that is, when the view is created.
 */
package com.alletia.scomposecomponents.components

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alletia.skotlinextensions.replaceFragment

@Composable
fun ComposedFragment(
    fragmentManager: FragmentManager,
    fragmentCreation: (Context) -> Fragment
) {
    AndroidView(
        factory = { context ->
            val composedFragmentContainer = FrameLayout(context)
            val containerId = View.generateViewId()
            composedFragmentContainer.id = containerId
            fragmentManager.replaceFragment(containerId,fragmentCreation.invoke(context))
            composedFragmentContainer
        },
        modifier = Modifier.fillMaxSize()
    )
}

@Composable
fun ComposedFragment(
    fragmentManager: android.app.FragmentManager,
    fragmentCreation: (Context) -> android.app.Fragment
) {
    AndroidView(
        factory = { context ->
            val composedFragmentContainer = FrameLayout(context)
            val containerId = View.generateViewId()
            composedFragmentContainer.id = containerId
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(containerId,fragmentCreation.invoke(context))
            fragmentTransaction.commit()
            composedFragmentContainer
        },
        modifier = Modifier.fillMaxSize()
    )
}

@Composable
fun AppCompatActivity.ComposedFragment(fragment: Fragment) {
    ComposedFragment(
        fragmentManager = supportFragmentManager,
        fragmentCreation = { fragment }
    )
}
