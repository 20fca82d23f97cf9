/*
 * Drives the fourth of five steps in creating an advertisement, in which the user picks a plan.
 * The choice is kept in an AdvertisementHolder that is read from and written back to local storage
 * through LocalAdvertisementDao. onCreate wires the views and sends a plan-list request. The
 * request's success callback preselects the stored plan, then setupGridView builds the grid and
 * shows either the list or the empty view. Next proceeds only when a plan is set: it saves the
 * holder and opens step 5 with request code 99, and an OK result from step 5 closes this screen as
 * well.
 */
package br.com.melmera.socarrao.advertisement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.GridView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalAdvertisementDao
import br.com.melmera.socarrao.entity.Plan
import br.com.melmera.socarrao.entity.holder.AdvertisementHolder
import br.com.melmera.socarrao.entity.response.DataResponse
import br.com.melmera.socarrao.rest.webservice.ICallbackRequest
import br.com.melmera.socarrao.rest.webservice.PlanWebClient
import br.com.melmera.socarrao.utils.NetworkUtil
import br.com.melmera.socarrao.utils.Util
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Classe responsavel somente por selecionar o Plano para o anúncio.
 */
class CreateAdSetp4Activity : AppCompatActivity() {

    lateinit var toolbar: Toolbar
    lateinit var textViewStep: TextView
    lateinit var textViewPrevious: TextView
    lateinit var textViewNext: TextView
    lateinit var progressBarHorizontal: ProgressBar
    lateinit var includeEmptyList: View

    lateinit var gridViewPlan: GridView
    lateinit var mAdapter: GridViewPlanAdapter
    private val TAG: String = CreateAdSetp4Activity::class.java.simpleName
    /**
     * Nullable, but it is reset to a fresh empty list before each request and on error, so the !!
     * uses below depend on it never being set to null.
     */
    private var mPlanList: MutableList<Plan>? = mutableListOf()


    /**
     * Working copy of the advertisement draft. onCreate and onResume replace it from storage, so a
     * change lasts only after saveFormOnPrefs has written it.
     */
    var mAdvertisementHolder: AdvertisementHolder = AdvertisementHolder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_ad_step4)

        // Without a connection the screen stops here, so the lateinit views are never assigned and
        // no plan request is made.
        if (!NetworkUtil.hasInternetConnection(this)) {
            NetworkUtil.showDialogNotConected(this, false, true)
            return
        }

        toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
        textViewStep = findViewById(R.id.textViewStep)
        textViewPrevious = findViewById(R.id.textViewPrevious)
        textViewNext = findViewById(R.id.textViewNext)
        gridViewPlan = findViewById(R.id.gridViewPlan)
        progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)
        includeEmptyList = findViewById(socarrao.devmaker.com.br.socarrao.R.id.includeEmptyList)

        this.setSupportActionBar(toolbar)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar?.setTitle(getString(R.string.title_screen_create_advertisement))

        //Codigo para recuperar os dados do shared preferences
        mAdvertisementHolder = LocalAdvertisementDao.getAdvertisementHolder(this)

        // Step 4 of 5, with both navigation arrows enabled.
        loadStepBottom(hasPrevious = true, hasNext = true, isFinish = false, currentStep = 4)

        textViewPrevious.setOnClickListener {
            onBackPressed()
        }

        textViewNext.setOnClickListener {
            if (validateForm()) {
                // The draft is saved before step 5 starts, so the stored copy holds the chosen
                // plan.
                saveFormOnPrefs();

                val intent = Intent(this, CreateAdSetp5Activity::class.java)
                // Request code 99 is matched in onActivityResult.
                startActivityForResult(intent, 99)
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }

        //construir GridView
        getPlanListWS()

    }


    /**
     * Responsavel por salvar os dados do form local mente.
     */
    private fun saveFormOnPrefs() {
        LocalAdvertisementDao.setAdvertisementHolder(this, mAdvertisementHolder)
    }

    override fun onResume() {
        super.onResume()
        //Codigo para recuperar os dados do shared preferences
        mAdvertisementHolder = LocalAdvertisementDao.getAdvertisementHolder(this)
    }

    private fun loadStepBottom(hasPrevious: Boolean, hasNext: Boolean, isFinish: Boolean, currentStep: Int) {
        try {
            // Both arrows start in the blueLight hint colour and turn white only when their flag
            // is true. For example, hasPrevious=true with hasNext=false leaves Next in blueLight.
            val mColorWhite = ContextCompat.getColor(this, R.color.white)
            val mColorHintText = ContextCompat.getColor(this, R.color.blueLight)

            val textViewStep = findViewById<TextView>(R.id.textViewStep)
            val textViewPrevious = findViewById<TextView>(R.id.textViewPrevious)
            val textViewNext = findViewById<TextView>(R.id.textViewNext)


            // Fills the step label with the current step and a fixed total of 5.
            textViewStep.text = getString(R.string.advertisement_steps, currentStep, 5)
            textViewPrevious.setTextColor(mColorHintText)
            textViewNext.setTextColor(mColorHintText)

            if (hasPrevious) {
                textViewPrevious.setTextColor(mColorWhite)
            }

            if (hasNext) {
                textViewNext.setTextColor(mColorWhite)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun validateForm(): Boolean {

        try {
            // A plan is set only after the success callback matched the stored planId, or after
            // the user tapped a grid item.
            if (mAdvertisementHolder.plan == null) {
                Util.showSnackbar(
                    this,
                    getString(R.string.advertisement_msg_error_empty_plan)
                )
                return false;
            }

            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false;
    }

    private fun setupGridView() {

        try {

            // The adapter receives the same list instance that the click handler changes and
            // passes back through refresh.
            mAdapter = GridViewPlanAdapter(this, mAdvertisementHolder.isEdition, mPlanList!!)
            gridViewPlan.adapter = mAdapter
            Log.d(TAG, "setupGridView: ${mPlanList!!.size}")

            //Click de selecionar o Plano
            //caso seja edição, não poderá alterar essa informação.
            if (!mAdvertisementHolder.isEdition) {
                // In edition mode no listener is attached, so taps never change the stored plan.
                gridViewPlan.setOnItemClickListener { parent, view, position, id ->

                    try {
                        val mPlanListTemp = mAdapter.getItem(position)

                        mAdvertisementHolder.planId = mPlanListTemp.id
                        mAdvertisementHolder.plan = mPlanListTemp

                        saveFormOnPrefs()

                        //Alterar o estado do item.
                        for (item: Plan in mPlanList!!) {
                            // Rewrites every flag, so only items with the tapped id stay checked.
                            // Tapping id 9 in a list with ids 3, 7 and 9 clears 3 and 7 and checks
                            // 9.
                            item.isChecked = (item.id == mPlanListTemp.id)
                        }

                        mAdapter.refresh(mPlanList!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }

                }
            }


            // An empty list, whether the response was null or empty, shows the empty-list view in
            // place of the grid.
            if (mPlanList == null || mPlanList!!.size <= 0) {
                noResultView()
            } else {
                haveResultView()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(
                this,
                getString(R.string.msg_error_complete_request)
            )
        }
    }

    private fun haveResultView() {
        progressBarHorizontal.visibility = View.GONE
        includeEmptyList.visibility = View.GONE
    }

    private fun noResultView() {
        progressBarHorizontal.visibility = View.GONE
        includeEmptyList.visibility = View.VISIBLE
    }

    /**
     * Metodo resposavel por exibir o erro retornado pela request e limpar a lista de planos.
     */
    fun showError(msg: String) {
        Util.showShortToastMessage(this, msg)

        // Leaves the list empty, so a later setupGridView would show the empty-list view.
        mPlanList = mutableListOf()
    }

    private fun getPlanListWS() {
        progressBarHorizontal.visibility = View.VISIBLE

        // The list is cleared before each request so the success callback appends to an empty list
        // and earlier plans are not duplicated.
        mPlanList = mutableListOf()

        val webClient = PlanWebClient()
        webClient.getPlanList(this, object : ICallbackRequest<DataResponse> {

            override fun onSuccess(response: DataResponse) {

                var origPlanList = response.planList
                // A null or empty planList leaves mPlanList empty, and setupGridView then shows
                // the empty-list view.
                if (origPlanList != null && origPlanList.size <= 0) {
                    //Esta condição nunca deveria ser atendida, o esperado é que sempre tenha pelo menos um plano na tela.

                } else if (origPlanList != null) {
                    mPlanList!!.addAll(response.planList!!)

                    // Preselects the stored choice. With planId 7 and plans 3, 7 and 9, only the
                    // second plan is checked and becomes the holder's plan. If nothing matches,
                    // plan keeps its loaded value. This change is not saved here.
                    for (plan in mPlanList!!) {
                        if (plan.id == mAdvertisementHolder.planId) {
                            plan.isChecked = true
                            mAdvertisementHolder.plan = plan
                            break
                        }
                    }
                }

                // Runs for every successful response, including one with a null or empty plan
                // list.
                setupGridView()
            }

            override fun onError(message: String) {
                showError(message)
                noResultView()
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult - requestCode: $requestCode - resultCode: $resultCode");

        // An OK result from step 5 means the flow is complete, so this screen returns RESULT_OK to
        // whatever started it and closes.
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

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            android.R.id.home -> {
                // The toolbar Up arrow behaves exactly like Back.
                onBackPressed()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onBackPressed() {
        finish()
        // Slides in the reverse direction of the transition used when opening step 5.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
