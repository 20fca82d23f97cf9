/*
 * Checks the saved-search, history and filter screens by driving their views. The results are read
 * back from App's current filter, from LocalSearchDao's history and from the vehicle ids on the
 * results screen. A search is always made the same way: set the current filter, then open
 * SearchVehiclesResultActivity. The price, year and city screens are opened directly, and they
 * share the one current filter. Each one either finishes on OK or stays open showing an error.
 */
package br.com.melmera.socarrao.filter

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalSearchDao
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.search.AdvancedSearchActivity
import br.com.melmera.socarrao.search.Browse
import br.com.melmera.socarrao.Host.texts
import br.com.melmera.socarrao.vehicle.SearchVehiclesResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SavedSearchTest {

    @Before
    fun start() {
        Host.backend()
    }

    /** Runs a search for [term] as Main and the advanced search do: the filter, then the results. */
    private fun search(term: String) {
        // The filter is set before the results screen opens, because that screen searches with
        // whatever filter is current.
        App.setCurrentFilter(Browse.app, VehicleSearchFilter().apply { searchTerm = term })
        // The results screen is taken through to destroy, so only the history entry it made is
        // left behind.
        Browse.open(SearchVehiclesResultActivity::class.java).pause().stop().destroy()
    }

    @Test
    fun aSavedSearchRunsAgainFromSavedSearches() {
        Host.signIn()
        Host.start()
        App.setCurrentFilter(Browse.app, VehicleSearchFilter().apply { searchTerm = "hilux" })
        val results = Browse.open(SearchVehiclesResultActivity::class.java).get()
        val save = results.findViewById<View>(R.id.textViewBtnSaveSearch)
        save.performClick()
        // A successful save shows the success toast and hides the save control.
        assertEquals(results.getString(R.string.saved_search_msg_save_success), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, save.visibility)
        // This second search is not saved, so the saved list below must still hold one item, the
        // hilux search.
        search("polo")

        val saved = Browse.open(SavedSearchActivity::class.java)
        val list = saved.get().findViewById<RecyclerView>(R.id.recyclerViewSaved)
        assertEquals(1, list.adapter!!.itemCount)
        Browse.row(list, "hilux").findViewById<View>(R.id.buttonSearch).performClick()
        // The row's search button closes the saved list and starts a results screen for the saved
        // term.
        assertTrue(saved.get().isFinishing)
        val again = Browse.next(saved, SearchVehiclesResultActivity::class.java).get()
        // 5011 is the only vehicle expected for "hilux", as in the voice search test.
        assertEquals(listOf(5011), Browse.vehicles(again))
        // A search run from the saved list is not offered for saving again.
        assertEquals(View.GONE, again.findViewById<View>(R.id.textViewBtnSaveSearch).visibility)
    }

    @Test
    fun historyRunsASearchAgainAndRemovesOne() {
        Host.start()
        search("hilux")
        search("polo")

        val history = Browse.open(SearchHistoryActivity::class.java)
        val list = history.get().findViewById<RecyclerView>(R.id.recyclerViewHistory)
        // The newest search comes first: the later "polo" search is row 0, with its term shown in
        // quotes.
        assertEquals("Busca por \"polo\"", texts(Browse.row(list, 0))[0])
        Browse.row(list, "hilux").findViewById<View>(socarrao.devmaker.com.br.socarrao.R.id.imageViewRemove).performClick()
        assertEquals(history.get().getString(R.string.search_history_msg_remove_success), ShadowToast.getTextOfLatestToast())
        // After removal only "polo" is left, both in LocalSearchDao and in the adapter count
        // below.
        assertEquals(listOf("polo"), LocalSearchDao.getSearchHistoryList(history.get()).map { it.searchTerm })
        assertEquals(1, list.adapter!!.itemCount)

        Browse.row(list, "polo").findViewById<View>(R.id.buttonSearch).performClick()
        val again = Browse.next(history, SearchVehiclesResultActivity::class.java).get()
        assertEquals(listOf(5002), Browse.vehicles(again))
        // Running "polo" again still leaves a single history entry, not a duplicate.
        assertEquals(1, LocalSearchDao.getSearchHistoryList(again).size)
    }

    @Test
    fun filterScreensThatNothingStartsWorkWhenStarted() {
        Host.start()
        // a minimum alone has no upper limit
        val minimum = Browse.open(FilterPriceRangeActivity::class.java).get()
        // Only a minimum is typed, and priceMin keeps the typed 50000 as it is.
        minimum.findViewById<EditText>(R.id.editTextPriceMin).setText("50000")
        minimum.findViewById<View>(R.id.textViewBtnFilterOk).performClick()
        assertEquals(50000, App.getCurrentFilter(minimum).priceMin)
        val price = Browse.open(FilterPriceRangeActivity::class.java).get()
        price.findViewById<EditText>(R.id.editTextPriceMin).setText("50000")
        price.findViewById<EditText>(R.id.editTextPriceMax).setText("110000")
        // The max field formats while typing: 110000 reads back as "110.000", with a dot as the
        // thousands separator.
        assertEquals("110.000", price.findViewById<EditText>(R.id.editTextPriceMax).text.toString())
        price.findViewById<View>(R.id.textViewBtnFilterOk).performClick()

        val years = Browse.open(FilterYearRangeActivity::class.java).get()
        years.findViewById<TextView>(R.id.editTextStartYear).text = "2022"
        years.findViewById<TextView>(R.id.editTextEndYear).text = "2020"
        // The start year 2022 is after the end year 2020, so the screen stays open and shows the
        // error text.
        years.findViewById<View>(R.id.textViewBtnFilterOk).performClick()
        Host.settle(500)
        assertTrue(texts(years).contains(years.getString(R.string.filter_error_start_year_less_than_end_year)))
        years.findViewById<TextView>(R.id.editTextStartYear).text = "2021"
        years.findViewById<TextView>(R.id.editTextEndYear).text = "2022"
        years.findViewById<View>(R.id.textViewBtnFilterOk).performClick()
        // Once their values are accepted, 50000 to 110000 and 2021 to 2022, both screens finish.
        assertTrue(price.isFinishing && years.isFinishing)

        val search = Browse.open(AdvancedSearchActivity::class.java)
        val advanced = search.get()
        var chosen: String? = null
        // The dialog hands the picked city to its callback, which the test captures in chosen.
        FilterCityDialog.newInstance { chosen = it }.show(advanced.supportFragmentManager, "city")
        Host.settle(100)
        val dialog = advanced.supportFragmentManager.findFragmentByTag("city") as FilterCityDialog
        // Typing "cax" filters the cities so that Caxias do Sul is row 0; tapping it reports the
        // name and dismisses the dialog.
        dialog.requireView().findViewById<EditText>(R.id.tvSearch).setText("cax")
        Browse.row(dialog.recyclerView, 0).performClick()
        Host.settle(100)
        assertEquals("Caxias do Sul", chosen)
        assertTrue(advanced.supportFragmentManager.findFragmentByTag("city") == null)

        advanced.findViewById<View>(R.id.buttonSearch).performClick()
        val results = Browse.next(search, SearchVehiclesResultActivity::class.java).get()
        // The search uses the current filter built by the earlier screens and expects exactly
        // 5001, 5002 and 5007.
        assertEquals(setOf(5001, 5002, 5007), Browse.vehicles(results).toSet())

        // rebuilt by the system (rotation) without its listener, the dialog closes
        FilterCityDialog.newInstance { chosen = it }.show(advanced.supportFragmentManager, "city")
        Host.settle(100)
        // recreate() rebuilds the activity; the dialog restored without its callback must not be
        // there afterwards.
        assertTrue(search.recreate().get().supportFragmentManager.findFragmentByTag("city") == null)
    }
}
