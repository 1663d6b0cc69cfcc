/*
 * Opens the intro from the main screen's title and steps through it with the Próximo button. The
 * test checks the first and tenth slide titles and that the last press finishes the activity.
 */
package com.obvovio.maquinetascalculadoras

import android.view.View
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The intro, opened from the main screen's title. */
@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {

    @Before
    fun setUp() {
        noAnimations()
        internet(true)
    }

    @Test
    fun titleOpensTheIntroAndItsTenSlidesStepToTheEnd() {
        val principal = launch(PrincipalActivity::class.java).get()
        principal.click(R.id.textView)
        val intro = next<IntroActivity>(principal).get()

        fun shown(text: String): List<View> {
            // Several fragments may be attached, but only the resumed one is the slide on screen.
            val page = intro.supportFragmentManager.fragments.single { it.isResumed }.requireView()
            val found = ArrayList<View>().also { page.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            // findViewsWithText matches substrings without regard to case, so only exact matches
            // are kept.
            return found.filter { (it as TextView).text.toString() == text }
        }
        assertEquals(1, shown(context.getString(R.string.slide_1_title)).size)
        // Ten presses in all: slide 9 is the tenth slide, and its title is checked before its
        // Próximo closes the intro.
        repeat(10) { slide ->
            if (slide == 9) assertEquals(1, shown(context.getString(R.string.slide_10_title)).size)
            shown("Próximo").single().performClick()
            idle()
        }
        assertTrue(intro.isFinishing)
    }
}
