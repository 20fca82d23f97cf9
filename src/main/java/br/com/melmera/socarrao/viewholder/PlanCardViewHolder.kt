/*
 * Binds a plan card. It shows the plan's name and formatted price, a list of description rows with
 * icons, and a select button whose look depends on whether the plan is checked and whether the
 * screen is in edition mode. setData rebuilds the description rows from scratch on every bind. It
 * then styles the header and the button in one of four states: checked or unchecked, each with or
 * without edition.
 */
package br.com.melmera.socarrao.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.entity.Plan
import br.com.melmera.socarrao.utils.Util

class PlanCardViewHolder(view: View, context: Context) : MasterViewHolder(view, context) {

    val TAG = javaClass.simpleName

    var linearLayoutHeader: LinearLayout = view.findViewById(R.id.linearLayoutHeader)

    var textViewPlan: TextView = view.findViewById(R.id.textViewPlan)

    var textViewPrice: TextView = view.findViewById(socarrao.devmaker.com.br.socarrao.R.id.textViewPrice)

    var linearLayoutDescription: LinearLayout = view.findViewById(R.id.linearLayoutDescription)

    var btnSelectPlan: LinearLayout = view.findViewById(R.id.btnSelectPlan)

    var editTextBtnSelectPlan: TextView = view.findViewById(R.id.editTextBtnSelectPlan)

    fun setData(mIsEdition: Boolean, item: Plan) {
        try {

            textViewPlan.text = item.name
            textViewPrice.text = Util.formatMoneyFromDouble(item.price, true)

            // The container is cleared first because the holder is recycled; without this, rows
            // from earlier binds would pile up under the new plan.
            linearLayoutDescription.removeAllViews()
            for (itemDescription in item.descriptionList) {

                // A fresh row is inflated for each description entry, with no parent attached, and
                // is added to the container at the end of the loop.
                val view = LayoutInflater.from(mContext).inflate(R.layout.list_item_plan_description, null, false)

                val imageViewIcon = view.findViewById<ImageView>(R.id.imageViewIcon)
                val textViewDescription = view.findViewById<TextView>(socarrao.devmaker.com.br.socarrao.R.id.textViewDescription)

                // The icon is shown by default. The img values "incluso", "estrela1", "estrela2"
                // and "n-incluso" each pick a drawable, and any other value hides the icon so the
                // text stands alone.
                imageViewIcon.visibility = View.VISIBLE
                if ("incluso" == itemDescription.img) {
                    imageViewIcon.setImageResource(R.drawable.ic_svg_check_green)
                } else if ("estrela1" == itemDescription.img) {
                    imageViewIcon.setImageResource(R.drawable.ic_star_yellow)
                } else if ("estrela2" == itemDescription.img) {
                    imageViewIcon.setImageResource(R.drawable.ic_star_yellow_double)
                } else if ("n-incluso" == itemDescription.img) {
                    imageViewIcon.setImageResource(R.drawable.ic_svg_x_red)
                } else {
                    imageViewIcon.visibility = View.GONE
                }

                textViewDescription.text = itemDescription.description

                linearLayoutDescription.addView(view)
            }

            // A checked plan gets a visible button with the selected label, a dark header and
            // white text. In edition the button gets the disabled green background, and otherwise
            // it gets the green card background.
            if (item.isChecked){
                btnSelectPlan.visibility = View.VISIBLE
                editTextBtnSelectPlan.text = mContext.getString(R.string.label_selected)

                linearLayoutHeader.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorIconDark))
                editTextBtnSelectPlan.setTextColor(ContextCompat.getColor(mContext,R.color.white))
                if (mIsEdition){
                    btnSelectPlan.background = ContextCompat.getDrawable(mContext,R.drawable.button_solid_green_disabled)
                }else{
                    btnSelectPlan.background = ContextCompat.getDrawable(mContext,R.drawable.button_card_green)
                }

            }else{
                // For an unchecked plan in edition, the button is hidden and the header and text
                // colors are not touched. Otherwise the button shows the select label with a blue
                // outline over a grey header.
                if (mIsEdition){
                    btnSelectPlan.visibility = View.GONE
                }else{
                    editTextBtnSelectPlan.text = mContext.getString(R.string.label_select)
                    linearLayoutHeader.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorIconGrey))
                    btnSelectPlan.background = ContextCompat.getDrawable(mContext,R.drawable.button_card_blue_outline)
                    editTextBtnSelectPlan.setTextColor(ContextCompat.getColor(mContext,R.color.blue))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
