/*
 * Browses live channels: categories on the left and the selected category's channels on the right,
 * fed by LiveTvViewModel states through renderState. The channels from each state go into
 * originalChannels. applyDisplay then sorts them, or applySearch filters every loaded channel by
 * text, and either one produces shownChannels. shownChannels is both the list on screen and the
 * player's queue. The sort choice and the search flag live in the activity, so each new state
 * applies them again, and picking a category resets both. Background and panel transparency are
 * read from the settings preferences once, at creation.
 */
package com.quavevik.geniptv.livetv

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
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.R
import com.quavevik.geniptv.common.CategoryAdapter
import com.quavevik.geniptv.data.model.XtreamStream
import com.quavevik.geniptv.player.PlayerActivity
import com.quavevik.geniptv.utils.PlayerQueue
import com.quavevik.geniptv.utils.PreferencesManager
import com.quavevik.geniptv.utils.SortOrder
import com.quavevik.geniptv.utils.StreamUrlBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Live TV: categories and their channels with the programme airing now.
 */
@AndroidEntryPoint
class LiveTvActivity : Hilt_LiveTvActivity() {

    @Inject
    lateinit var preferencesManager: PreferencesManager

    internal val viewModel: LiveTvViewModel by viewModels()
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
    private lateinit var btnRefreshGroup: ImageButton
    private lateinit var btnSort: ImageButton
    private lateinit var btnSearch: ImageButton
    private lateinit var llSearchBar: LinearLayout
    private lateinit var etSearch: EditText
    private lateinit var btnSearchClose: ImageButton

    /**
     * True while the query has two or more characters. renderState then re-runs the search on new
     * channels instead of showing the sorted list.
     */
    private var isSearching = false
    /**
     * The selected category's channels as the last loaded state gave them. Sorting always starts
     * from this list.
     */
    private var originalChannels: List<XtreamStream> = emptyList()
    /** The list on screen (sorted or searched): the player's queue is built from it. */
    private var shownChannels: List<XtreamStream> = emptyList()
    /**
     * Starts at DEFAULT every time the activity is created.
     */
    private var currentSort = SortOrder.DEFAULT
    /**
     * Lazy, because the activity has no usable context while its fields are initialised.
     */
    private val sortPrefs by lazy { getSharedPreferences("sort_prefs", MODE_PRIVATE) }

    /** A new category resets the sort and closes any search before its channels load. */
    private val categoryAdapter = CategoryAdapter({ category ->
        currentSort = SortOrder.DEFAULT
        // closeSearch redraws the old category's channels in DEFAULT order until the new
        // category's state arrives.
        closeSearch()
        viewModel.loadChannels(category.categoryId)
    }, LiveTvViewModel.FAVORITES_CATEGORY_ID)

    /**
     * Tapping a channel plays it, with the list on screen as the queue.
     */
    private val channelAdapter = ChannelAdapter { channel -> playChannel(channel) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        setContentView(R.layout.activity_content_browser)
        // Both settings are read only here, so a change made in settings shows the next time the
        // activity is created.
        applyAppBackground()
        applyTransparency()

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvActivityTitle).text = "Live TV"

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
        btnRefreshGroup = findViewById(R.id.btnRefreshGroup)
        btnSort = findViewById(R.id.btnSort)
        btnSearch = findViewById(R.id.btnSearch)
        llSearchBar = findViewById(R.id.llSearchBar)
        etSearch = findViewById(R.id.etSearch)
        btnSearchClose = findViewById(R.id.btnSearchClose)

        rvCategories.layoutManager = LinearLayoutManager(this)
        rvCategories.adapter = categoryAdapter

        rvContent.layoutManager = LinearLayoutManager(this)
        rvContent.addItemDecoration(ChannelDividerDecoration())
        rvContent.adapter = channelAdapter

        btnRetry.setOnClickListener { viewModel.loadCategories() }
        // Retries the selected category's channels. With no category selected, the button does
        // nothing.
        btnRetryContent.setOnClickListener {
            viewModel.state.value.selectedCategoryId?.let { viewModel.loadChannels(it) }
        }
        btnRefreshGroup.setOnClickListener { viewModel.forceRefreshChannels() }

        setupSort()
        setupSearch()

        // While the activity is started, event toasts run in a child coroutine and states are
        // rendered in this one. Both stop when it stops.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.events.collect { Toast.makeText(this@LiveTvActivity, it, Toast.LENGTH_SHORT).show() } }
                viewModel.state.collect { state -> renderState(state) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The player can add or remove favourites, so the Favorites list is read again on return.
        if (viewModel.state.value.selectedCategoryId == LiveTvViewModel.FAVORITES_CATEGORY_ID) {
            viewModel.loadChannels(LiveTvViewModel.FAVORITES_CATEGORY_ID)
        }
    }

    /** The player gets the whole list on screen, so next/previous follow what the user sees. */
    private fun playChannel(channel: XtreamStream) {
        lifecycleScope.launch {
            val (server, username, password) = preferencesManager.getCredentials()
            // shownChannels is read when the coroutine runs, so the queue is whatever list is on
            // screen at that moment.
            PlayerQueue.streams = shownChannels
            PlayerQueue.streamIds = shownChannels.map { it.streamId }
            PlayerQueue.urls = shownChannels.map { StreamUrlBuilder.liveUrl(server, username, password, it.streamId) }
            PlayerQueue.titles = shownChannels.map { it.name }
            PlayerQueue.currentIndex = shownChannels.indexOf(channel).coerceAtLeast(0)
            startActivity(Intent(this@LiveTvActivity, PlayerActivity::class.java).putExtra("extra_type", "live"))
        }
    }

    private fun setupSort() {
        btnSort.setOnClickListener { v ->
            val popup = PopupMenu(this, v)
            popup.menu.add(0, 0, 0, "Default")
            popup.menu.add(0, 1, 1, "A-Z")
            popup.menu.add(0, 2, 2, "Z-A")
            popup.setOnMenuItemClickListener { item ->
                currentSort = when (item.itemId) {
                    1 -> SortOrder.AZ
                    2 -> SortOrder.ZA
                    else -> SortOrder.DEFAULT
                }
                // apply writes in the background. The list is re-sorted at once, without waiting
                // for the write.
                sortPrefs.edit().putString("sort_live", currentSort.name).apply()
                applyDisplay()
                true
            }
            popup.show()
        }
    }

    private fun setupSearch() {
        btnSearch.setOnClickListener {
            // Opening the bar leaves the list unchanged. Filtering starts only once text is typed.
            llSearchBar.visibility = View.VISIBLE
            etSearch.requestFocus()
            val imm = getSystemService(InputMethodManager::class.java)
            imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT)
        }
        btnSearchClose.setOnClickListener { closeSearch() }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString() ?: ""
                // Search starts from two characters; shorter input shows the category's channels again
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
        // isSearching is cleared before the text, so both the text watcher and renderState fall
        // back to the category's list.
        isSearching = false
        llSearchBar.visibility = View.GONE
        etSearch.text?.clear()
        val imm = getSystemService(InputMethodManager::class.java)
        imm.hideSoftInputFromWindow(etSearch.windowToken, 0)
        applyDisplay()
    }

    /**
     * Every list change goes through here, so shownChannels and the adapter always hold the same
     * list, which playChannel relies on.
     */
    private fun showList(list: List<XtreamStream>) {
        shownChannels = list
        channelAdapter.submitList(list)
    }

    private fun applyDisplay() {
        // Passing null leaves search mode, so rows stop showing category names.
        channelAdapter.setSearchMode(null)
        showList(when (currentSort) {
            // Names are compared lower-cased, so "abc" sorts before "BBC". A plain comparison
            // would put the capitals first.
            SortOrder.AZ -> originalChannels.sortedBy { it.name.lowercase() }
            SortOrder.ZA -> originalChannels.sortedByDescending { it.name.lowercase() }
            SortOrder.DEFAULT -> originalChannels
        })
        // An empty list shows a message only once a category is selected. With none selected,
        // renderState's own prompt stays on screen.
        if (shownChannels.isEmpty() && viewModel.state.value.selectedCategoryId != null) {
            tvNoSelection.text = "No channels found"
            tvNoSelection.visibility = View.VISIBLE
            rvContent.visibility = View.GONE
        } else if (shownChannels.isNotEmpty()) {
            // Brings the list back after a search that found nothing.
            tvNoSelection.visibility = View.GONE
            rvContent.visibility = View.VISIBLE
        }
    }

    private fun applySearch(query: String) {
        // Search spans every channel loaded so far; each row shows its category's name.
        val catMap = viewModel.state.value.categories.associate { it.categoryId to it.categoryName }
        // Example: the query "sport" matches a channel named "Eurosport 1" and every channel in a
        // category named "Sports".
        val filtered = viewModel.getAllLoadedChannels().filter { channel ->
            channel.name.contains(query, ignoreCase = true) ||
            (catMap[channel.categoryId] ?: "").contains(query, ignoreCase = true)
        }
        channelAdapter.setSearchMode(catMap)
        showList(filtered)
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
     * The first half switches the whole screen between loading, error and the category list. The
     * second half does the same for the channel pane, then sorts or searches the new channels.
     */
    internal fun renderState(state: LiveTvScreenState) {
        // Search stays hidden until the categories have arrived.
        if (state.categoriesLoading) {
            progressBar.visibility = View.VISIBLE
            errorContainer.visibility = View.GONE
            contentLayout.visibility = View.GONE
            btnSearch.visibility = View.GONE
        } else if (state.categoriesError != null) {
            progressBar.visibility = View.GONE
            errorContainer.visibility = View.VISIBLE
            tvError.text = state.categoriesError
            contentLayout.visibility = View.GONE
            btnSearch.visibility = View.GONE
        } else {
            progressBar.visibility = View.GONE
            errorContainer.visibility = View.GONE
            contentLayout.visibility = View.VISIBLE
            btnSearch.visibility = View.VISIBLE
            categoryAdapter.submitList(state.categories)
            state.selectedCategoryId?.let { categoryAdapter.selectCategory(it) }
        }

        // Favorites have no server group to refresh.
        btnRefreshGroup.visibility = if (state.selectedCategoryId != null &&
            state.selectedCategoryId != LiveTvViewModel.FAVORITES_CATEGORY_ID) View.VISIBLE else View.GONE
        // The EPG map is handed to the adapter on every state, whatever the channel pane is
        // showing.
        channelAdapter.updateEpg(state.channelEpg)

        if (state.selectedCategoryId == null) {
            tvNoSelection.text = "Select a category to browse"
            tvNoSelection.visibility = View.VISIBLE
            rvContent.visibility = View.GONE
            progressContent.visibility = View.GONE
            errorContainerContent.visibility = View.GONE
            btnSort.visibility = View.GONE
        } else if (state.channelsLoading) {
            tvNoSelection.visibility = View.GONE
            rvContent.visibility = View.GONE
            progressContent.visibility = View.VISIBLE
            errorContainerContent.visibility = View.GONE
            btnSort.visibility = View.GONE
        } else if (state.channelsError != null) {
            tvNoSelection.visibility = View.GONE
            rvContent.visibility = View.GONE
            progressContent.visibility = View.GONE
            errorContainerContent.visibility = View.VISIBLE
            tvContentError.text = state.channelsError
            btnSort.visibility = View.GONE
        } else {
            progressContent.visibility = View.GONE
            errorContainerContent.visibility = View.GONE
            btnSort.visibility = View.VISIBLE
            // originalChannels is refreshed only in the loaded branch, so loading and error states
            // keep the previous list for sorting.
            originalChannels = state.channels
            if (!isSearching) {
                tvNoSelection.visibility = View.GONE
                rvContent.visibility = View.VISIBLE
                applyDisplay()
            } else {
                // With a search open, new states re-run it with the current text, so the results
                // grow as more channels load.
                applySearch(etSearch.text?.toString() ?: "")
            }
        }
    }

    private fun applyTransparency() {
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        // Settings store transparency in percent; convert to an alpha value
        val toolbarAlpha = ((100 - prefs.getInt("toolbar_transparency", 50)) / 100f * 255).toInt()
        val categoriesAlpha = ((100 - prefs.getInt("categories_transparency", 50)) / 100f * 255).toInt()
        // The toolbar and the search bar get the same colour, so the bar matches the toolbar it
        // sits in.
        val toolbarColor = Color.argb(toolbarAlpha, 0, 0, 0)
        findViewById<View>(R.id.toolbar).setBackgroundColor(toolbarColor)
        findViewById<View>(R.id.llSearchBar).setBackgroundColor(toolbarColor)
        findViewById<View>(R.id.categoriesPanel).setBackgroundColor(Color.argb(categoriesAlpha, 0, 0, 0))
    }

    private fun applyAppBackground() {
        val bgName = getSharedPreferences("settings", MODE_PRIVATE)
            .getString("selected_background", "default") ?: "default"
        // The layout's root is the first child of the content frame. If it is missing, no
        // background is set.
        val rootView = window.decorView.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) ?: return
        // An unknown drawable name falls back to the same dark colour as "default".
        val resId = if (bgName == "default") 0 else resources.getIdentifier(bgName, "drawable", packageName)
        if (resId != 0) rootView.setBackgroundResource(resId) else rootView.setBackgroundColor(Color.parseColor("#141414"))
    }
}
