/*
 * Inflates a tab item's layout into itself and renders the selected and unselected states.
 * setTitle must run before anything reads name, and setSelected switches the indicator view and
 * the title color.
 */
package com.seltanex.soltefen.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.ResourceUtils

class BBTabMenu : LinearLayout {
    /**
     * Set only by setTitle, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var name: String

    constructor(context: Context): super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        init()
    }

    // The 3-argument constructor already inflates the layout.
    constructor(context: Context, attrs: AttributeSet): this(context, attrs, 0)

    private fun init() {
        // With attachToRoot true, the layout's views become children of this LinearLayout, which
        // is why later findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.bb_tab_menu, this, true)
    }

    /**
     * Returns this so calls can be chained.
     */
    fun setTitle(title: String): BBTabMenu {
        name = title
        findViewById<PressTextView>(R.id.bb_tab_menu_tv).text = title
        return this
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // INVISIBLE rather than GONE keeps the indicator's space, so the tab does not change size
        // when toggled.
        findViewById<View>(R.id.bb_tab_menu_cb).visibility = if (selected) View.VISIBLE else View.INVISIBLE
        findViewById<PressTextView>(R.id.bb_tab_menu_tv).setTextColor(ResourceUtils.getColorResource(
            if(selected) R.color.white
            else R.color.white_70));
        // Forces full opacity so only the color distinguishes the two states.
        findViewById<PressTextView>(R.id.bb_tab_menu_tv).setAlpha(1.0f);
    }
}
