package br.com.melmera.socarrao.advertisement.newAd.activity

import androidx.lifecycle.Observer

import kotlinx.coroutines.launch

/**
 * Moves the photo step on once every photo is uploaded: an edited ad is done, an ad on the resale
 * (free) plan is published here, any other ad goes on to the documents step.
 */
class FinishUploadObserver(private val activity: NewAdSteap3Activity) : Observer<Boolean> {

    override fun onChanged(finished: Boolean?) {
        if (finished != true) return

        with(activity) {
            when {
                viewModel.isEdition() || viewModel.vehicle.value?.data?.isEdition == true -> goToDone()
                // The result arrives through viewModel.adUse, which opens the done screen.
                viewModel.isPlanRevenda() -> launch { viewModel.publishAd() }
                else -> goToSteap4()
            }
        }
    }
}
