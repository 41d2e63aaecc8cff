/*
 * Shows a full-screen landscape browser of series, with a category list on the left and a
 * five-column grid of series, driven by the state that SeriesViewModel emits. renderState turns
 * each state into the visibility of the loading, error, prompt and content views, and keeps the
 * category's series in originalSeries. applyDisplay shows that list in the chosen sort order,
 * while applySearch filters every series the view model has loaded by series or category name;
 * isSearching decides which of the two renderState calls. Picking a category resets the sort,
 * closes search and asks the view model to load it; tapping a series opens SeriesDetailActivity.
 */
package com.quavevik.geniptv.series

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.R
import com.quavevik.geniptv.common.CategoryAdapter
import com.quavevik.geniptv.data.model.XtreamSeries
import com.quavevik.geniptv.seriesdetail.SeriesDetailActivity
import com.quavevik.geniptv.utils.SortOrder
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SeriesActivity : Hilt_SeriesActivity() {

    /**
     * The rest of the class reads viewModel.state.value directly to check the selected category
     * and categories outside the collector.
     */
    internal val viewModel: SeriesViewModel by viewModels()
    private lateinit var progressBar: ProgressBar
    private lateinit var errorContainer: LinearLayout
    private lateinit var tvError: TextView
    private lateinit var btnRetry: Button
    private lateinit var contentLayout: LinearLayout
    private lateinit var rvCategories: RecyclerView
    private lateinit var rvContent: RecyclerView
    private lateinit var progressContent: ProgressBar
    private lateinit var errorContainerContent: LinearLayout
    private lateinit var tvContentError: TextView
    private lateinit var btnRetryContent: Button
    private lateinit var tvNoSelection: TextView
    private lateinit var btnSort: ImageButton
    private lateinit var btnSearch: ImageButton
    private lateinit var llSearchBar: LinearLayout
    private lateinit var etSearch: EditText
    private lateinit var btnSearchClose: ImageButton

    /**
     * True while the search box holds two or more characters; renderState then reruns applySearch
     * instead of applyDisplay, so newly arriving data does not replace the search results.
     */
    private var isSearching = false
    /**
     * Last successfully loaded list for the selected category, in the view model's order; sortedBy
     * returns a new list, so sorting never reorders this one.
     */
    private var originalSeries: List<XtreamSeries> = emptyList()
    private var currentSort = SortOrder.DEFAULT
    /**
     * Lazy because an activity's context is not attached while field initializers run, so
     * getSharedPreferences can only be called once onCreate has started.
     */
    private val sortPrefs by lazy { getSharedPreferences("sort_prefs", MODE_PRIVATE) }

    /**
     * Sort and search are reset before loading so the new category first appears unfiltered and in
     * its default order; closeSearch redraws with the old originalSeries until the new state
     * arrives.
     */
    private val categoryAdapter = CategoryAdapter({ category ->
        currentSort = SortOrder.DEFAULT
        closeSearch()
        viewModel.loadSeries(category.categoryId)
    })

    private val seriesAdapter = SeriesAdapter { series ->
        val intent = Intent(this, SeriesDetailActivity::class.java).apply {
            // The series id, name and cover travel as extras under these keys.
            putExtra("extra_series_id", series.seriesId)
            putExtra("extra_series_name", series.name)
            putExtra("extra_series_cover", series.cover)
        }
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        // Draws edge to edge and hides the system bars; a swipe shows them only temporarily.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        setContentView(R.layout.activity_content_browser)
        // Must follow setContentView, because it styles the first child of the content view and
        // returns without change if there is none yet.
        applyAppBackground()

        // Also needs the inflated layout, since it looks up the toolbar, search bar and categories
        // panel by id.
        applyTransparency()

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvActivityTitle).text = "Series"

        progressBar = findViewById(R.id.progressBar)
        errorContainer = findViewById(R.id.errorContainer)
        tvError = findViewById(R.id.tvError)
        btnRetry = findViewById(R.id.btnRetry)
        contentLayout = findViewById(R.id.contentLayout)
        rvCategories = findViewById(R.id.rvCategories)
        rvContent = findViewById(R.id.rvContent)
        progressContent = findViewById(R.id.progressContent)
        errorContainerContent = findViewById(R.id.errorContainerContent)
        tvContentError = findViewById(R.id.tvContentError)
        btnRetryContent = findViewById(R.id.btnRetryContent)
        tvNoSelection = findViewById(R.id.tvNoSelection)
        btnSort = findViewById(R.id.btnSort)
        btnSearch = findViewById(R.id.btnSearch)
        llSearchBar = findViewById(R.id.llSearchBar)
        etSearch = findViewById(R.id.etSearch)
        btnSearchClose = findViewById(R.id.btnSearchClose)

        rvCategories.layoutManager = LinearLayoutManager(this)
        rvCategories.adapter = categoryAdapter

        rvContent.layoutManager = GridLayoutManager(this, 5)
        rvContent.adapter = seriesAdapter

        btnRetry.setOnClickListener { viewModel.loadCategories() }
        btnRetryContent.setOnClickListener {
            // Retries only the currently selected category; with no selection the click does
            // nothing.
            viewModel.state.value.selectedCategoryId?.let { viewModel.loadSeries(it) }
        }

        setupSort()
        setupSearch()

        lifecycleScope.launch {
            // Collection stops when the activity stops and restarts on the next start, rendering
            // the current state again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    renderState(state)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Forces every bound series cell to rebind each time the activity resumes, for example on
        // return from the detail screen.
        seriesAdapter.notifyDataSetChanged()
    }

    private fun setupSort() {
        btnSort.setOnClickListener { v ->
            val popup = PopupMenu(this, v)
            // Item ids 0, 1 and 2 are mapped below; any other id falls back to DEFAULT.
            popup.menu.add(0, 0, 0, "Default")
            popup.menu.add(0, 1, 1, "A-Z")
            popup.menu.add(0, 2, 2, "Z-A")
            popup.setOnMenuItemClickListener { item ->
                currentSort = when (item.itemId) {
                    1 -> SortOrder.AZ
                    2 -> SortOrder.ZA
                    else -> SortOrder.DEFAULT
                }
                // The choice is stored by enum name under "sort_series"; apply writes it in the
                // background.
                sortPrefs.edit().putString("sort_series", currentSort.name).apply()
                applyDisplay()
                true
            }
            popup.show()
        }
    }

    private fun setupSearch() {
        btnSearch.setOnClickListener {
            llSearchBar.visibility = View.VISIBLE
            etSearch.requestFocus()
            val imm = getSystemService(InputMethodManager::class.java)
            // Focus is requested first so the keyboard opens attached to the search field.
            imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT)
        }
        btnSearchClose.setOnClickListener { closeSearch() }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is treated as an empty query.
                val query = s?.toString() ?: ""
                // Search starts from two characters; shorter input shows the category list again
                if (query.length >= 2) {
                    // For example, typing "dr" starts a search, and deleting back to "d" restores
                    // the sorted category list.
                    isSearching = true
                    applySearch(query)
                } else {
                    isSearching = false
                    applyDisplay()
                }
            }
        })
    }

    private fun closeSearch() {
        isSearching = false
        llSearchBar.visibility = View.GONE
        // Clearing the text also fires afterTextChanged with an empty query, which already resets
        // isSearching and calls applyDisplay once before the call below.
        etSearch.text?.clear()
        val imm = getSystemService(InputMethodManager::class.java)
        imm.hideSoftInputFromWindow(etSearch.windowToken, 0)
        applyDisplay()
    }

    private fun applyDisplay() {
        // Comparison uses lowercase names, so "beta" and "Alpha" sort A-Z as Alpha, beta
        // regardless of case.
        val sorted = when (currentSort) {
            SortOrder.AZ -> originalSeries.sortedBy { it.name.lowercase() }
            SortOrder.ZA -> originalSeries.sortedByDescending { it.name.lowercase() }
            SortOrder.DEFAULT -> originalSeries
        }
        seriesAdapter.submitList(sorted)
        // When a category is selected but has no series, the grid is replaced by a message.
        if (sorted.isEmpty() && viewModel.state.value.selectedCategoryId != null) {
            tvNoSelection.text = "No series found"
            tvNoSelection.visibility = View.VISIBLE
            rvContent.visibility = View.GONE
        } else if (sorted.isNotEmpty()) {
            // Brings the grid back after a search that found nothing.
            tvNoSelection.visibility = View.GONE
            rvContent.visibility = View.VISIBLE
        }
    }

    private fun applySearch(query: String) {
        // Searches all series the view model has loaded, not just the current category.
        val categories = viewModel.state.value.categories
        // Maps category id to name; with duplicate ids the last category wins, and a series whose
        // category id is missing can match only by its own name.
        val catMap = categories.associate { it.categoryId to it.categoryName }
        val allLoaded = viewModel.getAllLoadedSeries()
        // Match on the series name or on the name of its category
        val filtered = allLoaded.filter { series ->
            series.name.contains(query, ignoreCase = true) ||
            (catMap[series.categoryId] ?: "").contains(query, ignoreCase = true)
        }
        seriesAdapter.submitList(filtered)
        if (filtered.isEmpty()) {
            tvNoSelection.text = "No results found"
            tvNoSelection.visibility = View.VISIBLE
            rvContent.visibility = View.GONE
        } else {
            tvNoSelection.visibility = View.GONE
            rvContent.visibility = View.VISIBLE
        }
    }

    /**
     * Two independent blocks: the first handles the category list and toolbar buttons, the second
     * the content pane; the second runs even while categories load or fail, though contentLayout
     * is then hidden.
     */
    internal fun renderState(state: SeriesScreenState) {
        if (state.categoriesLoading) {
            progressBar.visibility = View.VISIBLE
            errorContainer.visibility = View.GONE
            contentLayout.visibility = View.GONE
            btnSort.visibility = View.GONE
            btnSearch.visibility = View.GONE
        } else if (state.categoriesError != null) {
            progressBar.visibility = View.GONE
            errorContainer.visibility = View.VISIBLE
            tvError.text = state.categoriesError
            contentLayout.visibility = View.GONE
            btnSort.visibility = View.GONE
            btnSearch.visibility = View.GONE
        } else {
            progressBar.visibility = View.GONE
            errorContainer.visibility = View.GONE
            contentLayout.visibility = View.VISIBLE
            btnSearch.visibility = View.VISIBLE
            categoryAdapter.submitList(state.categories)
            // Re-applies the highlight after each list submit so the selected category stays
            // marked.
            state.selectedCategoryId?.let { categoryAdapter.selectCategory(it) }
        }

        // No category chosen yet: the prompt replaces the grid and the sort button is hidden.
        if (state.selectedCategoryId == null) {
            tvNoSelection.text = "Select a category to browse"
            tvNoSelection.visibility = View.VISIBLE
            rvContent.visibility = View.GONE
            progressContent.visibility = View.GONE
            errorContainerContent.visibility = View.GONE
            btnSort.visibility = View.GONE
        } else if (state.seriesLoading) {
            tvNoSelection.visibility = View.GONE
            rvContent.visibility = View.GONE
            progressContent.visibility = View.VISIBLE
            errorContainerContent.visibility = View.GONE
            btnSort.visibility = View.GONE
        } else if (state.seriesError != null) {
            tvNoSelection.visibility = View.GONE
            rvContent.visibility = View.GONE
            progressContent.visibility = View.GONE
            errorContainerContent.visibility = View.VISIBLE
            tvContentError.text = state.seriesError
            btnSort.visibility = View.GONE
        } else {
            progressContent.visibility = View.GONE
            errorContainerContent.visibility = View.GONE
            btnSort.visibility = View.VISIBLE
            // Stored before displaying so later sort and search actions work on the fresh list.
            originalSeries = state.seriesList
            if (!isSearching) {
                tvNoSelection.visibility = View.GONE
                rvContent.visibility = View.VISIBLE
                applyDisplay()
            } else {
                // Reruns the active query so newly loaded series are included in the results.
                val query = etSearch.text?.toString() ?: ""
                applySearch(query)
            }
        }
    }

    private fun applyTransparency() {
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        // Settings store transparency in percent; convert to an alpha value
        val toolbarAlpha = ((100 - prefs.getInt("toolbar_transparency", 50)) / 100f * 255).toInt()
        val categoriesAlpha = ((100 - prefs.getInt("categories_transparency", 50)) / 100f * 255).toInt()
        val toolbarColor = Color.argb(toolbarAlpha, 0, 0, 0)
        val categoriesColor = Color.argb(categoriesAlpha, 0, 0, 0)
        findViewById<View>(R.id.toolbar).setBackgroundColor(toolbarColor)
        // The search bar shares the toolbar's colour so the two look like one strip.
        findViewById<View>(R.id.llSearchBar).setBackgroundColor(toolbarColor)
        findViewById<View>(R.id.categoriesPanel).setBackgroundColor(categoriesColor)
    }

    private fun applyAppBackground() {
        val bgName = getSharedPreferences("settings", MODE_PRIVATE)
            .getString("selected_background", "default") ?: "default"
        val contentView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        val rootView = contentView?.getChildAt(0) ?: return
        if (bgName == "default") {
            rootView.setBackgroundColor(Color.parseColor("#141414"))
        } else {
            // Looks up a drawable by its stored name; 0 means no such drawable, so the same dark
            // colour as the default is used.
            val resId = resources.getIdentifier(bgName, "drawable", packageName)
            if (resId != 0) {
                rootView.setBackgroundResource(resId)
            } else {
                rootView.setBackgroundColor(Color.parseColor("#141414"))
            }
        }
    }
}
