package br.com.melmera.socarrao.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.GridLayout
import android.widget.RadioButton

/**
 * A RadioGroup laid out as a grid: its direct RadioButton children sit in the GridLayout cells
 * (columnCount from the layout) and at most one of them is checked at a time.
 */
class RadioGridGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GridLayout(context, attrs) {

    interface OnCheckedChangeListener {
        /**
         * Called when the checked radio button changes; checkedId is View.NO_ID when cleared.
         */
        fun onCheckedChanged(group: RadioGridGroup?, checkedId: Int)
    }

    var checkedRadioButtonId: Int = View.NO_ID
        private set

    private var mOnCheckedChangeListener: OnCheckedChangeListener? = null

    /**
     * Set while this class checks or unchecks a button itself, so the child listener does not
     * react to those changes.
     */
    private var mProtectFromCheckedChange = false

    private val mChildOnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (mProtectFromCheckedChange || !isChecked) return@OnCheckedChangeListener

            mProtectFromCheckedChange = true
            if (checkedRadioButtonId != View.NO_ID && checkedRadioButtonId != buttonView.id) {
                setCheckedStateForView(checkedRadioButtonId, false)
            }
            mProtectFromCheckedChange = false

            setCheckedId(buttonView.id)
        }

    init {
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                if (parent === this@RadioGridGroup && child is RadioButton) {
                    if (child.id == View.NO_ID) {
                        child.id = View.generateViewId()
                    }
                    child.setOnCheckedChangeListener(mChildOnCheckedChangeListener)
                    // A button checked in the layout becomes the group's checked button.
                    if (child.isChecked) {
                        check(child.id)
                    }
                }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                if (parent === this@RadioGridGroup && child is RadioButton) {
                    child.setOnCheckedChangeListener(null)
                }
            }
        })
    }

    /**
     * Checks the radio button with this id and unchecks the one checked before; View.NO_ID
     * clears the selection.
     */
    fun check(id: Int) {
        if (id != View.NO_ID && id == checkedRadioButtonId) return

        mProtectFromCheckedChange = true
        if (checkedRadioButtonId != View.NO_ID) {
            setCheckedStateForView(checkedRadioButtonId, false)
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true)
        }
        mProtectFromCheckedChange = false

        setCheckedId(id)
    }

    fun clearCheck() {
        check(View.NO_ID)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        mOnCheckedChangeListener = listener
    }

    private fun setCheckedId(id: Int) {
        checkedRadioButtonId = id
        mOnCheckedChangeListener?.onCheckedChanged(this, id)
    }

    private fun setCheckedStateForView(viewId: Int, checked: Boolean) {
        val view = findViewById<View>(viewId)
        if (view is RadioButton) {
            view.isChecked = checked
        }
    }
}
