/*
 * A standalone activity that shows a themed "Hello Android!" text, with a Compose preview of the
 * same greeting.
 */
package com.alletia.community.activities

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.alletia.community.ui.theme.CommunityTheme

class TestActivity: ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            CommunityTheme {
                Greeting("Android")
            }
        }
    }
}

@Composable
fun Greeting(name: String) {
    Text(text = "Hello $name!")
}

/**
 * Runs only in the IDE preview, with the theme and argument used in onCreate.
 */
@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    CommunityTheme {
        Greeting("Android")
    }
}
