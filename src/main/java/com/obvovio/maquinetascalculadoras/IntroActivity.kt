/*
 * Shows a first-run introduction made of ten slides, built and added one after another when the
 * activity is created. Every slide shares the same background and button colors, and each one
 * varies only its image, title and description. Title and description are turned into text at
 * creation time through the activity's resources, so the language depends on the device settings
 * when the screen opens. Slides appear in the order their addSlide calls run, so reordering the
 * calls reorders the tour. The base activity supplies the paging and navigation.
 */
package com.obvovio.maquinetascalculadoras

import android.os.Bundle
import io.github.dreierf.materialintroscreen.MaterialIntroActivity
import io.github.dreierf.materialintroscreen.SlideFragmentBuilder

class IntroActivity : MaterialIntroActivity() {

    /**
     * Slides are added only after the base onCreate has run. Each slide has the same shape: one
     * builder chain whose result build() passes to addSlide.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // First slide. backgroundColor and buttonsColor take color resource ids, not resolved
        // color values, while title and description take strings already read through getString.
        addSlide(SlideFragmentBuilder()
                .backgroundColor(R.color.backgroundDayNight)
                .buttonsColor(R.color.slide_button)
                .image(R.drawable.slide_1)
                .title(resources.getString(R.string.slide_1_title))
                .description(resources.getString(R.string.slide_1_description))
                .build())

        // Second slide, showing the logo_vendedor image with the slide_2 strings.
        addSlide(SlideFragmentBuilder()
                .backgroundColor(R.color.backgroundDayNight)
                .buttonsColor(R.color.slide_button)
                .image(R.drawable.logo_vendedor)
                .title(resources.getString(R.string.slide_2_title))
                .description(resources.getString(R.string.slide_2_description))
                .build())

        // Third slide, using logo_comprador with the slide_3 strings.
        addSlide(SlideFragmentBuilder()
                .backgroundColor(R.color.backgroundDayNight)
                .buttonsColor(R.color.slide_button)
                .image(R.drawable.logo_comprador)
                .title(resources.getString(R.string.slide_3_title))
                .description(resources.getString(R.string.slide_3_description))
                .build())

        // The fourth to ninth slides pair one drawable with the strings numbered the same as the
        // slide. A slide added here needs its own slide_N_title and slide_N_description entries.
        addSlide(SlideFragmentBuilder()
                .backgroundColor(R.color.backgroundDayNight)
                .buttonsColor(R.color.slide_button)
                .image(R.drawable.config_parte1)
                .title(resources.getString(R.string.slide_4_title))
                .description(resources.getString(R.string.slide_4_description))
                .build())

        addSlide(SlideFragmentBuilder()
                .backgroundColor(R.color.backgroundDayNight)
                .buttonsColor(R.color.slide_button)
                .image(R.drawable.principal_parte1)
                .title(resources.getString(R.string.slide_5_title))
                .description(resources.getString(R.string.slide_5_description))
                .build())

        addSlide(SlideFragmentBuilder()
                .backgroundColor(R.color.backgroundDayNight)
                .buttonsColor(R.color.slide_button)
                .image(R.drawable.resumo_parte1)
                .title(resources.getString(R.string.slide_6_title))
                .description(resources.getString(R.string.slide_6_description))
                .build())

        addSlide(SlideFragmentBuilder()
                .backgroundColor(R.color.backgroundDayNight)
                .buttonsColor(R.color.slide_button)
                .image(R.drawable.resumo_parte2)
                .title(resources.getString(R.string.slide_7_title))
                .description(resources.getString(R.string.slide_7_description))
                .build())

        addSlide(SlideFragmentBuilder()
                .backgroundColor(R.color.backgroundDayNight)
                .buttonsColor(R.color.slide_button)
                .image(R.drawable.resumo_parte3)
                .title(resources.getString(R.string.slide_8_title))
                .description(resources.getString(R.string.slide_8_description))
                .build())

        addSlide(SlideFragmentBuilder()
                .backgroundColor(R.color.backgroundDayNight)
                .buttonsColor(R.color.slide_button)
                .image(R.drawable.produto_parte1)
                .title(resources.getString(R.string.slide_9_title))
                .description(resources.getString(R.string.slide_9_description))
                .build())

        // Last slide of the sequence. Whatever follows it is handled by the base class, because
        // this activity adds no completion handling of its own.
        addSlide(SlideFragmentBuilder()
                .backgroundColor(R.color.backgroundDayNight)
                .buttonsColor(R.color.slide_button)
                .image(R.drawable.the_end1)
                .title(resources.getString(R.string.slide_10_title))
                .description(resources.getString(R.string.slide_10_description))
                .build())

    }

}
