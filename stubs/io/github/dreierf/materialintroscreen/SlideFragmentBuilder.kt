/*
 * Stand-in for material-intro-screen's slide builder (see MaterialIntroActivity).
 */
package io.github.dreierf.materialintroscreen

import android.os.Bundle

class SlideFragmentBuilder {

    private val arguments = Bundle()

    fun backgroundColor(backgroundColor: Int): SlideFragmentBuilder = apply { arguments.putInt(SlideFragment.BACKGROUND_COLOR, backgroundColor) }

    fun buttonsColor(buttonsColor: Int): SlideFragmentBuilder = apply { arguments.putInt(SlideFragment.BUTTONS_COLOR, buttonsColor) }

    fun image(image: Int): SlideFragmentBuilder = apply { arguments.putInt(SlideFragment.IMAGE, image) }

    fun title(title: String): SlideFragmentBuilder = apply { arguments.putString(SlideFragment.TITLE, title) }

    fun description(description: String): SlideFragmentBuilder = apply { arguments.putString(SlideFragment.DESCRIPTION, description) }

    fun build(): SlideFragment {
        val slideFragment = SlideFragment()
        slideFragment.arguments = arguments
        return slideFragment
    }
}
