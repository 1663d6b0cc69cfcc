/*
 * Stand-in for material-intro-screen's slide (see MaterialIntroActivity): its image, title and
 * description on its background colour, and a button in its buttons colour to the next slide.
 */
package io.github.dreierf.materialintroscreen

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Lays out one slide from the builder's arguments and adds its own next button to the slide. In
 * material-intro-screen the slides draw no button; the activity holds the shared next button,
 * which the buttons colour tints.
 */
class SlideFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val arguments = requireArguments()
        val page = LinearLayout(context)
        page.orientation = LinearLayout.VERTICAL
        page.gravity = Gravity.CENTER
        page.setPadding(48, 48, 48, 48)
        page.setBackgroundColor(ContextCompat.getColor(context, arguments.getInt(BACKGROUND_COLOR)))

        val image = ImageView(context)
        image.setImageResource(arguments.getInt(IMAGE))
        page.addView(image)

        val title = TextView(context)
        title.text = arguments.getString(TITLE)
        title.textSize = 22f
        title.setTypeface(null, Typeface.BOLD)
        title.setTextColor(Color.BLACK)
        title.gravity = Gravity.CENTER
        page.addView(title)

        val description = TextView(context)
        description.text = arguments.getString(DESCRIPTION)
        description.textSize = 16f
        description.setTextColor(Color.DKGRAY)
        description.gravity = Gravity.CENTER
        page.addView(description)

        val next = Button(context)
        next.text = "Próximo"
        next.setTextColor(Color.WHITE)
        next.setBackgroundColor(ContextCompat.getColor(context, arguments.getInt(BUTTONS_COLOR)))
        next.setOnClickListener { (requireActivity() as MaterialIntroActivity).nextSlide() }
        page.addView(next)
        return page
    }

    companion object {
        internal const val BACKGROUND_COLOR = "background_color"
        internal const val BUTTONS_COLOR = "buttons_color"
        internal const val IMAGE = "image"
        internal const val TITLE = "title"
        internal const val DESCRIPTION = "description"
    }
}
