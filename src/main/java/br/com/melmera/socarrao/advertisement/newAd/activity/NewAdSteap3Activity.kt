/*
 * Lets the user gather up to nine vehicle photos from the camera or gallery, shows them in nine
 * fixed thumbnail slots with one large preview, and reacts to NewAdSteap3ViewModel's LiveData
 * while the ad is completed. Every change to mPhotoList, whether a pick, a removal or an edit
 * load, is followed by loadImagesToGalleryThumb. That call redraws slots 0 to size-1, selects the
 * first photo and turns the next button on or off. When the OBJEC_IMG extra is present, the screen
 * runs as an editor and fills the list from the view model instead of starting empty. A RESULT_OK
 * under request code 99 closes this screen with RESULT_OK as well.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.SuperActivity
import br.com.melmera.socarrao.advertisement.newAd.model.AdResponse
import br.com.melmera.socarrao.advertisement.newAd.model.Vehicle
import br.com.melmera.socarrao.advertisement.newAd.model.VehicleResponse
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.entity.Photo
import br.com.melmera.socarrao.utils.Util

import com.darsh.multipleimageselect.activities.AlbumSelectActivity
import com.darsh.multipleimageselect.models.Image
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import java.io.File

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.echodev.resizer.Resizer

import org.koin.androidx.viewmodel.ext.android.viewModel

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Photo step of ad creation and editing; the nine-photo cap is enforced in addPhoto and in both
 * pick branches of onActivityResult, and matches the nine slots getThumb can return.
 */
class NewAdSteap3Activity : SuperActivity() {

    /**
     * Request code for AlbumSelectActivity; only results with this code, RESULT_OK and non-null
     * data take the gallery branch in onActivityResult.
     */
    private val REQUEST_IMAGE_GALLERY = 1
    /**
     * Passed to EasyImage as the camera request type; the result is handled by
     * EasyImage.handleActivityResult in the final else branch of onActivityResult.
     */
    private val REQUEST_IMAGE_CAMERA = 2

    /**
     * Index into mPhotoList of the thumbnail shown in the large preview, or -1 when the list is
     * empty; createThumbs resets it to 0 on every redraw.
     */
    internal var mSelectedImagePosition = -1
    /**
     * Ordered photos; list position equals slot index, so position 0 goes to thumb1 and position 8
     * to thumb9.
     */
    internal var mPhotoList: MutableList<Photo> = ArrayList()

    /**
     * View model injected by Koin; its LiveData is observed in setupObservables.
     */
    internal val viewModel: NewAdSteap3ViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_ad_steap3)

        // Stays disabled until loadImagesToGalleryThumb finds at least one photo.
        findViewById<Button>(R.id.buttonNext).isEnabled = false

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_create_advertisement)

        // Starts loading the view model's data right away, alongside the rest of onCreate.
        launch {
            viewModel.loadData()
        }

        if (intent.extras != null) {
            // The presence of this extra selects the edit flow; its value must be a serialized
            // VehicleResponse or the cast throws.
            if (intent.hasExtra(OBJEC_IMG)) {

                val response =
                    intent.getSerializableExtra(OBJEC_IMG) as VehicleResponse

                // Order matters: an empty cached Vehicle is posted first, then after 500 ms the
                // photos are built from the response and mPhotoList is replaced with the view
                // model's photosEdition list before the slots are drawn.
                launch {
                    viewModel.vehicle.postValue(Resource.cache(Vehicle()))
                    delay(500)
                    viewModel.editPhotosOpenDirect(response)
                    mPhotoList = viewModel.photosEdition
                    loadImagesToGalleryThumb()
                }

                supportActionBar?.title = getString(R.string.title_screen_edit_advertisement)

                // Hides both headers and the title in edit mode, which is why setupViews is
                // skipped below.
                hideTop()
            }
        }

        // Skipped in the edit flow, where hideTop has already set both headers to GONE.
        if (!intent.hasExtra(OBJEC_IMG)) setupViews()
        // Runs in both flows, after the edit branch has been set up.
        setupClicksViews()
        setupObservables()
    }

    /**
     * Uses GONE, so the hidden headers free their layout space, unlike the INVISIBLE used in
     * setupViews.
     */
    private fun hideTop() {
        findViewById<View>(R.id.includeTop).visibility = View.GONE
        findViewById<View>(R.id.includeTopEd).visibility = View.GONE
        findViewById<TextView>(R.id.textViewTitle).visibility = View.GONE
    }

    private fun setupViews() {

        // A resale plan or an edition hides includeTop; every other case hides includeTopEd.
        // INVISIBLE keeps the hidden header's space in the layout.
        if (viewModel.isPlanRevenda() || viewModel.isEdition() ) {
            findViewById<View>(R.id.includeTop).visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.includeTopEd).visibility = View.INVISIBLE
        }
    }

    private fun setupObservables() {

        // Observers are tied to this activity's lifecycle, so updates arrive only while it is
        // active.
        viewModel.progress.observe(this, Observer {

            startProgress(it)
        })

        viewModel.finishUpload.observe(this, FinishUploadObserver(this))

        // Only a true value removes the photo at mSelectedImagePosition from the screen; false is
        // ignored.
        viewModel.removedImageServer.observe(this, Observer {

            if (it)
                removeImageFromGallery()
        })

        viewModel.adUse.observe(this, Observer {
            handleResultAd(it)
        })
    }

    /**
     * A null resource or status matches no branch and changes nothing. Success hides the bar and
     * leaves for the done screen. Error hides the bar and the progress overlay and shows a toast.
     * Loading only shows the horizontal bar.
     */
    private fun handleResultAd(stateResource: Resource<AdResponse>?) {
        when (stateResource?.status) {

            Resource.Status.SUCCESS -> {
                findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility = View.GONE
                goToDone()
            }

            Resource.Status.ERROR -> {
                findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility = View.GONE
                Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
                hideProgress()
            }

            Resource.Status.LOADING -> {
                findViewById<ProgressBar>(R.id.progressBarHorizontal).visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    /**
     * Request code 99 lets onActivityResult close this screen when step 4 returns RESULT_OK.
     */
    internal fun goToSteap4() {
        val intent = Intent(this, NewAdPhotoSteap4Activity::class.java)
        startActivityForResult(intent, 99)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    /**
     * Reports RESULT_OK to this screen's caller and finishes immediately after starting the done
     * screen.
     */
    internal fun goToDone() {
        val intent = Intent(this, NewDoneAdActivity::class.java)
        startActivityForResult(intent,99)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun setupClicksViews() {

        findViewById<Button>(R.id.buttonNext).setOnClickListener(NextClickListener(this))

        findViewById<Button>(R.id.buttonBack).setOnClickListener { onBackPressed() }

        // Both pick sources go through addPhoto, so the nine-photo check comes before the chooser
        // opens.
        findViewById<LinearLayout>(R.id.linearLayoutAddPhoto).setOnClickListener {
            addPhoto()
        }

        findViewById<ImageView>(R.id.imageViewRemove)
            .setOnClickListener {
                removeImageSelect()
            }
    }

    /**
     * Only the last photo may be removed; with 4 photos, mSelectedImagePosition must be 3,
     * otherwise a snackbar is shown and no dialog opens.
     */
    private fun removeImageSelect() {

        //Só permite remover a última imagem da lista
        if (mSelectedImagePosition != (mPhotoList.size - 1)) {
            Util.showSnackbar(this, getString(R.string.image_message))
            return
        }

        AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_confirmation))
                .setMessage(getString(R.string.dialog_confirm_remove_image))
                .setPositiveButton(getString(R.string.btn_yes), ConfirmRemoveListener(this))
                .setNegativeButton(getString(R.string.btn_no), null)
                .show()
    }

    /**
     * Runs when the view model reports a server-side removal. It drops the selected photo, clears
     * its slot, puts the placeholder layout for that index there and redraws the remaining photos.
     * Any exception is printed and swallowed, so the list and the slots may then disagree.
     */
    internal fun removeImageFromGallery() {

        try {
            mPhotoList.removeAt(mSelectedImagePosition)
            getThumb(mSelectedImagePosition).removeAllViews()
            addThumbsRemoved(mSelectedImagePosition)
            // The redraw covers only slots 0 to size-1, so the freed slot keeps its placeholder;
            // the first photo becomes selected again, or the selection goes to -1 if none remain.
            loadImagesToGalleryThumb()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addPhoto() {
        // With 9 photos the chooser is not shown; the snackbar receives 9 as its format argument.
        if (mPhotoList.size < 9) {
            showBottomSheetChooserPickImage()
        } else {
            Util.showSnackbar(this, getString(R.string.advertisement_msg_error_limit_photos, 9))
        }
    }

    private fun showBottomSheetChooserPickImage() {

        try {
            // The sheet is shown before its listeners are attached; camera and gallery dismiss it
            // after starting their pick.
            val bottomSheetDialog = BottomSheetDialog(this)
            val sheetView = this.layoutInflater.inflate(R.layout.bottom_sheet_chooser_pick_image, null)
            bottomSheetDialog.setContentView(sheetView)
            bottomSheetDialog.show()

            //clicks
            val linearLayoutCamera = sheetView.findViewById<LinearLayout>(R.id.linearLayoutCamera)
            val linearLayoutGallery = sheetView.findViewById<LinearLayout>(R.id.linearLayoutGallery)
            val linearLayoutCancel = sheetView.findViewById<LinearLayout>(R.id.linearLayoutCancel)

            linearLayoutCamera.setOnClickListener {
                openCamera()
                bottomSheetDialog.dismiss()
            }

            linearLayoutGallery.setOnClickListener {
                openGallery()
                bottomSheetDialog.dismiss()
            }

            linearLayoutCancel.setOnClickListener(CancelSheetListener(bottomSheetDialog))

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    private fun openCamera() {

        try {
            // A denied permission reaches the empty onDenied, so nothing happens and no message is
            // shown.
            Permissions.check(this, Manifest.permission.CAMERA,
                            null, object : PermissionHandler() {

                        override fun onGranted() {
                            EasyImage.openCameraForImage(this@NewAdSteap3Activity, REQUEST_IMAGE_CAMERA)
                        }

                        override fun onDenied(context: Context, deniedPermissions: ArrayList<String>) {
                        }

                    })

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    private fun openGallery() {

        try {
            Permissions.check(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                            null, object : PermissionHandler() {

                        override fun onGranted() {
                            val intent = Intent(this@NewAdSteap3Activity, AlbumSelectActivity::class.java)
                            // The album picker is limited to the free slots, for example 9 - 6 = 3
                            // when six photos are already held.
                            intent.putExtra("limit", 9 - mPhotoList.size)
                            startActivityForResult(intent, REQUEST_IMAGE_GALLERY)
                        }

                        override fun onDenied(context: Context, deniedPermissions: ArrayList<String>) {
                        }
                    })

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result, including a cancelled gallery request, falls through to the later
        // branches.
        if (requestCode == REQUEST_IMAGE_GALLERY && resultCode == Activity.RESULT_OK && data != null) {

            val images = data.getParcelableArrayListExtra<Image>("images")
            // Worked example: 6 held and 5 picked gives sizeTemp 11 and maxPhotos 3. max = min(5,
            // 3) = 3, so three photos are added and, since 11 > 9, the limit snackbar is shown.
            val sizeTemp = images.size + mPhotoList.size
            val maxPhotos = 9 - mPhotoList.size

            val listPhotosSend: MutableList<Photo> = mutableListOf()

            val max = if(images.size < maxPhotos) images.size else maxPhotos
            for (i in 0 until max) {
                val file = File(images[i].path)

                //comprime arquivo
                val resizer = Resizer(this)
                        .setTargetLength(1080)
                        .setQuality(80)
                        .setSourceImage(file)

                val imageFlie = resizer.resizedFile

                val photo = Photo()
                photo.file = imageFlie

                listPhotosSend.add(photo)
            }

            mPhotoList.addAll(listPhotosSend)

            // The redraw happens before the limit message, so the accepted photos appear even when
            // some were dropped.
            loadImagesToGalleryThumb()

            //mostra erro
            if (sizeTemp > 9) {

                Util.showSnackbar(this, getString(R.string.advertisement_msg_error_limit_photos, 9))
            }
        } else if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else {

            // EasyImage decides whether the result belongs to it; camera results are resized and
            // capped at nine exactly as the gallery branch does.
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {

                override fun onImagesPicked(imageFileList: List<File>, source: EasyImage.ImageSource?, type: Int) {

                    // Camera
                    val sizeTemp = imageFileList.size + mPhotoList.size
                    val maxPhotos = 9 - mPhotoList.size

                    val listPhotosSend: MutableList<Photo> = mutableListOf()

                    val max = if (imageFileList.size < maxPhotos) imageFileList.size else maxPhotos

                    (0 until max).forEach {

                        val file = imageFileList[it]

                        //comprime arquivo
                        val resizer = Resizer(this@NewAdSteap3Activity)
                                .setTargetLength(1080)
                                .setQuality(80)
                                .setSourceImage(file)

                        val imageFlie = resizer.resizedFile

                        val photo = Photo()
                        photo.file = imageFlie

                        listPhotosSend.add(photo)

                    }

                    mPhotoList.addAll(listPhotosSend)

                    loadImagesToGalleryThumb()

                    //mostra erro
                    if (sizeTemp > 9) {

                        Util.showSnackbar(this@NewAdSteap3Activity, getString(R.string.advertisement_msg_error_limit_photos, 9))
                    }
                }

                // A picker error is printed when present and always shown to the user as a generic
                // failure toast.
                override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                    if (e != null) {
                        e.printStackTrace()
                    }
                    Util.showShortToastMessage(this@NewAdSteap3Activity, getString(R.string.msg_error_complete_request))
                }

                // Cancelling the camera leaves the list and the slots unchanged.
                override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                }
            })
        }
    }

    /**
     * Maps a list position to its slot container; any index outside 0..8, including -1, falls back
     * to thumb1.
     */
    private fun getThumb(index: Int): LinearLayout {

        return when (index) {
            0 -> findViewById(R.id.thumb1)
            1 -> findViewById(R.id.thumb2)
            2 -> findViewById(R.id.thumb3)
            3 -> findViewById(R.id.thumb4)
            4 -> findViewById(R.id.thumb5)
            5 -> findViewById(R.id.thumb6)
            6 -> findViewById(R.id.thumb7)
            7 -> findViewById(R.id.thumb8)
            8 -> findViewById(R.id.thumb9)
            else -> findViewById(R.id.thumb1)
        }
    }

    /**
     * For 0..8 this inflates item_image_thumb numbered one above the index; any other value
     * inflates item_image_thumb1. It is then placed into the slot getThumb gives for that
     * index.
     */
    private fun addThumbsRemoved(index: Int) {

        val view = when (index) {
            0 -> LayoutInflater.from(this).inflate(R.layout.item_image_thumb1, null)
            1 -> LayoutInflater.from(this).inflate(R.layout.item_image_thumb2, null)
            2 -> LayoutInflater.from(this).inflate(R.layout.item_image_thumb3, null)
            3 -> LayoutInflater.from(this).inflate(R.layout.item_image_thumb4, null)
            4 -> LayoutInflater.from(this).inflate(R.layout.item_image_thumb5, null)
            5 -> LayoutInflater.from(this).inflate(R.layout.item_image_thumb6, null)
            6 -> LayoutInflater.from(this).inflate(R.layout.item_image_thumb7, null)
            7 -> LayoutInflater.from(this).inflate(R.layout.item_image_thumb8, null)
            8 -> LayoutInflater.from(this).inflate(R.layout.item_image_thumb9, null)
            else -> LayoutInflater.from(this).inflate(R.layout.item_image_thumb1, null)

        }

        // The caller has already cleared this slot, so the placeholder becomes its only child.
        getThumb(index).addView(view)
    }

    internal fun loadImagesToGalleryThumb() {

        try {
            // Alias of mPhotoList, not a copy; the loop reads the live list.
            val map = mPhotoList

            if (map.isNotEmpty()) {
                var count = 0
                for (photo in map) {
                    // Each slot is cleared before its thumbnail is added, so repeated redraws do
                    // not stack views.
                    getThumb(count).removeAllViews()
                    createThumbs(getThumb(count), photo, count)
                    count++
                }

                // A toast with the photo count follows every non-empty redraw, including after
                // picks and removals.
                Util.showShortToastMessage(this, getString(R.string.advertisement_count_selected_photos, mPhotoList.size))

                findViewById<ImageView>(R.id.imageViewSelectedPhoto).visibility = View.VISIBLE

                findViewById<Button>(R.id.buttonNext).isEnabled = true

            } else {

                // In the empty case the slots are not cleared here; only the selection, the large
                // preview and the next button are reset.
                mSelectedImagePosition = -1

                //restar vollor
                findViewById<ImageView>(R.id.imageViewSelectedPhoto).setImageResource(R.drawable.ic_gallery_car_side_grey)

                findViewById<Button>(R.id.buttonNext).isEnabled = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    /**
     * Builds one thumbnail for a slot. Tapping it moves the highlight and the large preview to
     * that photo. The photo at index 0 is selected automatically, so every redraw resets the
     * selection to the first photo.
     */
    private fun createThumbs(thumb: LinearLayout, photoFile: Photo, index: Int) {

        val view = LayoutInflater.from(this).inflate(R.layout.item_image_thumb1, null)

        val imageViewThumb = view.findViewById<ImageView>(R.id.imageViewThumb)

        // Memory caching is turned off for both reading and writing, so each redraw loads the
        // image again from its source; a failed load shows no_vehicle_photo.
        Picasso.get()
                .load(photoFile.getFullUrlPhoto())
                .error(R.drawable.no_vehicle_photo)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(
                    imageViewThumb)

        view.setOnClickListener {
            removeSelectionThumbGallery()

            loadSelectedImage(imageViewThumb, photoFile)
            mSelectedImagePosition = index
        }


        //init
        if (index == 0) {
            loadSelectedImage(imageViewThumb, photoFile)
            mSelectedImagePosition = index
        }

        // The slot is made visible here because an unused slot may have been hidden.
        thumb.visibility = View.VISIBLE
        thumb.addView(view)
    }

    /**
     * Marks the thumbnail as selected and loads the same photo into imageViewSelectedPhoto; a
     * failure is logged to Crashlytics and leaves the preview as it was.
     */
    private fun loadSelectedImage(imageView: ImageView, photo: Photo) {
        try {
            imageView.background = ContextCompat.getDrawable(this, R.drawable.bg_image_thumb_selected)
            Picasso.get()
                .load(
                    photo.getFullUrlPhoto())
                .error(R.drawable.no_vehicle_photo)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(
                    (findViewById(R.id.imageViewSelectedPhoto)) as ImageView)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    /**
     * Resets the background of every view tagged "thb" inside direct LinearLayout children of
     * linear1, clearing the old highlight before a new one is set.
     */
    private fun removeSelectionThumbGallery() {

        try {
            val count = (findViewById(R.id.linear1) as LinearLayout).childCount

            for (i in 0 until count) {
                val `object` = (findViewById(R.id.linear1) as LinearLayout).getChildAt(i)
                if (`object` is LinearLayout) {
                    val thb= `object`.findViewWithTag<View>("thb")
                    if (thb is ImageView) {
                        thb.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_image_thumb))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow goes through onBackPressed, so it closes the screen with the
            // same animation as the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Returning true without inflating anything leaves the toolbar with no menu items beyond the
     * up arrow.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Finishes without setResult, so the caller receives RESULT_CANCELED.
     */
    override fun onBackPressed() {

        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }


    /**
     * Shows the overlay and updates its text. A value of 0 hides it again, so 0 works as the
     * signal that the upload has ended.
     */
    private fun startProgress(progress: Int) {

        findViewById<RelativeLayout>(R.id.relativeLayoutProgress).visibility = View.VISIBLE
        updateProgress(progress)
        if (progress == 0) {
            hideProgress()
        }
    }

    private fun hideProgress() {
        findViewById<RelativeLayout>(R.id.relativeLayoutProgress).visibility = View.GONE
    }

    private fun updateProgress(progress: Int) {

        // The text is built from the progress value and the current photo count, for example 3 and
        // 5 while the third of five photos is being sent.
        findViewById<TextView>(R.id.textViewProgress).text = getString(R.string.msg_sending_progress, progress, mPhotoList.size)

    }

    /**
     * OBJEC_IMG is the intent extra key that callers use to open this screen in edit mode.
     */
    companion object {

        //util
        const val OBJEC_IMG = "objec_img"
    }

}
