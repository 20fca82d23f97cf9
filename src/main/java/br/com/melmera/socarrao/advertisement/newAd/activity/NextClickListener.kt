package br.com.melmera.socarrao.advertisement.newAd.activity

import android.view.View

import kotlinx.coroutines.launch

/**
 * "Next" of the photo step: uploads the photos that are still local files. The step moves on when
 * the upload finishes (FinishUploadObserver).
 */
class NextClickListener(private val activity: NewAdSteap3Activity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.launch {
            activity.viewModel.sendPhoto(activity.mPhotoList)
        }
    }
}
