/*
 * Stand-in for the intro screen of io.github.dreierf:material-intro-screen, which no registry
 * here serves. The slides show one at a time in the order added, paged by androidx's ViewPager;
 * each slide's button goes to the next one and, on the last, closes the intro.
 */
package io.github.dreierf.materialintroscreen

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

open class MaterialIntroActivity : AppCompatActivity() {

    private val slides = ArrayList<SlideFragment>()
    private lateinit var viewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewPager = ViewPager(this)
        viewPager.id = View.generateViewId()
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = slides[position]

            override fun getCount(): Int = slides.size
        }
        setContentView(viewPager)
    }

    fun addSlide(slideFragment: SlideFragment) {
        slides.add(slideFragment)
        viewPager.adapter!!.notifyDataSetChanged()
    }

    internal fun nextSlide() {
        if (viewPager.currentItem < slides.size - 1) {
            viewPager.currentItem = viewPager.currentItem + 1
        } else {
            finish()
        }
    }
}
