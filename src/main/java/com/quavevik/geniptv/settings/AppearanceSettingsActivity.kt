/*
 * Presents appearance settings for menu style, background and two transparency levels, all stored
 * in the "settings" SharedPreferences. onCreate reads each stored value to fill its label or
 * control, and each row opens a picker that writes the chosen key and updates the label at once.
 * setupTransparencyControl keeps a SeekBar and an EditText in step for one key. showBgPicker
 * builds a bottom-sheet grid entirely in code, and its adapter compares each tile with a local
 * selection variable that a tile click changes before redrawing the grid.
 */
package com.quavevik.geniptv.settings

import android.app.AlertDialog
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AppearanceSettingsActivity : AppCompatActivity() {

    /**
     * Each pair holds the stored preference key and its drawable; null marks the default entry,
     * drawn as a plain labelled tile. List order is the grid order.
     */
    private val bgOptions = listOf(
        "default" to null,
        "bg1"    to R.drawable.bg1,
        "bg1_1"  to R.drawable.bg1_1,
        "bg1_2"  to R.drawable.bg1_2,
        "bg2"    to R.drawable.bg2,
        "bg3"    to R.drawable.bg3,
        "bg4"    to R.drawable.bg4
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        setContentView(R.layout.activity_settings_appearance)

        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { finish() }

        // Menu Style
        val menuStyleOptions = listOf(
            "carousel"          to "Carousel",
            "carousel2"         to "Carousel 2",
            "circular_carousel" to "Circular Carousel"
        )
        val tvMenuStyleValue = findViewById<TextView>(R.id.tvMenuStyleValue)
        val settingsPrefs = getSharedPreferences("settings", MODE_PRIVATE)
        // A missing key reads as "carousel", and a stored key not in the list shows the "Carousel"
        // label.
        val currentMenuStyle = settingsPrefs.getString("menu_style", "carousel") ?: "carousel"
        tvMenuStyleValue.text = menuStyleOptions.find { it.first == currentMenuStyle }?.second ?: "Carousel"

        findViewById<LinearLayout>(R.id.rowMenuStyle).setOnClickListener {
            val names = menuStyleOptions.map { it.second }.toTypedArray()
            // The preference is read again on each tap so the dialog checks the choice made
            // earlier on this same screen.
            val selected = settingsPrefs.getString("menu_style", "carousel") ?: "carousel"
            // indexOfFirst gives -1 for an unknown stored key; coercing to 0 checks the first item
            // instead.
            val checkedIdx = menuStyleOptions.indexOfFirst { it.first == selected }.coerceAtLeast(0)
            AlertDialog.Builder(this)
                .setTitle("Menu Style")
                .setSingleChoiceItems(names, checkedIdx) { dialog, i ->
                    val chosen = menuStyleOptions[i]
                    // apply() writes in the background, so the label is updated directly rather
                    // than read back.
                    settingsPrefs.edit().putString("menu_style", chosen.first).apply()
                    tvMenuStyleValue.text = chosen.second
                    dialog.dismiss()
                }
                .setNegativeButton("Cancel", null)
                .show()
        }

        // Background
        val tvBgValue = findViewById<TextView>(R.id.tvBackgroundValue)
        val currentBg = settingsPrefs.getString("selected_background", "default") ?: "default"
        tvBgValue.text = bgLabel(currentBg)

        findViewById<LinearLayout>(R.id.rowBackground).setOnClickListener {
            showBgPicker(tvBgValue)
        }

        // Toolbar Transparency
        setupTransparencyControl(settingsPrefs, "toolbar_transparency", R.id.seekBarToolbarTransparency, R.id.etToolbarTransparency, 50)

        // Categories Transparency
        setupTransparencyControl(settingsPrefs, "categories_transparency", R.id.seekBarCategoriesTransparency, R.id.etCategoriesTransparency, 50)
    }

    /**
     * Binds one preference key to a SeekBar and an EditText so that a change in either updates the
     * other and the stored value; defaultValue is used when the key is unset.
     */
    private fun setupTransparencyControl(prefs: SharedPreferences, prefKey: String, seekBarId: Int, editTextId: Int, defaultValue: Int) {
        val seekBar = findViewById<SeekBar>(seekBarId)
        val editText = findViewById<EditText>(editTextId)
        val current = prefs.getInt(prefKey, defaultValue)
        // These initial values are set before the listeners are attached, so they cause no
        // preference writes.
        seekBar.progress = current
        editText.setText(current.toString())

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags are handled; the progress set from afterTextChanged is not
                // user-driven, so it does not write the text back and start a loop.
                if (fromUser) {
                    // This setText fires afterTextChanged, which parses the same number, finds it
                    // equal to the progress and writes nothing more.
                    editText.setText(progress.toString())
                    prefs.edit().putInt(prefKey, progress).apply()
                }
            }
            override fun onStartTrackingTouch(sb: SeekBar) {}
            override fun onStopTrackingTouch(sb: SeekBar) {}
        })

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric text is ignored, leaving the seek bar and preference as
                // they were. Typing "150" stores and shows 100 on the bar while the field still
                // shows 150.
                val value = s?.toString()?.toIntOrNull()
                if (value != null) {
                    val clamped = value.coerceIn(0, 100)
                    // Skipping an unchanged value avoids a second write when the text was just set
                    // from a drag.
                    if (clamped != seekBar.progress) {
                        seekBar.progress = clamped
                        prefs.edit().putInt(prefKey, clamped).apply()
                    }
                }
            }
        })
    }

    /**
     * Turns a stored key into a label, e.g. "bg1_2" becomes "Bg1 2"; only "default" has a fixed
     * label.
     */
    private fun bgLabel(key: String) = when (key) {
        "default" -> "Default"
        else -> key.replaceFirstChar { it.uppercase() }.replace("_", " ")
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 2dp at density 2.625 is 5.25,
     * plus 0.5 is 5.75, giving 5.
     */
    private fun dpInt(dp: Float) = (dp * resources.displayMetrics.density + 0.5f).toInt()

    private fun showBgPicker(tvBgValue: TextView) {
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        // The adapter and tile clicks capture this variable; it decides which tile is highlighted
        // and changes when a tile is chosen.
        var current = prefs.getString("selected_background", "default") ?: "default"

        val sheet = BottomSheetDialog(this)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpInt(16f), dpInt(20f), dpInt(16f), dpInt(32f))
            setBackgroundColor(Color.parseColor("#1F1F1F"))
        }

        root.addView(TextView(this).apply {
            text = "Choose Background"
            textSize = 16f
            setTextColor(Color.WHITE)
            typeface = Typeface.DEFAULT_BOLD
            setPadding(dpInt(8f), 0, 0, dpInt(16f))
        })

        // Width is converted to dp to pick the column count, e.g. 1920 px at density 2 is 960dp
        // and gives 4 columns, while 1280 px at density 2 is 640dp and gives 3.
        val screenWidthDp = resources.displayMetrics.let { it.widthPixels / it.density }
        val spanCount = when {
            screenWidthDp >= 840f -> 4
            screenWidthDp >= 600f -> 3
            else                  -> 2
        }

        val rv = RecyclerView(this).apply {
            layoutManager = GridLayoutManager(this@AppearanceSettingsActivity, spanCount)
        }

        val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            inner class BgVH(val card: FrameLayout) : RecyclerView.ViewHolder(card)

            override fun getItemCount() = bgOptions.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val card = FrameLayout(this@AppearanceSettingsActivity).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dpInt(90f)
                    ).apply { setMargins(dpInt(4f), dpInt(4f), dpInt(4f), dpInt(4f)) }
                }
                return BgVH(card)
            }

            // Each bind rebuilds the card's children, so removeAllViews keeps a recycled card from
            // stacking layers. They are added as picture or default tile first, then the border
            // overlay, then the check mark, so the later ones draw on top.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val (key, resId) = bgOptions[position]
                // The cast holds because onCreateViewHolder only returns BgVH.
                val vh = holder as BgVH
                vh.card.removeAllViews()

                if (resId != null) {
                    vh.card.addView(ImageView(this@AppearanceSettingsActivity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        setImageResource(resId)
                    })
                } else {
                    vh.card.addView(View(this@AppearanceSettingsActivity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        setBackgroundColor(Color.parseColor("#141414"))
                    })
                    vh.card.addView(TextView(this@AppearanceSettingsActivity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        text = "Default"
                        setTextColor(Color.parseColor("#888888"))
                        textSize = 12f
                        gravity = Gravity.CENTER
                    })
                }

                val isSelected = (key == current)

                vh.card.addView(View(this@AppearanceSettingsActivity).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    background = GradientDrawable().apply {
                        setColor(Color.TRANSPARENT)
                        setStroke(dpInt(2f), Color.parseColor("#00BFFF"))
                        cornerRadius = dpInt(8f).toFloat()
                    }
                    // The border view is added to every card but is visible only on the selected
                    // one.
                    visibility = if (isSelected) View.VISIBLE else View.GONE
                })

                if (isSelected) {
                    vh.card.addView(TextView(this@AppearanceSettingsActivity).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM or Gravity.END
                        )
                        text = "✓"
                        setTextColor(Color.parseColor("#00BFFF"))
                        textSize = 16f
                        setPadding(0, 0, dpInt(6f), dpInt(4f))
                    })
                }

                // The click stores the key, moves the local selection and updates the row label,
                // then notifyDataSetChanged rebinds every tile so the highlight moves before the
                // sheet closes.
                vh.card.setOnClickListener {
                    prefs.edit().putString("selected_background", key).apply()
                    current = key
                    tvBgValue.text = bgLabel(key)
                    notifyDataSetChanged()
                    sheet.dismiss()
                }
            }
        }

        rv.adapter = adapter
        root.addView(rv)
        sheet.setContentView(root)
        sheet.show()

        // The sheet's container exists only after show(); making it full height and expanded with
        // the collapsed state skipped shows the whole grid at once. If the view is not found, the
        // sheet keeps its default size and behaviour.
        val bottomSheet = sheet.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            BottomSheetBehavior.from(it).apply {
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
