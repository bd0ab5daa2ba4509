/*
 * Robolectric tests of shared components: the activity and Compose location finders fed by a
 * shadowed LocationManager, the web view's script injection, the pointing and trapeze shapes
 * measured through their outline paths, two previews and the fragment host. Callbacks record
 * latitudes in a list, so each assertion checks which locations arrived and in what order. The
 * main-looper clock is moved with advance, or by the Compose rule's waitForIdle in tests that run
 * on its TestActivity.
 */
package com.alletia.community

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Region
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.alletia.community.activities.PwdRecoveryActivity
import com.alletia.community.activities.TestActivity
import com.alletia.community.ui.theme.ThemePreview
import com.alletia.sbaseobjects.tools.NewLocationFinder
import com.alletia.scomposecomponents.components.ComposedFragment
import com.alletia.scomposecomponents.components.CornerType
import com.alletia.scomposecomponents.components.SWebView
import com.alletia.scomposecomponents.components.ShapeCorner
import com.alletia.scomposecomponents.components.ShapeDecoration
import com.alletia.scomposecomponents.helpers.ComposeLocationFinder
import com.alletia.scomposecomponents.shapes.PointingPreview
import com.alletia.scomposecomponents.shapes.PointingShape
import com.alletia.scomposecomponents.shapes.TrapezeShape
import com.alletia.scomposecomponents.shapes.TrapezeShapeSide
import com.google.accompanist.permissions.rememberPermissionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {

    /**
     * The rule launches TestActivity before each test; the Compose tests replace its content with
     * setContent.
     */
    @get:Rule
    val rule = createAndroidComposeRule<TestActivity>()

    /**
     * Lazy because the application context exists only once Robolectric has set up the test. The
     * shadow lets tests set the last known location, switch the provider on or off and push live
     * locations.
     */
    private val locations by lazy { shadowOf(app.getSystemService(LocationManager::class.java)) }
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private val fixes = mutableListOf<Double>()

    /**
     * Only the latitude differs between these locations, so it tells which one reached a callback.
     */
    private fun fix(lat: Double) = Location(GPS_PROVIDER).apply { latitude = lat; longitude = 2.0 }

    private fun assertGpsDialogShown() =
        assertEquals("Location is off", shownDialog!!.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())

    /** The finder must come before its activity is started */
    private fun finder(): NewLocationFinder {
        val controller = Robolectric.buildActivity(PwdRecoveryActivity::class.java).create()
        return NewLocationFinder(controller.get()).also { controller.start().resume() }
    }

    @Test
    fun locationFinderGivesTheCachedThenLiveFixThenIgnoresRequestsForAMinute() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        locations.setLastKnownLocation(GPS_PROVIDER, fix(1.0))
        val finder = finder()
        assertTrue(finder.getLocation { lat, _, _ -> fixes += lat })
        locations.simulateLocation(fix(2.0))
        // advance(0) runs the tasks already posted to the main looper without moving its clock.
        advance(0)
        // The cached location 1.0 comes first and the simulated 2.0 after it.
        assertEquals(listOf(1.0, 2.0), fixes)

        // An immediate second request returns false and its callback never runs, so the -1.0
        // marker never appears.
        assertFalse(finder.getLocation { _, _, _ -> fixes += -1.0 })
        advance(0)
        assertEquals(listOf(1.0, 2.0), fixes)
    }

    @Test
    fun locationFinderWithGpsOffShowsTheEnableDialogHalfASecondLater() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        locations.setProviderEnabled(GPS_PROVIDER, false)
        // With GPS off the request returns false, and the dialog appears exactly 500 ms later:
        // nothing at 499 ms, the dialog at 500.
        assertFalse(finder().getLocation { lat, _, _ -> fixes += lat })
        advance(499)
        assertNull(shownDialog)
        advance(1)
        assertGpsDialogShown()
    }

    @Test
    fun locationFinderAsksForThePermissionAndAnswersOnceGranted() {
        locations.setLastKnownLocation(GPS_PROVIDER, fix(1.0))
        val finder = finder()
        // Without the permission the request still returns true, but it only asks for
        // ACCESS_FINE_LOCATION and delivers nothing yet.
        assertTrue(finder.getLocation { lat, _, _ -> fixes += lat })
        val request = shadowOf(finder.activity!!).lastRequestedPermission
        assertEquals(listOf(ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        assertTrue(fixes.isEmpty())

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // The grant reaches the finder through the activity's own result callback, with the
        // request code the finder used, after which the cached location 1.0 arrives.
        finder.activity!!.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        advance(0)
        assertEquals(listOf(1.0), fixes)
    }

    private fun composeFinder(): ComposeLocationFinder {
        lateinit var finder: ComposeLocationFinder
        // rememberPermissionState is composable, so the finder is built inside the composition;
        // waitForIdle runs that composition so the lateinit variable is set before it is returned.
        rule.activity.setContent { finder = ComposeLocationFinder(rule.activity, rememberPermissionState(ACCESS_FINE_LOCATION)) }
        rule.waitForIdle()
        return finder
    }

    @Test
    fun composeLocationFinderGivesAFixAndIgnoresRequestsForAMinute() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val finder = composeFinder()
        // No last known location is set here, so only the live location 2.0 arrives.
        assertTrue(finder.getLocation { lat, _, _ -> fixes += lat })
        locations.simulateLocation(fix(2.0))
        rule.waitForIdle()
        assertEquals(listOf(2.0), fixes)

        assertFalse(finder.getLocation { _, _, _ -> fixes += -1.0 })
        rule.waitForIdle()
        assertEquals(listOf(2.0), fixes)
    }

    @Test
    fun composeLocationFinderWithGpsOffShowsTheEnableDialog() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        locations.setProviderEnabled(GPS_PROVIDER, false)
        assertFalse(composeFinder().getLocation { lat, _, _ -> fixes += lat })
        rule.waitForIdle()
        assertGpsDialogShown()
    }

    @Test
    fun listeningAgainReplacesTheListenerSoStopEndsTheUpdates() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val compose = composeFinder()
        val finder = finder()
        repeat(2) {
            compose.listenForLocations(true) { lat, _, _ -> fixes += lat }
            finder.listenForLocations(true) { lat, _, _ -> fixes += lat }
        }
        locations.simulateLocation(fix(1.0))
        advance(0)
        // One simulated location gives one value per finder, 1.0 twice in all, so the second
        // listen replaced the first listener instead of adding another.
        assertEquals(listOf(1.0, 1.0), fixes)

        compose.stop()
        finder.stop()
        advance(0)
        locations.simulateLocation(fix(2.0))
        advance(0)
        // After stop, the location 2.0 reaches neither finder.
        assertEquals(listOf(1.0, 1.0), fixes)
    }

    @Test
    fun webViewInjectsTheScriptsOnceOrOnEveryLoad() {
        val asked = mutableListOf<String>()
        val onlyOnce = mutableStateOf(true)
        rule.activity.setContent {
            // The first view reads its flag from state, so a later recomposition can flip it; the
            // second view injects on every load.
            SWebView(data = "<p/>", onPageLoadedJavascriptInjection = { asked += "once:$it"; listOf("once()") }, javascriptInjectionOnlyOnce = onlyOnce.value)
            SWebView(data = "<p/>", onPageLoadedJavascriptInjection = { asked += "each:$it"; listOf("each()") }, javascriptInjectionOnlyOnce = false)
        }
        rule.waitForIdle()
        // descendants walks the tree depth first, so the first WebView found is the one injecting
        // once.
        val (once, each) = rule.activity.window.decorView.descendants().filterIsInstance<WebView>().toList()
        // Calls the view's client directly with one fixed URL, as a finished load would, without
        // loading anything.
        fun load(view: WebView) = shadowOf(view).webViewClient.onPageFinished(view, "https://a/")
        repeat(2) { load(once); load(each) }
        // Two rounds: the once view asks on the first load and skips the repeated URL, while the
        // other asks both times, giving three entries.
        assertEquals(listOf("once:https://a/", "each:https://a/", "each:https://a/"), asked)
        assertEquals("once()", shadowOf(once).lastEvaluatedJavascript)

        // A flag changed by recomposition holds from the next load
        onlyOnce.value = false
        rule.waitForIdle()
        // With the flag now false, the once view asks again for the same URL, making four entries.
        load(once)
        assertEquals("once:https://a/", asked.last())
        assertEquals(4, asked.size)
    }

    /**
     * A 100 by 50 size at density 1 makes each dp one pixel; the cast fails if the shape gives a
     * rectangle or rounded outline instead of a path.
     */
    private fun outline(shape: PointingShape) =
        (shape.createOutline(Size(100f, 50f), LayoutDirection.Ltr, Density(1f)) as Outline.Generic).path

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pointingShapeLowersTheBodyAndDrawsTheArrowAboveIt() {
        // With only a corner radius the outline starts at the top edge.
        assertEquals(0f, outline(PointingShape(roundedCornerDp = 8.dp)).getBounds().top)
        for (corner in listOf(CornerType.ROUNDED, CornerType.CUT)) {
            val pointing = outline(PointingShape(
                decoration = ShapeCorner(corner, 8.dp).let { ShapeDecoration(it, it, it, it) },
                pointingPosition = 40.dp, pointingHeight = 6.dp, pointingSpace = 10.dp, pointingWidth = 16.dp))
            // The arrow tip sits at pointingSpace 10 minus pointingHeight 6, so the bounds start
            // at y 4 for both corner types.
            assertEquals("$corner", Rect(0f, 4f, 100f, 50f), pointing.getBounds())
            // Above the body, lowered by pointingSpace, only the arrow: 16 wide, tip at space - height
            val aboveBody = Path().apply { op(pointing, Path().apply { addRect(Rect(0f, 0f, 100f, 10f)) }, PathOperation.Intersect) }
            // The arrow spans x 32 to 48: its width of 16 is centred on pointingPosition 40.
            assertEquals("$corner", Rect(32f, 4f, 48f, 10f), aboveBody.getBounds())
            // The body's top-start corner is cut or rounded away
            assertFalse("$corner", Region().apply { setPath(pointing.asAndroidPath(), Region(0, 0, 100, 50)) }.contains(0, 10))
        }
    }

    @Test
    fun previewsShowAndPointingPreviewMovesTheArrow() {
        rule.activity.setContent { ThemePreview() }
        rule.onNodeWithText("Hola").assertExists()
        rule.activity.setContent { PointingPreview() }
        // One click on the first "+" moves the arrow, and the label then reads 33.0.dp.
        rule.onAllNodesWithText("+")[0].performClick()
        rule.onNodeWithText("33.0.dp").assertExists()
    }

    @Test
    fun composedFragmentPlacesTheFragment() {
        val activity = Robolectric.buildActivity(PwdRecoveryActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.setContent { activity.ComposedFragment(fragment) }
        // advance(0) lets the fragment transaction run on the main looper before the checks.
        advance(0)
        assertTrue(fragment.isAdded)
        assertTrue(activity.supportFragmentManager.fragments.contains(fragment))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun trapezeSlantsOnlyTheTopStartSide() {
        // Builds the 200 by 100 outline and tests one pixel with a Region clipped to the shape's
        // size.
        fun covers(side: TrapezeShapeSide, x: Int, y: Int): Boolean {
            val path = (TrapezeShape(side).createOutline(Size(200f, 100f), LayoutDirection.Ltr, Density(1f)) as Outline.Generic).path
            return Region().apply { setPath(path.asAndroidPath(), Region(0, 0, 200, 100)) }.contains(x, y)
        }
        // The point (2, 10) near the top-start corner is cut away only when that side slants; the
        // centre stays covered either way.
        assertFalse(covers(TrapezeShapeSide.TOP_START, 2, 10))
        assertTrue(covers(TrapezeShapeSide.TOP_END, 2, 10))
        assertTrue(covers(TrapezeShapeSide.TOP_START, 100, 50))
    }
}
