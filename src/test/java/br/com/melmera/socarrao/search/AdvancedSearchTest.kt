package br.com.melmera.socarrao.search

import ai.api.AIListener
import ai.api.android.GsonFactory
import ai.api.model.AIResponse
import android.Manifest
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.MainActivity
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.filter.FilterCategoryActivity
import br.com.melmera.socarrao.filter.FilterFuelActivity
import br.com.melmera.socarrao.Host.texts
import br.com.melmera.socarrao.vehicle.SearchVehiclesResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

@RunWith(RobolectricTestRunner::class)
class AdvancedSearchTest {

    @Before
    fun start() {
        Host.backend()
        Host.start()
    }

    /** What the SDK hands its listener once the speech service recognised [phrase]. */
    private fun recognised(phrase: String): AIResponse = GsonFactory.getGson().fromJson(
        """{"id":"r1","result":{"source":"agent","resolvedQuery":"$phrase","parameters":{}},"status":{"code":200,"errorType":"success"}}""",
        AIResponse::class.java)

    @Test
    fun voiceSearchRunsTheRecognisedPhrase() {
        val main = Browse.open(MainActivity::class.java)
        shadowOf(main.get().application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        main.get().findViewById<View>(R.id.imageButtonSearchVoice).performClick()
        assertTrue(ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null)
        assertEquals(View.VISIBLE, main.get().findViewById<View>(R.id.recognitionProgressView).visibility)

        (main.get() as AIListener).onResult(recognised("hilux"))
        Host.settle(100)
        assertEquals("hilux", main.get().autoCompleteTextView.text.toString())
        assertEquals(View.VISIBLE, main.get().findViewById<View>(R.id.imageButtonSearchVoice).visibility)
        val results = Browse.next(main, SearchVehiclesResultActivity::class.java).get()
        assertEquals(listOf(5011), Browse.vehicles(results))

        val advanced = Browse.open(AdvancedSearchActivity::class.java)
        (advanced.get() as AIListener).onResult(recognised("onix"))
        Host.settle(100)
        assertEquals(listOf(5001), Browse.vehicles(Browse.next(advanced, SearchVehiclesResultActivity::class.java).get()))
    }

    @Test
    fun chosenFiltersGiveOnlyMatchingVehicles() {
        val advanced = Browse.open(AdvancedSearchActivity::class.java)
        val screen = advanced.get()
        screen.textViewYearDe.setText("2020")
        screen.textViewYearAte.setText("2022")
        screen.findViewById<CheckBox>(R.id.checkBoxAutomatic).performClick()

        screen.findViewById<View>(R.id.linearLayoutFuel).performClick()
        val fuel = Browse.next(advanced, FilterFuelActivity::class.java)
        Browse.row(fuel.get().findViewById<RecyclerView>(R.id.recyclerViewAccessories), "Flex").performClick()
        fuel.get().findViewById<View>(R.id.textViewBtnFilterOk).performClick()
        assertTrue(fuel.get().isFinishing)
        advanced.resume()

        screen.findViewById<View>(R.id.linearLayoutCategory).performClick()
        val category = Browse.next(advanced, FilterCategoryActivity::class.java)
        category.get().findViewById<RadioGroup>(R.id.radioGroupCategoryType).findViewWithTag<RadioButton>("1").performClick()
        category.get().findViewById<View>(R.id.textViewBtnFilterOk).performClick()
        advanced.resume()

        screen.findViewById<View>(R.id.buttonSearch).performClick()
        val results = Browse.next(advanced, SearchVehiclesResultActivity::class.java).get()
        assertEquals(setOf(5002, 5005, 5007), Browse.vehicles(results).toSet())
        assertTrue(texts(results).contains("3 veículos encontrados"))
    }

    @Test
    fun yearsAndPricesMustMakeARange() {
        val advanced = Browse.open(AdvancedSearchActivity::class.java)
        val screen = advanced.get()
        val search = screen.findViewById<View>(R.id.buttonSearch)

        screen.textViewYearDe.setText("2020")
        search.performClick()
        Host.settle(100)
        assertTrue(texts(screen).contains(screen.getString(R.string.filter_enter_the_years)))

        screen.textViewYearAte.setText("2018")
        search.performClick()
        Host.settle(100)
        assertTrue(texts(screen).contains(screen.getString(R.string.filter_error_start_year_less_than_end_year)))

        screen.textViewYearAte.setText("2022")
        screen.textViewPriceDe.setText("90000")
        screen.textViewPriceAte.setText("50000")
        search.performClick()
        Host.settle(100)
        assertTrue(texts(screen).contains(screen.getString(R.string.filter_error_price_max_less_than_min)))
        assertNull(shadowOf(screen.application).nextStartedActivity)
        assertEquals(0, Backend.requests("busca/pesquisar").size)

        screen.findViewById<TextView>(R.id.textViewBtnClearFilter).performClick()
        assertEquals(0, App.getCurrentFilter(screen).yearStart)
    }
}
