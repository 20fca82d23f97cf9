/*
 * Drives voice search and the advanced search screen. A recognised phrase becomes the search term
 * and opens the results. Filter screens and checkboxes narrow the results to the matching vehicle
 * ids. Year or price ranges that are not valid keep the screen open with an error and send no
 * search request. Every test starts from the Backend and Host.start in the @Before method.
 */
package br.com.melmera.socarrao.search

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.speech.SpeechRecognizer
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

    /**
     * Taps the microphone on [screen] and hands the platform's recogniser [phrase]; the SDK sends it
     * to the dialog service (the stand-in) and hands the screen its answer.
     */
    private fun say(screen: Activity, phrase: String) {
        // The microphone tap shows the progress view. The latest recogniser is then given one
        // result under RESULTS_RECOGNITION, the key the platform uses for recognised phrases.
        screen.findViewById<View>(R.id.imageButtonSearchVoice).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.recognitionProgressView).visibility)
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(
            Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(phrase)) })
        Host.settle(100)
    }

    @Test
    fun voiceSearchRunsTheRecognisedPhrase() {
        val main = Browse.open(MainActivity::class.java)
        // RECORD_AUDIO is granted before the microphone tap.
        shadowOf(main.get().application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        say(main.get(), "hilux")
        // The phrase is written into the search field, and the microphone shows again once the
        // recognition is done.
        assertEquals("hilux", main.get().autoCompleteTextView.text.toString())
        assertEquals(View.VISIBLE, main.get().findViewById<View>(R.id.imageButtonSearchVoice).visibility)
        val results = Browse.next(main, SearchVehiclesResultActivity::class.java).get()
        assertEquals(listOf(5011), Browse.vehicles(results))

        val advanced = Browse.open(AdvancedSearchActivity::class.java)
        say(advanced.get(), "onix")
        assertEquals("onix", advanced.get().autoCompleteTextView.text.toString())
        assertEquals(listOf(5001), Browse.vehicles(Browse.next(advanced, SearchVehiclesResultActivity::class.java).get()))
        // Two POSTs went to the dialog service's query path, one for each spoken phrase.
        assertEquals(2, Backend.requests("api.api.ai/v1/query", "POST").size)
    }

    @Test
    fun chosenFiltersGiveOnlyMatchingVehicles() {
        val advanced = Browse.open(AdvancedSearchActivity::class.java)
        val screen = advanced.get()
        screen.textViewYearDe.setText("2020")
        screen.textViewYearAte.setText("2022")
        // Years 2020 to 2022 and the automatic checkbox go into the filter on this screen.
        screen.findViewById<CheckBox>(R.id.checkBoxAutomatic).performClick()

        screen.findViewById<View>(R.id.linearLayoutFuel).performClick()
        val fuel = Browse.next(advanced, FilterFuelActivity::class.java)
        Browse.row(fuel.get().findViewById<RecyclerView>(R.id.recyclerViewAccessories), "Flex").performClick()
        fuel.get().findViewById<View>(R.id.textViewBtnFilterOk).performClick()
        assertTrue(fuel.get().isFinishing)
        // resume() brings the advanced screen back to the front after each filter screen finishes.
        advanced.resume()

        screen.findViewById<View>(R.id.linearLayoutCategory).performClick()
        val category = Browse.next(advanced, FilterCategoryActivity::class.java)
        // Picks the category radio button tagged "1".
        category.get().findViewById<RadioGroup>(R.id.radioGroupCategoryType).findViewWithTag<RadioButton>("1").performClick()
        category.get().findViewById<View>(R.id.textViewBtnFilterOk).performClick()
        advanced.resume()

        // a city typed by hand that is not in the list searches without one
        screen.textViewCity.setText("porto alegre")
        screen.findViewById<View>(R.id.buttonSearch).performClick()
        val results = Browse.next(advanced, SearchVehiclesResultActivity::class.java).get()
        // Flex, automatic, 2020 to 2022 and category 1 leave 5002, 5005 and 5007, and the results
        // header counts three.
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
        // With only a start year, the screen asks for both years.
        assertTrue(texts(screen).contains(screen.getString(R.string.filter_enter_the_years)))

        screen.textViewYearAte.setText("2018")
        search.performClick()
        Host.settle(100)
        // Going from 2020 to 2018 puts the start year after the end year.
        assertTrue(texts(screen).contains(screen.getString(R.string.filter_error_start_year_less_than_end_year)))

        screen.textViewYearAte.setText("2022")
        screen.textViewPriceDe.setText("90000")
        screen.textViewPriceAte.setText("50000")
        search.performClick()
        Host.settle(100)
        // A price max of 50000 is below the min of 90000.
        assertTrue(texts(screen).contains(screen.getString(R.string.filter_error_price_max_less_than_min)))
        assertNull(shadowOf(screen.application).nextStartedActivity)
        // None of the refused searches started an activity or reached busca/pesquisar.
        assertEquals(0, Backend.requests("busca/pesquisar").size)

        // a minimum alone has no upper limit
        screen.textViewPriceAte.setText("")
        search.performClick()
        // On this screen, the typed 90000 is expected to be held as priceMin 900.
        assertEquals(900, App.getCurrentFilter(screen).priceMin)
        assertEquals(SearchVehiclesResultActivity::class.java.name, shadowOf(screen.application).nextStartedActivity.component!!.className)

        screen.findViewById<TextView>(R.id.textViewBtnClearFilter).performClick()
        // Clearing the filter resets yearStart to 0.
        assertEquals(0, App.getCurrentFilter(screen).yearStart)
    }
}
