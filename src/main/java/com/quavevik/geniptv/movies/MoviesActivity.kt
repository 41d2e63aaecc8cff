/*
 * Runs a two-pane film browser driven by MoviesViewModel's state: a category list on the left and
 * a five-column grid on the right. renderState is the only reader of that state, and it keeps the
 * selected category's films in originalMovies. Two paths then fill the grid: applyDisplay shows
 * those films in the chosen sort order, and applySearch shows matches from every film the view
 * model has loaded. Choosing a category resets the sort, closes search and asks the view model for
 * that category's films. Tapping a film opens MovieDetailActivity, and returning to this screen
 * redraws the progress bars.
 */
package com.quavevik.geniptv.movies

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
import com.quavevik.geniptv.data.model.XtreamVodStream
import com.quavevik.geniptv.utils.SortOrder
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.ProgressManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Movies: categories and their films with watch progress.
 */
@AndroidEntryPoint
class MoviesActivity : Hilt_MoviesActivity() {

    @Inject
    lateinit var preferencesManager: PreferencesManager

    @Inject
    lateinit var progressManager: ProgressManager

    internal val viewModel: MoviesViewModel by viewModels()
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
     * True while the query has at least two characters. When new films arrive, renderState then
     * re-runs the search instead of showing the sorted category.
     */
    private var isSearching = false
    /**
     * The selected category's films in the order the state delivered them. Sorting builds a new
     * list from this one and leaves it unchanged.
     */
    private var originalMovies: List<XtreamVodStream> = emptyList()
    /**
     * Starts at DEFAULT each time the activity is created and goes back to DEFAULT on every
     * category click.
     */
    private var currentSort = SortOrder.DEFAULT
    /**
     * Lazy because getSharedPreferences needs the activity's base context, which is attached only
     * after construction.
     */
    private val sortPrefs by lazy { getSharedPreferences("sort_prefs", MODE_PRIVATE) }

    /**
     * On a category click, the sort is reset and search is closed before loading. The new
     * category's films therefore arrive in server order and are not filtered by the old query.
     */
    private val categoryAdapter = CategoryAdapter({ category ->
        currentSort = SortOrder.DEFAULT
        closeSearch()
        viewModel.loadMovies(category.categoryId)
    })

    // Built on first use: progressManager is injected only when onCreate starts.
    private val movieAdapter by lazy {
        MovieAdapter(progressManager) { movie ->
            startActivity(Intent(this, MovieDetailActivity::class.java).apply {
                putExtra(MovieDetailActivity.EXTRA_MOVIE_ID, movie.streamId)
                putExtra(MovieDetailActivity.EXTRA_MOVIE_NAME, movie.name)
                putExtra(MovieDetailActivity.EXTRA_MOVIE_COVER, movie.streamIcon)
                putExtra(MovieDetailActivity.EXTRA_MOVIE_EXT, movie.containerExtension)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        // Content is drawn under the system bars, which stay hidden until a swipe shows them
        // briefly.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Both helpers below must run after setContentView. applyAppBackground needs the inflated
        // root view (it returns early without it), and applyTransparency looks its views up by id.
        setContentView(R.layout.activity_content_browser)
        applyAppBackground()

        applyTransparency()

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvActivityTitle).text = "Movies"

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

        // Films are shown in a fixed grid of five columns, each with its watch progress.
        rvContent.layoutManager = GridLayoutManager(this, 5)
        rvContent.adapter = movieAdapter

        // Only asks the view model to reload; the collector below redraws the screen when the
        // state changes.
        btnRetry.setOnClickListener { viewModel.loadCategories() }
        btnRetryContent.setOnClickListener {
            // Does nothing with no category selected; renderState keeps this error pane hidden in
            // that case.
            viewModel.state.value.selectedCategoryId?.let { viewModel.loadMovies(it) }
        }

        setupSort()
        setupSearch()

        // Collects only while the activity is at least STARTED. Collection stops in the background
        // and starts again on return, calling renderState with whatever the flow emits.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    renderState(state)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws each film's watch progress on return from the player.
        movieAdapter.notifyDataSetChanged()
    }

    private fun setupSort() {
        btnSort.setOnClickListener { v ->
            val popup = PopupMenu(this, v)
            // Item ids 0, 1 and 2 map to DEFAULT, A-Z and Z-A below; any other id falls back to
            // DEFAULT.
            popup.menu.add(0, 0, 0, "Default")
            popup.menu.add(0, 1, 1, "A-Z")
            popup.menu.add(0, 2, 2, "Z-A")
            popup.setOnMenuItemClickListener { item ->
                currentSort = when (item.itemId) {
                    1 -> SortOrder.AZ
                    2 -> SortOrder.ZA
                    else -> SortOrder.DEFAULT
                }
                // The choice is stored as the enum's name under sort_movies, then the grid is
                // rebuilt from originalMovies.
                sortPrefs.edit().putString("sort_movies", currentSort.name).apply()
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
            // SHOW_IMPLICIT asks for the keyboard without forcing it; the field was focused first
            // so the keyboard has a target.
            imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT)
        }
        btnSearchClose.setOnClickListener { closeSearch() }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString() ?: ""
                // A query of fewer than two characters, including an empty field, returns to the
                // sorted category. For example, typing "a" still shows the category, while "ab"
                // searches all loaded films.
                if (query.length >= 2) {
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
        // Clearing the text below fires afterTextChanged with an empty query, which already calls
        // applyDisplay; the last line repeats that call. This runs on every category click too,
        // even when the bar is already hidden.
        isSearching = false
        llSearchBar.visibility = View.GONE
        etSearch.text?.clear()
        val imm = getSystemService(InputMethodManager::class.java)
        imm.hideSoftInputFromWindow(etSearch.windowToken, 0)
        applyDisplay()
    }

    private fun applyDisplay() {
        // The sort compares lowercased names, and Kotlin's sortedBy is stable. For example, beta,
        // Alpha, alpha sorted A-Z gives Alpha, alpha, beta, with the two equal keys keeping their
        // server order.
        val sorted = when (currentSort) {
            SortOrder.AZ -> originalMovies.sortedBy { it.name.lowercase() }
            SortOrder.ZA -> originalMovies.sortedByDescending { it.name.lowercase() }
            SortOrder.DEFAULT -> originalMovies
        }
        movieAdapter.submitList(sorted)
        // "No movies found" is shown only when a category is selected. With none selected, both
        // branches are skipped and renderState's prompt stays in place.
        if (sorted.isEmpty() && viewModel.state.value.selectedCategoryId != null) {
            tvNoSelection.text = "No movies found"
            tvNoSelection.visibility = View.VISIBLE
            rvContent.visibility = View.GONE
        } else if (sorted.isNotEmpty()) {
            // Brings the grid back after a search that found nothing.
            tvNoSelection.visibility = View.GONE
            rvContent.visibility = View.VISIBLE
        }
    }

    private fun applySearch(query: String) {
        // Searches every film the view model has loaded, not only the selected category. A film
        // matches if its title or its category's name contains the query, ignoring case. For
        // example, "act" matches the title "Action Hero" and every film in a category named
        // "Action". Results keep the view model's order, and currentSort is not applied.
        val categories = viewModel.state.value.categories
        // If two categories share an id, associate keeps the name of the later one. A film whose
        // categoryId is in no category can match by title only.
        val catMap = categories.associate { it.categoryId to it.categoryName }
        val allLoaded = viewModel.getAllLoadedMovies()
        val filtered = allLoaded.filter { movie ->
            movie.name.contains(query, ignoreCase = true) ||
            (catMap[movie.categoryId] ?: "").contains(query, ignoreCase = true)
        }
        movieAdapter.submitList(filtered)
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
     * Two separate chains run in turn. The first sets the category pane and toolbar buttons, and
     * the second sets the film pane; each checks loading, then error, then data. btnSort's final
     * visibility comes from the second chain, because it runs last.
     */
    internal fun renderState(state: MoviesScreenState) {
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
            // The selection highlight is applied again after every submit so the chosen row stays
            // marked.
            state.selectedCategoryId?.let { categoryAdapter.selectCategory(it) }
        }

        if (state.selectedCategoryId == null) {
            tvNoSelection.text = "Select a category to browse"
            tvNoSelection.visibility = View.VISIBLE
            rvContent.visibility = View.GONE
            progressContent.visibility = View.GONE
            errorContainerContent.visibility = View.GONE
            btnSort.visibility = View.GONE
        } else if (state.moviesLoading) {
            tvNoSelection.visibility = View.GONE
            rvContent.visibility = View.GONE
            progressContent.visibility = View.VISIBLE
            errorContainerContent.visibility = View.GONE
            btnSort.visibility = View.GONE
        } else if (state.moviesError != null) {
            tvNoSelection.visibility = View.GONE
            rvContent.visibility = View.GONE
            progressContent.visibility = View.GONE
            errorContainerContent.visibility = View.VISIBLE
            tvContentError.text = state.moviesError
            btnSort.visibility = View.GONE
        } else {
            progressContent.visibility = View.GONE
            errorContainerContent.visibility = View.GONE
            btnSort.visibility = View.VISIBLE
            // Stored before choosing what to show, so a later sort change or closed search works
            // from these films.
            originalMovies = state.movies
            if (!isSearching) {
                tvNoSelection.visibility = View.GONE
                rvContent.visibility = View.VISIBLE
                applyDisplay()
            } else {
                // While searching, newly loaded films re-run the current query, so the results
                // include them.
                val query = etSearch.text?.toString() ?: ""
                applySearch(query)
            }
        }
    }

    private fun applyTransparency() {
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        // Settings hold transparency as a percentage. The default 50 gives (100-50)/100*255 =
        // 127.5, truncated to alpha 127; 0 gives an opaque 255, and 100 gives a fully transparent
        // 0. The search bar uses the toolbar's colour.
        val toolbarAlpha = ((100 - prefs.getInt("toolbar_transparency", 50)) / 100f * 255).toInt()
        val categoriesAlpha = ((100 - prefs.getInt("categories_transparency", 50)) / 100f * 255).toInt()
        val toolbarColor = Color.argb(toolbarAlpha, 0, 0, 0)
        val categoriesColor = Color.argb(categoriesAlpha, 0, 0, 0)
        findViewById<View>(R.id.toolbar).setBackgroundColor(toolbarColor)
        findViewById<View>(R.id.llSearchBar).setBackgroundColor(toolbarColor)
        findViewById<View>(R.id.categoriesPanel).setBackgroundColor(categoriesColor)
    }

    private fun applyAppBackground() {
        // selected_background names a drawable resource. "default", or a name for which
        // getIdentifier finds no drawable (it returns 0), falls back to the same solid dark
        // colour.
        val bgName = getSharedPreferences("settings", MODE_PRIVATE)
            .getString("selected_background", "default") ?: "default"
        val contentView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        // The background goes on the inflated layout's root view; with no child present, nothing
        // is changed.
        val rootView = contentView?.getChildAt(0) ?: return
        if (bgName == "default") {
            rootView.setBackgroundColor(Color.parseColor("#141414"))
        } else {
            val resId = resources.getIdentifier(bgName, "drawable", packageName)
            if (resId != 0) {
                rootView.setBackgroundResource(resId)
            } else {
                rootView.setBackgroundColor(Color.parseColor("#141414"))
            }
        }
    }
}
