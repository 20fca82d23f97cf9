/*
 * Runs the third of five screens for creating an advertisement, collecting price, mileage, plate
 * and description into an AdvertisementHolder shared through LocalAdvertisementDao. The holder is
 * read from the DAO in onCreate and again in every onResume, and loadFormData copies it into the
 * fields. Next parses the fields into the holder, validates it, saves it back to the DAO and opens
 * step 4 for a result. When step 4 returns RESULT_OK, this screen also returns RESULT_OK and
 * finishes, so a finished flow closes each step in turn.
 */
package br.com.melmera.socarrao.advertisement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.entity.holder.AdvertisementHolder
import br.com.melmera.socarrao.utils.EditTextMask
import br.com.melmera.socarrao.utils.NumberTextWatcher
import br.com.melmera.socarrao.utils.Util
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CreateAdSetp3Activity : AppCompatActivity() {


    private val TAG = javaClass.simpleName

    lateinit var toolbar: Toolbar

    lateinit var textViewStep: TextView
    lateinit var textViewPrevious: TextView
    lateinit var textViewNext: TextView

    lateinit var editTextPrice: EditText
    lateinit var editTextPlate: EditText
    lateinit var editTextMileage: EditText
    lateinit var editTextDescription: EditText

    /**
     * Placeholder only: onCreate and onResume both replace it with the holder stored by
     * LocalAdvertisementDao.
     */
    var mAdvertisementHolder: AdvertisementHolder = AdvertisementHolder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_ad_step3)

        try {
            toolbar = findViewById(R.id.toolbar)

            textViewStep = findViewById(R.id.textViewStep)
            textViewPrevious = findViewById(R.id.textViewPrevious)
            textViewNext = findViewById(R.id.textViewNext)

            editTextPrice = findViewById(R.id.editTextPrice)
            editTextPlate = findViewById(R.id.editTextPlate)
            editTextMileage = findViewById(R.id.editTextMileage)
            editTextDescription = findViewById(R.id.editTextDescription)

            setSupportActionBar(toolbar)

            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = getString(R.string.title_screen_create_advertisement)

            //Configura a mascara dos campos valor(preço) e kilometragem
            editTextPrice.addTextChangedListener(NumberTextWatcher(editTextPrice, 0))
            // Price and mileage get number-formatting watchers, and the plate gets the "###-####"
            // mask, so the text read back on Next may contain separator characters.
            editTextMileage.addTextChangedListener(NumberTextWatcher(editTextMileage, 0))
            editTextPlate.addTextChangedListener(
                EditTextMask(
                    editTextPlate,
                    "###-####",
                    true
                )
            )

            mAdvertisementHolder = LocalAdvertisementDao.getAdvertisementHolder(this)

            //Configura as informações do step
            loadStepBottom(true, true, false, 3)

            textViewPrevious.setOnClickListener {
                onBackPressed()
            }

            textViewNext.setOnClickListener {
                // These defaults mark an empty field: validateForm rejects a price of 0 or less
                // and a mileage below 0, so a mileage of 0 typed by the user is accepted.
                var price: Double = 0.0
                var mileage: Int = -1

                try {
                    if (!Util.isNullOrEmpty(editTextPrice.text.toString())) {
                        // Dots and commas are stripped before parsing, e.g. "25.000" becomes
                        // "25000" and then 25000.0. Text that still isn't numeric throws, and the
                        // catch below shows the error toast.
                        price = editTextPrice.text.toString().replace(".", "")
                            .replace(",", "").toDouble()
                    }

                    if (!Util.isNullOrEmpty(editTextMileage.text.toString())) {
                        mileage = editTextMileage.text.toString().replace(".", "")
                            .replace(",", "").toInt()
                    }

                    // The holder is updated before validation, so it holds the typed values even
                    // when validation fails, but they reach the DAO only after validation passes.
                    mAdvertisementHolder.price = price
                    mAdvertisementHolder.mileage = mileage
                    mAdvertisementHolder.plate = editTextPlate.text.toString()
                    mAdvertisementHolder.description = editTextDescription.text.toString()

                    //valida form
                    if (validateForm()) {
                        // Must come before leaving: onResume reloads the holder from the DAO, so
                        // values not saved here would be lost when this screen resumes.
                        saveFormOnPrefs()

                        val intent = Intent(this, CreateAdSetp4Activity::class.java)
                        // Request code 99 is the one onActivityResult checks for.
                        startActivityForResult(intent, 99)
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
                }
            }

        } catch (e: Exception) {
            // Any failure while setting up the views is recorded, reported with a toast and closes
            // the screen.
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(this, getString(R.string.msg_error_complete_request))
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returns true without inflating anything; the up arrow is still handled in
        // onOptionsItemSelected.
        return true
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "OnResume")

        // Reloading on every resume makes the fields match the stored holder, and loadFormData
        // overwrites any text already in them.
        mAdvertisementHolder = LocalAdvertisementDao.getAdvertisementHolder(this)

        loadFormData()
    }

    /**
     * Populado o formulário com os dados do model
     */
    private fun loadFormData() {
        try {
            // A price of 0 is treated as unset and leaves the field empty. Commas are removed from
            // the formatted value before it is put in the field.
            if (mAdvertisementHolder.price > 0) {
                editTextPrice.setText(
                    Util.formatThousand(mAdvertisementHolder.price).replace(
                        ",",
                        ""
                    )
                )
            }

            // The -1 sentinel leaves the mileage field empty, while a stored 0 is shown.
            if (mAdvertisementHolder.mileage >= 0) {
                editTextMileage.setText(
                    Util.formatThousand(mAdvertisementHolder.mileage)
                        .replace(",", "")
                )
            }

            // Setting the plate text passes it through the mask watcher added in onCreate.
            editTextPlate.setText(mAdvertisementHolder.plate)
            editTextDescription.setText(mAdvertisementHolder.description)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun saveFormOnPrefs() {
        //Salva as informações no prefs do aplicativo
        LocalAdvertisementDao.setAdvertisementHolder(this, mAdvertisementHolder)
    }

    /**
     * Exibe as informações em referênica ao passo que o anúncio encontra
     */
    private fun loadStepBottom(
        havePrevious: Boolean,
        haveNext: Boolean,
        isFinish: Boolean,
        currentStep: Int
    ) {
        try {
            val colorWhite = ContextCompat.getColor(this, R.color.white)
            val colorSecondary = ContextCompat.getColor(this, R.color.blueLight)

            val textViewStep: TextView = findViewById(R.id.textViewStep)
            val textViewPrevious: TextView = findViewById(R.id.textViewPrevious)
            val textViewNext: TextView = findViewById(R.id.textViewNext)

            // The step total is fixed at 5, and currentStep is formatted into the
            // advertisement_steps string.
            textViewStep.text = getString(R.string.advertisement_steps, currentStep, 5)

            // Both links start with the secondary color and switch to white only when their flag
            // is set.
            textViewPrevious.setTextColor(colorSecondary)
            textViewNext.setTextColor(colorSecondary)

            if (havePrevious) {
                textViewPrevious.setTextColor(colorWhite)
            }

            if (haveNext) {
                textViewNext.setTextColor(colorWhite)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Método para validar o formulário
     */
    private fun validateForm(): Boolean {
        try {
            // Checks run in order and stop at the first failure, which gets a snackbar and focus.
            // Description is never checked. The plate length includes any characters the mask
            // adds, so "ABC-12" (6 characters) passes.
            if (mAdvertisementHolder.price <= 0) {
                val message = getString(R.string.advertisement_msg_error_empty_price)
                Util.showSnackbar(this, message)
                editTextPrice.requestFocus()
            } else if (mAdvertisementHolder.mileage < 0) {
                val message = getString(R.string.advertisement_msg_error_empty_mileage)
                Util.showSnackbar(this, message)
                editTextMileage.requestFocus()
            } else if (mAdvertisementHolder.plate.isNullOrEmpty() || mAdvertisementHolder.plate!!.length < 6) {
                val message = getString(R.string.advertisement_msg_error_empty_plate)
                Util.showSnackbar(this, message)
                editTextPlate.requestFocus()
            } else {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        // Reached when a check fails or an exception is thrown, so Next does nothing more in
        // either case.
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult - requestCode: $requestCode - resultCode: $resultCode")
        // Any other result, such as the user backing out of step 4, leaves this screen open with
        // its saved data.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            try {
                setResult(Activity.RESULT_OK)
                finish()
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // The superclass method is not called, so finishing plus the reverse slide animation is
        // the whole back behavior, shared with Previous and the up arrow.
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }
}
