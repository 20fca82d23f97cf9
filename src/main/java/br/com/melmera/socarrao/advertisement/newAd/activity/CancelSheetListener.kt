package br.com.melmera.socarrao.advertisement.newAd.activity

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * "Cancel" of the choose-photo sheet: closes the sheet.
 */
class CancelSheetListener(private val bottomSheetDialog: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        bottomSheetDialog.dismiss()
    }
}
