/*
 * Shows saved accounts as a list of cards, followed by one trailing "Add Account" card built from
 * the same layout. The owner calls submit with the accounts and the active account id, and the
 * whole list is redrawn. Each account card compares its id with the active id to decide whether to
 * show the accent border. Account cards send taps and long presses to the constructor callbacks,
 * while the add card only reports taps.
 */
package com.quavevik.geniptv.accounts

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavevik.geniptv.R
import com.quavevik.geniptv.utils.Account
import kotlin.math.abs

class ManageAccountsAdapter(
    private val onTap: (Account) -> Unit,
    private val onLongPress: (Account) -> Unit,
    private val onAddTap: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<Account> = emptyList()
    private var activeId: String? = null

    /**
     * Replaces the list and the active id together and redraws every row, so the border moves even
     * when only the active id changed.
     */
    fun submit(accounts: List<Account>, activeId: String?) {
        this.items = accounts
        this.activeId = activeId
        notifyDataSetChanged()
    }

    // index == items.size — кнопка "Add Account"
    override fun getItemCount() = items.size + 1

    /**
     * With 3 accounts, positions 0 to 2 are account cards and position 3, equal to items.size, is
     * the add card.
     */
    override fun getItemViewType(position: Int) =
        if (position < items.size) TYPE_ACCOUNT else TYPE_ADD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_ACCOUNT)
            // Both view types inflate the same card layout; only the holder class and its bind
            // differ.
            AccountVH(inflater.inflate(R.layout.item_account_card, parent, false))
        else
            AddVH(inflater.inflate(R.layout.item_account_card, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Indexing items cannot go out of range here because AccountVH is only created for
        // positions below items.size.
        if (holder is AccountVH) holder.bind(items[position], items[position].id == activeId)
        else if (holder is AddVH) holder.bind()
    }

    // ── Аккаунт ──────────────────────────────────────────────────────────────

    inner class AccountVH(view: View) : RecyclerView.ViewHolder(view) {
        private val tvInitials = view.findViewById<TextView>(R.id.tvInitials)
        private val tvUsername = view.findViewById<TextView>(R.id.tvAccountUsername)
        private val tvStatus   = view.findViewById<TextView>(R.id.tvAccountStatus)
        private val borderActive = view.findViewById<View>(R.id.borderActive)

        /**
         * Initials are at most the first two characters of the username, uppercased, so "jo" shows
         * "JO" and a one-letter name shows one letter.
         */
        fun bind(account: Account, isActive: Boolean) {
            // Инициалы
            val initials = account.username.take(2).uppercase()
            // The same username always gets the same palette entry, for example "ab" hashes to
            // 3105, and 3105 % 8 = 1 selects the second color.
            val color = PALETTE[abs(account.username.hashCode()) % PALETTE.size]

            tvInitials.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
            }
            tvInitials.textSize = 22f
            tvInitials.setTypeface(null, Typeface.BOLD)
            tvInitials.text = initials

            tvUsername.text = account.username

            // Статус
            if (account.status.isNotEmpty()) {
                tvStatus.visibility = View.VISIBLE
                tvStatus.text = account.status
                // The match on "Active" ignores case, so "ACTIVE" also gets the first color, and
                // any other non-empty status gets the second.
                tvStatus.setTextColor(
                    if (account.status.equals("Active", true))
                        Color.parseColor("#4CAF50")
                    else
                        Color.parseColor("#CF6679")
                )
            } else {
                tvStatus.visibility = View.GONE
            }

            // Активный — видимый акцентный бордер
            borderActive.visibility = if (isActive) View.VISIBLE else View.GONE

            // Listeners are set again on every bind, so a recycled card reports the account it
            // currently shows.
            itemView.setOnClickListener { onTap(account) }
            itemView.setOnLongClickListener { onLongPress(account); true }
        }
    }

    // ── Кнопка добавления ────────────────────────────────────────────────────

    inner class AddVH(view: View) : RecyclerView.ViewHolder(view) {
        private val tvInitials = view.findViewById<TextView>(R.id.tvInitials)
        private val tvUsername = view.findViewById<TextView>(R.id.tvAccountUsername)
        private val tvStatus   = view.findViewById<TextView>(R.id.tvAccountStatus)

        fun bind() {
            tvInitials.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#374151"))
            }
            tvInitials.text = "+"
            tvInitials.textSize = 28f
            tvInitials.setTypeface(null, Typeface.BOLD)
            tvInitials.gravity = Gravity.CENTER
            tvInitials.includeFontPadding = false

            tvUsername.text = "Add Account"
            tvStatus.visibility = View.GONE

            itemView.setOnClickListener { onAddTap() }
            // Returning true consumes the long press, so nothing else happens on the add card.
            itemView.setOnLongClickListener { true }
        }
    }

    companion object {
        private const val TYPE_ACCOUNT = 0
        private const val TYPE_ADD = 1

        /**
         * These hex literals exceed the Int range and are therefore Long, so toInt keeps the low
         * 32 bits as ARGB color ints; changing the list size changes which color each username
         * gets.
         */
        private val PALETTE = listOf(
            0xFF1565C0, // синий
            0xFF2E7D32, // зелёный
            0xFF6A1B9A, // фиолетовый
            0xFFC62828, // красный
            0xFF00838F, // бирюзовый
            0xFFE65100, // оранжевый
            0xFF4527A0, // индиго
            0xFF00695C  // тёмно-бирюзовый
        ).map { it.toInt() }
    }
}
