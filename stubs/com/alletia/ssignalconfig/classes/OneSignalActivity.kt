// Stand-in for the maker's com.alletia.ssignalconfig library, which no registry serves: the
// activities' base.
package com.alletia.ssignalconfig.classes

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import kotlin.math.roundToInt

open class OneSignalActivity : AppCompatActivity() {

    val mContext: Context
        get() = this

    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()
}
