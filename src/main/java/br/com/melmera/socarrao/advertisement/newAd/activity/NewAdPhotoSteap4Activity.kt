/*
 * Runs the fourth step of ad creation, where the user adds photos of their documents and, if none
 * is on record, a CPF. On create it wires the clicks, observes the three LiveData results of the
 * view model and starts loading the user, whose result hides the profile and CPF prompts the user
 * already meets. A card tap stores its TypeDocument in viewModel.typeSelect and opens a camera or
 * gallery chooser. The picked file is uploaded, and on success loadImages reads typeSelect again
 * to choose the view for viewModel.photo, so the type must be set before picking. Next validates
 * the step, may save the typed CPF and opens step 5 for result.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import br.com.melmera.socarrao.SuperActivity
import br.com.melmera.socarrao.advertisement.newAd.model.TypeDocument
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.entity.Photo
import br.com.melmera.socarrao.entity.UserDataMigration
import br.com.melmera.socarrao.entity.UserMigration
import br.com.melmera.socarrao.entity.response.DataResponseMigration
import br.com.melmera.socarrao.utils.afterTextChanged
import br.com.melmera.socarrao.utils.Util
import br.com.melmera.socarrao.R

import com.github.leonardoxh.masks.InputMask
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_new_ad_photo_steap4.*
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import java.io.File

class NewAdPhotoSteap4Activity : SuperActivity() {

    /**
     * Resolved lazily by Koin; it holds the chosen document type, the uploaded photo and the three
     * request results observed in setupObservables.
     */
    private val viewModel: NewAdPhotoSteap4ViewModel by viewModel()

    /**
     * EasyImage gets these codes when it opens a picker; onActivityResult passes every code other
     * than 99 to EasyImage.
     */
    private val REQUEST_IMAGE_GALLERY = 1
    private val REQUEST_IMAGE_CAMERA = 2

    /**
     * Returns true without inflating anything, so the toolbar shows no menu items and only the up
     * arrow handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Verifica se o perfil está completo conforme os requisitos para ser um cliente.
     */
    private fun isCompleteProfile(data: UserDataMigration?): Boolean? = data?.user?.isVerifiedProfile

    /**
     * Verifica se o CPF do cliente foi informado.
     */
    private fun isCpfConfirmed(data: UserDataMigration?): Boolean? = data?.user?.document?.isNotEmpty()

    /**
     * Observers are registered before getInfoUser is launched, so its LOADING and result states
     * reach handleResultUsers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_ad_photo_steap4)

        setupConfigClicksItensView()
        setupObservables()
        setupUi()

        launch { viewModel.getInfoUser() }
    }

    private fun setupUi() {
        // Máscara para Edtitext ###.###.###-##
        uiCpfUser.addTextChangedListener(InputMask(uiCpfUser, "###.###.###-##"))

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.title_screen_create_advertisement)

        // Any error shown on the CPF field is cleared as soon as its text changes.
        uiCpfUser.afterTextChanged { uiCpfUser.error = null }
    }

    private fun configFilds(data: UserDataMigration?) {

        // A null user, or a null flag, counts as incomplete, so the profile prompt stays visible;
        // for example data == null gives null ?: false, which is false.
        val isComplete = isCompleteProfile(data) ?: false
        if (isComplete) {
            isCompleteProfile.visibility = View.GONE
            uiThirdDocument.text = "1"
        }

        // Compared with true because the check is nullable: a missing user or document gives null,
        // and an empty document gives false, and both keep the CPF prompt visible.
        if (isCpfConfirmed(data) == true)
            isCompleteCpf.visibility = View.GONE
    }

    private fun setupObservables() {
        viewModel.sendDocument.observe(this, Observer { handleResultDocument(it) })
        viewModel.userInfo.observe(this, Observer { handleResultUsers(it) })
        viewModel.userUpdate.observe(this, Observer { handleResultUsersUpdate(it) })
    }

    /**
     * Every handler first hides the progress bar and only LOADING shows it again, so the bar is
     * visible just while a request is loading; a successful update changes nothing here.
     */
    private fun handleResultUsersUpdate(resource: Resource<UserMigration>) {

        progressBarHorizontal.visibility = View.GONE

        when (resource.status) {
            Resource.Status.ERROR -> {
                Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            }

            Resource.Status.LOADING -> {
                progressBarHorizontal.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    private fun handleResultUsers(resource: Resource<DataResponseMigration<UserDataMigration>>) {
        progressBarHorizontal.visibility = View.GONE

        when (resource.status) {
            Resource.Status.SUCCESS -> {
                // The response is an envelope, so the user sits at resource.data.data; it may be
                // null, which configFilds treats as an incomplete profile.
                val data = resource.data?.data
                configFilds(data)
            }
            Resource.Status.ERROR -> {
                Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            }

            Resource.Status.LOADING -> {
                progressBarHorizontal.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    private fun handleResultDocument(resource: Resource<Unit>) {
        progressBarHorizontal.visibility = View.GONE

        when (resource.status) {
            Resource.Status.SUCCESS -> {
                // A successful upload is the only path that shows a document photo, through
                // loadImages.
                loadImages()
            }

            Resource.Status.ERROR -> {
                Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            }

            Resource.Status.LOADING -> {
                progressBarHorizontal.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    private fun setupConfigClicksItensView() {
        buttonNext.setOnClickListener {
            // The typed CPF is sent only when the field is not empty, and step 5 opens right away
            // without waiting for the update; a failed update still shows its toast through
            // handleResultUsersUpdate.
            if (isValid()) {
                // A CPF typed here is saved on the user as the step goes on.
                if (!uiCpfUser.text.isNullOrEmpty()) launch { viewModel.updateUser(uiCpfUser.text.toString()) }
                goToSteap5()
            }
        }

        buttonBack.setOnClickListener { onBackPressed() }

        uiCardDocument.setOnClickListener {
            // Each card sets typeSelect before the chooser opens, because loadImages reads it only
            // after the upload finishes.
            viewModel.typeSelect.value = TypeDocument.personalDocument
            showBottomSheetChooserPickImage()
        }

        uiCardDocumentWithMe.setOnClickListener {
            viewModel.typeSelect.value = TypeDocument.selfie
            showBottomSheetChooserPickImage()
        }

        uiCardDocument3.setOnClickListener {
            viewModel.typeSelect.value = TypeDocument.crv
            showBottomSheetChooserPickImage()
        }

        // Each remove button hides the whole group for its document.
        buttonRemoveDocumentCar.setOnClickListener { group3.visibility = View.GONE }
        buttonRemoveDocumentWithMe.setOnClickListener { group2.visibility = View.GONE }
        buttonRemoveDocument1.setOnClickListener { group1.visibility = View.GONE }
    }

    /**
     * Checks run in order and the first failure shows a snackbar and returns false. When
     * isCompleteProfile is false, the CPF and all three photos are needed. When it is true or
     * null, only the vehicle document photo is needed; for example, if the user info has not
     * loaded yet, value is null, the check gives null, and only imgDocumentCar is checked.
     */
    private fun isValid(): Boolean {

        viewModel.userInfo.let {
            when {
                isCompleteProfile(it.value?.data?.data) == false -> {
                    when {
                        // Passes when a CPF is on record or one has been typed; the typed text is
                        // not checked for length here.
                        isCpfConfirmed(it.value?.data?.data) != true && uiCpfUser.text.isNullOrEmpty() -> {
                            Util.showSnackbar(this, getString(R.string.account_msg_empty_cpf))
                            return false
                        }

                        // A photo counts as present when its image view is VISIBLE.
                        imgDocument1.visibility != View.VISIBLE -> {
                            Util.showSnackbar(this, getString(R.string.msg_photo_persol_document_empty))
                            return false
                        }

                        imgDocumentWith.visibility != View.VISIBLE -> {
                            Util.showSnackbar(this, getString(R.string.msg_photo_imgDocumentWith_document_empty))
                            return false
                        }

                        imgDocumentCar.visibility != View.VISIBLE -> {
                            Util.showSnackbar(this, getString(R.string.msg_photo_imgDocumentCar_document_empty))
                            return false
                        }

                        else -> return true
                    }
                }

                else -> {
                    when {
                        imgDocumentCar.visibility != View.VISIBLE -> {
                            Util.showSnackbar(this, getString(R.string.msg_photo_imgDocumentCar_document_empty))
                            return false
                        }

                        else -> return true
                    }
                }
            }
        }
    }

    /**
     * A new bottom sheet is built on every call; each option closes it after starting its action,
     * and any exception is printed and recorded in Crashlytics instead of being thrown.
     */
    private fun showBottomSheetChooserPickImage() {
        try {
            val bottomSheetDialog = BottomSheetDialog(this)
            val view = layoutInflater.inflate(R.layout.bottom_sheet_chooser_pick_image, null)
            bottomSheetDialog.setContentView(view)
            bottomSheetDialog.show()

            val linearLayoutCamera: LinearLayout = view.findViewById(R.id.linearLayoutCamera)
            val linearLayoutGallery: LinearLayout = view.findViewById(R.id.linearLayoutGallery)
            val linearLayoutCancel: LinearLayout = view.findViewById(R.id.linearLayoutCancel)

            linearLayoutCamera.setOnClickListener {
                openCamera()
                bottomSheetDialog.dismiss()
            }

            linearLayoutGallery.setOnClickListener {
                openGallery()
                bottomSheetDialog.dismiss()
            }
            linearLayoutCancel.setOnClickListener { bottomSheetDialog.dismiss() }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun openCamera() {
        try {
            val permissionCamera = Manifest.permission.CAMERA
            // EasyImage opens the camera only once CAMERA is granted; on denial the handler does
            // nothing, so no picker opens and no result comes back.
            Permissions.check(this, permissionCamera, null, object : PermissionHandler() {
                override fun onGranted() {
                    EasyImage.openCameraForImage(this@NewAdPhotoSteap4Activity, REQUEST_IMAGE_CAMERA)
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
            val permissionGallery = Manifest.permission.READ_EXTERNAL_STORAGE
            // Same flow as openCamera, gated on READ_EXTERNAL_STORAGE and opening the gallery with
            // REQUEST_IMAGE_GALLERY.
            Permissions.check(this, permissionGallery, null, object : PermissionHandler() {
                override fun onGranted() {
                    EasyImage.openGallery(this@NewAdPhotoSteap4Activity, REQUEST_IMAGE_GALLERY)
                }

                override fun onDenied(context: Context, deniedPermissions: ArrayList<String>) {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 99 is the code goToSteap5 uses; an OK result from step 5 is passed on to this step's
        // caller and this step closes too, while any other result keeps the user here.
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else {
            // Picker results come back through this callback; onImagesPicked runs only when
            // EasyImage reports picked files.
            EasyImage.handleActivityResult(
                    requestCode,
                    resultCode,
                    data,
                    this,
                    object : DefaultCallback() {
                        override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {
                            // Only the first picked file is wrapped in a Photo and uploaded; the
                            // others are ignored.
                            launch { viewModel.sendImageDocument(Photo().apply { file = imageFiles.first() }) }
                        }
                    }
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow goes through onBackPressed so it gets the same slide-out animation as
            // the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // No result is set here, so unless one was set earlier the caller receives Android's
        // default RESULT_CANCELED.
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    private fun goToSteap5() {
        val secondActivityIntent = Intent(this, NewAdSteap5Activity::class.java)
        // Started for result so that step 5's outcome returns to onActivityResult with code 99.
        startActivityForResult(secondActivityIntent, 99)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    private fun loadImages() {

        // Picks the image view by the type stored before picking and shows its group; a null or
        // other type falls back to imgDocument1 without making any group visible.
        val image = when (viewModel.typeSelect.value) {
            TypeDocument.personalDocument -> {
                group1.visibility = View.VISIBLE
                imgDocument1
            }
            TypeDocument.selfie -> {
                group2.visibility = View.VISIBLE
                imgDocumentWith
            }
            TypeDocument.crv -> {
                group3.visibility = View.VISIBLE
                imgDocumentCar
            }
            else -> imgDocument1
        }

        // NO_CACHE and NO_STORE stop Picasso from reading or writing its memory cache, so an image
        // loaded again from the same URL is fetched anew; if the load fails, no_vehicle_photo is
        // shown.
        Picasso.get()
            .load(viewModel.photo.value?.getFullUrlPhoto())
            .error(R.drawable.no_vehicle_photo)
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .into(image)

    }
}
