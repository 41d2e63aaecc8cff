/*
 * Hosts a CircularCarouselView and forwards its onNavigate callback to MainActivity.navigateTo.
 */
package com.quavevik.geniptv.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.quavevik.geniptv.MainActivity
import com.quavevik.geniptv.R

class CircularCarouselFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_circular_carousel_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The index is passed through unchanged, with no modulo as in the other carousels; nothing
        // happens if the host activity is not a MainActivity.
        view.findViewById<CircularCarouselView>(R.id.circularCarouselView).onNavigate = { index ->
            (activity as? MainActivity)?.navigateTo(index)
        }
    }
}
