package br.com.melmera.socarrao.advertisement.newAd.activity

import android.view.View
import android.widget.EditText

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.utils.Util

import kotlinx.coroutines.launch

/**
 * "Apply" of the coupon field of the payment step: looks the typed coupon up; the view model then
 * updates the price the summary shows.
 */
class ApplyCupomClickListener(private val activity: NewAdSteap5Activity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val cupon = activity.findViewById<EditText>(R.id.editTextPlate).text.toString().trim()
        Util.hideKeyboard(activity, activity.currentFocus)

        if (cupon.isNotEmpty()) {
            activity.launch {
                activity.viewModel.applyCupon(cupon)
            }
        }
    }
}
