package br.com.melmera.socarrao.advertisement.newAd.activity

import android.content.DialogInterface

import kotlinx.coroutines.launch

/**
 * "Yes" of the remove-photo dialog. A photo already uploaded is removed on the server first, and
 * the gallery drops it when viewModel.removedImageServer reports success; a photo still only on
 * the device leaves the gallery at once.
 */
class ConfirmRemoveListener(private val activity: NewAdSteap3Activity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val photo = activity.mPhotoList.getOrNull(activity.mSelectedImagePosition) ?: return

        if (photo.file == null && photo.name.isNotEmpty()) {
            activity.launch {
                activity.viewModel.postRemovePhoto(photo.name)
            }
        } else {
            activity.removeImageFromGallery()
        }
    }
}
