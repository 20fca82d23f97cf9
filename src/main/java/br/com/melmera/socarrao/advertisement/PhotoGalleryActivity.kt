/*
 * Lets a logged-in user gather up to nine photos for a vehicle advertisement and upload the new
 * ones. Photos come from the camera or gallery, plus photos already on the server. onCreate fills
 * mPhotoList from the locally stored advertisement holder and/or the intent's Vehicle, works out
 * the vehicle id, and may open a picker straight away. onActivityResult resizes the picked files
 * and appends them. Every change to mPhotoList is followed by loadImagesToGalleryThumb, which
 * rebuilds the thumbnail strip and resets mSelectedImagePosition, the index the remove button acts
 * on. Finishing runs a sequential chain of postUploadPhoto and nextUpload calls. Entries whose
 * file is null count as server photos: they are skipped on upload and deleted through
 * postRemovePhoto.
 */
package br.com.melmera.socarrao.advertisement

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.dao.LocalUserDao
import br.com.melmera.socarrao.entity.Photo
import br.com.melmera.socarrao.entity.UserData
import br.com.melmera.socarrao.entity.Vehicle
import br.com.melmera.socarrao.entity.holder.AdvertisementHolder
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.AdvertisementWebClient
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.utils.Util

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import java.io.File

import me.echodev.resizer.Resizer

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * A single onClick handler serves all four clickable views registered in onCreate and dispatches
 * by comparing the clicked view against each field.
 */
class PhotoGalleryActivity : AppCompatActivity(), View.OnClickListener {
    private val TAG = this.javaClass.simpleName
    lateinit var imageViewClose: ImageView
    lateinit var relativeLayoutSelectedPhoto: RelativeLayout
    lateinit var imageViewSelectedPhoto: ImageView
    lateinit var imageViewRemove: ImageView
    lateinit var buttonFinish: Button
    lateinit var linearLayoutThumbGallery: LinearLayout
    lateinit var linearLayoutAddPhoto: LinearLayout

    //Progress
    lateinit var relativeLayoutProgress: RelativeLayout
    lateinit var progressBarLoading: ProgressBar
    lateinit var textViewProgress: TextView

    //Attr
    private var mUserData: UserData? = null
    /**
     * Locally stored advertisement draft. When it is present, its vehicleId and photo list are
     * used instead of the EXTRA_VEHICLE_ID extra.
     */
    private var mAdvertisementHolder: AdvertisementHolder? = null
    /**
     * Non-null only when the screen was started with EXTRA_VEHICLE_OBJ. It switches closing
     * behaviour between returning a result (existing vehicle) and going to the advertisement list
     * after a confirmation.
     */
    private var mVehicle: Vehicle? = null
    /**
     * Either ACTION_GALLERY or ACTION_CAMERA from the intent. Any other value opens no picker.
     */
    private var mActionGetPhoto: String? = null
    /**
     * Zero means no vehicle was resolved. onCreate closes the screen when this is still zero or
     * negative after reading all sources.
     */
    private var mVehicleId: Int = 0
    /**
     * Request codes handed to EasyImage, which routes the picker result back through
     * onActivityResult.
     */
    private val REQUEST_IMAGE_GALLERY = 1
    private val REQUEST_IMAGE_CAMERA = 2
    /**
     * Set only after a successful upload or server-side removal. closeActivity reads it to report
     * RESULT_OK to the caller.
     */
    private var hasEdition: Boolean = false
    /**
     * Entries with a file are local picks waiting for upload. Entries with only name and url came
     * from the server. Thumbnail order, the progress total and the nine-photo limit all follow
     * this list.
     */
    private val mPhotoList = mutableListOf<Photo>()
    /**
     * Index into mPhotoList of the photo shown large. It is -1 while the list is empty.
     */
    private var mSelectedImagePosition: Int = -1

    companion object {
        const val EXTRA_ACTION_GET_PHOTO = "extraActionGetPhoto"
        const val EXTRA_VEHICLE_OBJ = "extraVehicleObj"
        const val EXTRA_VEHICLE_ID = "extraVehicleId"
        const val ACTION_GALLERY = "actionGallery"
        const val ACTION_CAMERA = "actionCamera"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_gallery)

        try {
            // Both the stored user and its inner user must exist. Uploads and removals later
            // dereference the user's id with !!.
            mUserData = LocalUserDao.getUser(this)

            if (mUserData == null || mUserData!!.user == null) {
                Util.showShortToastMessage(this, getString(R.string.msg_error_not_logged_in))
                finish()
                return
            }

            mAdvertisementHolder = LocalAdvertisementDao.getAdvertisementHolder(this)

            // The holder's vehicle id is read only inside this block. A launch without extras
            // therefore reaches the mVehicleId check below with 0 and closes, even when a holder
            // exists.
            intent.extras?.let {
                if (mAdvertisementHolder == null) {
                    if (intent.hasExtra(EXTRA_VEHICLE_ID)) {
                        mVehicleId = intent.getIntExtra(EXTRA_VEHICLE_ID, 0)
                    }
                } else {
                    mVehicleId = mAdvertisementHolder!!.vehicleId
                }

                if (intent.hasExtra(EXTRA_ACTION_GET_PHOTO)) {
                    this.mActionGetPhoto = intent.getStringExtra(EXTRA_ACTION_GET_PHOTO)
                }

                if (intent.hasExtra(EXTRA_VEHICLE_OBJ)) {
                    this.mVehicle =
                        intent.getSerializableExtra(EXTRA_VEHICLE_OBJ) as Vehicle
                    val photoList: List<String>? = mVehicle?.vehiclePhotoList
                    val photoUrl: String? = mVehicle?.vehiclePhotoUrl

                    // Server photos are built only when both the name list and the shared base url
                    // are present. Each entry gets its own name and the same url.
                    if (!photoList.isNullOrEmpty() && !photoUrl.isNullOrEmpty()) {
                        photoList.forEach {
                            val photo = Photo()
                            photo.name = it
                            photo.url = photoUrl
                            this.mPhotoList.add(photo)
                        }
                    }
                    // Runs after the earlier branch, so a passed Vehicle's id overrides both the
                    // holder's id and EXTRA_VEHICLE_ID.
                    mVehicleId = mVehicle!!.vehicleId
                }
            }

            if (mVehicleId <= 0) {
                Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
                finish()
                return
            }

            // Holder photos are appended after any photos from the Vehicle extra, so when both
            // sources are present the list holds both sets.
            val advertisementPhotoList: List<String>? = mAdvertisementHolder?.vehiclePhotoList
            val advertisementPhotoUrl: String? = mAdvertisementHolder?.vehiclePhotoUrl

            if (!advertisementPhotoList.isNullOrEmpty() && !advertisementPhotoUrl.isNullOrEmpty()) {
                advertisementPhotoList.forEach {
                    val photo = Photo()
                    photo.name = it
                    photo.url = advertisementPhotoUrl
                    this.mPhotoList.add(photo)
                }
            }

            Log.d(TAG, "mVehicleId: $mVehicleId")
            Log.d(TAG, "mAdvertisementId: ${mAdvertisementHolder?.advertisementId}")
            Log.d(TAG, "mActionGetPhoto: $mActionGetPhoto")


            imageViewClose = findViewById(R.id.imageViewClose)
            relativeLayoutSelectedPhoto = findViewById(R.id.relativeLayoutSelectedPhoto)
            imageViewSelectedPhoto = findViewById(R.id.imageViewSelectedPhoto)
            imageViewRemove = findViewById(R.id.imageViewRemove)
            buttonFinish = findViewById(R.id.buttonFinish)
            linearLayoutThumbGallery = findViewById(R.id.linearLayoutThumbGallery)
            linearLayoutAddPhoto = findViewById(R.id.linearLayoutAddPhoto)
            //Progress
            relativeLayoutProgress = findViewById(R.id.relativeLayoutProgress)
            progressBarLoading = findViewById(R.id.progressBarLoading)
            textViewProgress = findViewById(R.id.textViewProgress)

            imageViewClose.setOnClickListener(this)
            imageViewRemove.setOnClickListener(this)
            buttonFinish.setOnClickListener(this)
            linearLayoutAddPhoto.setOnClickListener(this)

            // Allows several images per gallery pick. onImagesPicked then trims them to the
            // remaining room under nine.
            EasyImage.configuration(this).setAllowMultiplePickInGallery(true)

            // The picker only starts here. Its result arrives later in onActivityResult, after the
            // thumbnails below have been built from the initial list.
            if (!mActionGetPhoto.isNullOrEmpty()) {
                when (mActionGetPhoto) {
                    ACTION_GALLERY -> {
                        openGallery()
                    }
                    ACTION_CAMERA -> {
                        openCamera()
                    }
                }
            }

            loadImagesToGalleryThumb()

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            finish()
        }
    }

    private fun openGallery() {
        try {
            // The gallery opens only after the storage permission is granted. A denial does
            // nothing, so the user stays on this screen unchanged.
            Permissions.check(this, Manifest.permission.READ_EXTERNAL_STORAGE, null, object : PermissionHandler() {
                override fun onGranted() {
                    EasyImage.openGallery(this@PhotoGalleryActivity, REQUEST_IMAGE_GALLERY)
                }

                override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) { }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun openCamera() {
        try {
            // Same flow as openGallery but for the camera permission. The captured image is
            // returned through onActivityResult with REQUEST_IMAGE_CAMERA.
            Permissions.check(this, Manifest.permission.CAMERA, null, object : PermissionHandler() {
                override fun onGranted() {
                    EasyImage.openCameraForImage(
                        this@PhotoGalleryActivity,
                        REQUEST_IMAGE_CAMERA
                    )
                }

                override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) { }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onClick(v: View?) {
        when(v) {
            imageViewClose -> {
                onBackPressed()
            }
            imageViewRemove -> {
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title_confirmation))
                    .setMessage(getString(R.string.dialog_confirm_remove_image))
                    .setPositiveButton(getString(R.string.btn_yes)) { dialog, which ->
                        try {
                            // Acts on the photo currently shown large. Any exception here, for
                            // example from an out-of-range index, is only printed.
                            val photo: Photo = mPhotoList[mSelectedImagePosition]
                            // Photos without a local file are already on the server
                            if (photo.file == null) {
                                // A server photo is removed from the list only after the server
                                // confirms the deletion. A local pick is dropped right away
                                // without any request.
                                postRemovePhoto(photo.name!!)
                            } else {
                                removeImageFromGallery()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    .setNegativeButton(getString(R.string.btn_no), null)
                    .show()
            }
            buttonFinish -> {
                // Shows "1 of N" before the first request. nextUpload then advances the counter
                // after each entry finishes.
                if (mPhotoList.size > 0) {
                    startProgress(1)
                    postUploadPhoto(0)
                } else {
                    Util.showSnackbar(this, getString(R.string.advertisement_msg_error_finish_without_photo))
                }
            }
            linearLayoutAddPhoto -> {
                // Nine is the same cap that onImagesPicked enforces when trimming picked images.
                if (mPhotoList.size < 9) {
                    showBottomSheetChooserPickImage()
                } else {
                    Util.showSnackbar(this, getString(R.string.advertisement_msg_error_limit_photos, 9))
                }
            }
        }
    }

    /**
     * Removes only the local list entry and rebuilds the strip. Rebuilding also moves the
     * selection back to the first photo.
     */
    private fun removeImageFromGallery() {
        try {
            this.mPhotoList.removeAt(this.mSelectedImagePosition)
            loadImagesToGalleryThumb()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Discards and re-inflates every thumbnail from mPhotoList. Views therefore never drift from
     * the list, but selection state held in views is lost on each call.
     */
    private fun loadImagesToGalleryThumb() {
        try {
            linearLayoutThumbGallery.removeAllViews()

            if (mPhotoList.size > 0) {
                var imageViewPosition = 0


                for (photo in mPhotoList) {
                    val view = LayoutInflater
                        .from(this)
                        .inflate(R.layout.item_image_thumb1, null)

                    val imageViewThumb = view.findViewById<ImageView>(R.id.imageViewThumb)

                    // Both cache policies are disabled, so every rebuild reloads the images
                    // instead of reusing bitmaps from memory.
                    Picasso.get()
                        .load(photo.getFullUrlPhoto())
                        .error(R.drawable.no_vehicle_photo)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(imageViewThumb)

                    // The position is copied into a val for each iteration, so each click listener
                    // keeps its own index rather than the counter's final value.
                    val position = imageViewPosition
                    view.setOnClickListener {
                        removeSelectionThumbGallery()
                        loadSelectedImage(imageViewThumb, photo)
                        this.mSelectedImagePosition = position
                    }

                    // After every rebuild the first thumbnail becomes selected. For example,
                    // removing the photo at index 3 leaves mSelectedImagePosition at 0.
                    if (imageViewPosition == 0) {
                        loadSelectedImage(imageViewThumb, photo)

                        this.mSelectedImagePosition = imageViewPosition
                    }

                    imageViewPosition++
                    linearLayoutThumbGallery.addView(view)
                }

                Util.showShortToastMessage(this, getString(R.string.advertisement_count_selected_photos, mPhotoList.size))
                relativeLayoutSelectedPhoto.visibility = View.VISIBLE
                buttonFinish.isEnabled = true
            } else {
                // With an empty list the large view is hidden and Finish is disabled. This keeps
                // the remove button out of reach while no index is valid.
                this.mSelectedImagePosition = -1
                relativeLayoutSelectedPhoto.visibility = View.INVISIBLE
                buttonFinish.isEnabled = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Marks the given thumbnail with the selected background and shows the photo in the large
     * view. Callers clear the other highlights first with removeSelectionThumbGallery when needed.
     */
    private fun loadSelectedImage(imageViewSelected: ImageView, photo: Photo) {
        try {
            imageViewSelected.background =
                ContextCompat.getDrawable(this, R.drawable.bg_image_thumb_selected)

            Picasso.get()
                .load(photo.getFullUrlPhoto())
                .error(R.drawable.no_vehicle_photo)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageViewSelectedPhoto)

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Expects each strip child to be a LinearLayout whose first child is the thumbnail ImageView.
     * Children with any other shape are skipped silently.
     */
    private fun removeSelectionThumbGallery() {
        try {
            for (i in 0 until linearLayoutThumbGallery.childCount) {
                val linearLayoutImage = linearLayoutThumbGallery.getChildAt(i)
                if (linearLayoutImage is LinearLayout) {
                    val imageView = linearLayoutImage.getChildAt(0)
                    if (imageView is ImageView) {
                        imageView.background =
                            ContextCompat.getDrawable(this, R.drawable.bg_image_thumb)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * The sheet is dismissed right after the camera or gallery request starts. The permission
     * dialog or picker then appears on its own.
     */
    private fun showBottomSheetChooserPickImage() {
        try {
            val bottomSheetDialog = BottomSheetDialog(this)
            val view =
                layoutInflater.inflate(R.layout.bottom_sheet_chooser_pick_image, null)
            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.show()

            val linearLayoutCamera = view.findViewById<LinearLayout>(R.id.linearLayoutCamera)
            val linearLayoutGallery = view.findViewById<LinearLayout>(R.id.linearLayoutGallery)
            val linearLayoutCancel = view.findViewById<LinearLayout>(R.id.linearLayoutCancel)

            linearLayoutCamera.setOnClickListener {
                openCamera()
                bottomSheetDialog.dismiss()
            }

            linearLayoutGallery.setOnClickListener {
                openGallery()
                bottomSheetDialog.dismiss()
            }

            linearLayoutCancel.setOnClickListener {
                bottomSheetDialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * EasyImage decides from the request code whether the result is a pick, and reports it through
     * the callback below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                e?.printStackTrace()
                Util.showShortToastMessage(this@PhotoGalleryActivity, getString(R.string.msg_error_complete_request))
            }

            override fun onImagesPicked(imageFileList: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                // This is the total before trimming and is used only for the warning. Example:
                // with 7 photos held and 4 picked, the limit is 2, so 2 photos are added and 11 >
                // 9 shows the snackbar.
                val photoListCount = imageFileList.size + mPhotoList.size

                // Only as many picked images as still fit under the limit of 9 are added
                val limitTotalImagesGalleryEntries = (9 - mPhotoList.size)
                val photoList = mutableListOf<Photo>()

                for (i in 0 until if (imageFileList.size < limitTotalImagesGalleryEntries) imageFileList.size else limitTotalImagesGalleryEntries) {

                    val imageFile = imageFileList[i]
                    // Each pick is scaled to a target length of 1080 with quality 80. The resized
                    // file, not the original, is what gets uploaded.
                    val resizer = Resizer(this@PhotoGalleryActivity)
                        .setTargetLength(1080)
                        .setQuality(80)
                        .setSourceImage(imageFile)

                    val resizedFile = resizer.resizedFile

                    // The Photo has a file but no name, which marks it as a local pick to be
                    // uploaded and removed without a server call.
                    val photo = Photo()
                    photo.file = resizedFile
                    photoList.add(photo)
                }

                this@PhotoGalleryActivity.mPhotoList.addAll(photoList)
                loadImagesToGalleryThumb()

                if (photoListCount > 9) {
                    Util.showSnackbar(this@PhotoGalleryActivity, getString(R.string.advertisement_msg_error_limit_photos, 9))
                }
            }

            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) { }
        })
    }

    /**
     * For a new advertisement (no Vehicle extra) the user must confirm leaving without upload.
     * When editing an existing vehicle the screen closes directly.
     */
    override fun onBackPressed() {
        if (mVehicle == null) {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_attention))
                .setMessage(getString(R.string.dialog_confirm_finish_without_upload))
                .setPositiveButton(getString(R.string.btn_yes)) { dialog, which ->
                    closeActivity()
                }
                .setNegativeButton(getString(R.string.btn_no), null)
                .show()
        } else {
            this.closeActivity()
        }
    }

    /**
     * The new-advertisement flow opens the advertisement list. The edit flow returns to the
     * caller, signalling RESULT_OK only when hasEdition is true.
     */
    private fun closeActivity() {
        if (mVehicle == null) {
            startActivity(Intent(this, MyAdvertisementListActivity::class.java))
            finish()
            overridePendingTransition(R.anim.in_from_up, R.anim.out_to_down)
        } else {
            if (hasEdition) {
                setResult(Activity.RESULT_OK)
            }
            finish()
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
        }
    }

    //Progress methods
    private fun startProgress(progress: Int) {
        updateProgress(progress)
        relativeLayoutProgress.visibility = View.VISIBLE
    }

    /**
     * The total is the full list size, including server photos that the chain skips without
     * sending.
     */
    private fun updateProgress(progress: Int) {
        textViewProgress.text =
            getString(R.string.msg_sending_progress, progress, this.mPhotoList.size)
    }

    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)
    }

    /**
     * Moves the chain one entry forward or ends it. Example with 3 entries: after index 0 it shows
     * 2 of 3 and sends index 1, and after index 2 it reports success and closes.
     */
    private fun nextUpload(index: Int) {
        val next = index + 1
        if (next < mPhotoList.size) {
            updateProgress(next + 1)
            postUploadPhoto(next)
        } else {
            Util.showShortToastMessage(this, getString(R.string.advertisement_msg_upload_success))
            closeActivity()
        }
    }

    //Request
    private fun postUploadPhoto(index: Int) {
        // Each call handles exactly one entry. The next one starts only from nextUpload, so
        // requests never overlap.
        Log.d(TAG, "Enviando posicao: $index")
        // Photos without a local file are already uploaded
        if (mPhotoList[index].file == null) {
            // Server photos move straight to the next entry without a request, but still advance
            // the progress counter.
            nextUpload(index)
        } else {
            AdvertisementWebClient().postUploadPhoto(
                this@PhotoGalleryActivity,
                mVehicleId,
                mUserData!!.user!!.id,
                mPhotoList[index].file!!,
                object : ICallbackRequest<DataResponse> {
                    override fun onSuccess(success: DataResponse) {
                        // Marking the edit before continuing means a later failure in the chain
                        // still lets closeActivity report RESULT_OK for the photos already sent.
                        hasEdition = true
                        nextUpload(index)
                    }

                    // A failure hides the overlay and stops the chain. Entries after this index
                    // are not attempted until Finish is pressed again, which restarts at index 0.
                    override fun onError(error: String) {
                        relativeLayoutProgress.visibility = View.GONE
                        showError(error)
                    }
                })
        }
    }

    /**
     * The server is asked to delete the named photo of this vehicle for the stored user. The local
     * list changes only in the success callback.
     */
    private fun postRemovePhoto(photoName: String) {
        Log.d(TAG, "Removendo photo: $photoName")

        AdvertisementWebClient().postRemovePhoto(
            this@PhotoGalleryActivity,
            mVehicleId,
            mUserData!!.user!!.id,
            photoName,
            object : ICallbackRequest<DataResponse> {
                override fun onSuccess(success: DataResponse) {
                    this@PhotoGalleryActivity.hasEdition = true
                    Util.showShortToastMessage(this@PhotoGalleryActivity, getString(R.string.advertisement_msg_remove_photo_success))
                    // Removes the server photo with the sent name, then rebuilds the strip.
                    val removedIndex = mPhotoList.indexOfFirst { it.file == null && it.name == photoName }
                    // If no matching server entry is found, the list is left unchanged, but the
                    // strip is still rebuilt, which resets the selection to the first photo.
                    if (removedIndex >= 0) {
                        mPhotoList.removeAt(removedIndex)
                    }
                    loadImagesToGalleryThumb()
                }

                // The list and strip stay unchanged on failure, so the photo remains shown and can
                // be removed again.
                override fun onError(error: String) {
                    showError(error)
                }
            }
        )
    }
}
