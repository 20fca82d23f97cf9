/*
 * Tests the vehicle search results screen against Backend's vehicles: paging, sorting, list and
 * grid layouts, saved search history, a reseller's stock, an ad row, and empty or unmatched
 * searches. Before each test Backend is reset and the app started. A search is set by storing a
 * VehicleSearchFilter as the current filter, which the results screen reads when Browse.open
 * builds it. Expected ids come from published, and Browse.vehicles reads the shown ids with ad and
 * loading rows removed.
 */
package br.com.melmera.socarrao.vehicle

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import br.com.melmera.socarrao.App
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.MainActivity
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.dao.LocalSearchDao
import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import br.com.melmera.socarrao.search.Browse
import br.com.melmera.socarrao.Host.texts
import br.com.melmera.socarrao.viewholder.AdMobViewHolder
import br.com.melmera.socarrao.viewholder.VehicleCardViewHolder
import br.com.melmera.socarrao.viewholder.VehicleListViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchResultsTest {

    /**
     * Recomputed on each use, so it follows the store's current vehicles.
     */
    private val published get() = Backend.vehicles.filter { it.isPublished }

    @Before
    fun start() {
        Host.backend()
        Host.start()
    }

    /**
     * Stores the filter the next opened results screen reads; the default empty term means no text
     * restriction.
     */
    private fun search(term: String = "") = App.setCurrentFilter(Browse.app, VehicleSearchFilter().apply { searchTerm = term })

    @Test
    fun pagesSortsSwitchesLayoutAndKeepsHistory() {
        search()
        val screen = Browse.open(SearchVehiclesResultActivity::class.java).get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerViewVehicles)
        // The first page holds 10 vehicles while the header counts every published one; one
        // history entry with an empty term and 3 result photos is saved.
        assertEquals(10, Browse.vehicles(screen).size)
        assertTrue(texts(screen).contains("${published.size} veículos encontrados"))
        assertEquals(listOf(""), LocalSearchDao.getSearchHistoryList(screen).map { it.searchTerm })
        assertEquals(3, LocalSearchDao.getSearchHistoryList(screen)[0].photoResultList.size)

        // Laying out the last row scrolls to the end of the list and triggers page 2; after
        // settling every published id is shown, with one /pag/2 request and still one history
        // entry.
        Browse.row(list, list.adapter!!.itemCount - 1)
        Host.settle()
        assertEquals(published.map { it.id }.toSet(), Browse.vehicles(screen).toSet())
        assertEquals(1, Backend.requests("/pag/2").size)
        assertEquals(1, LocalSearchDao.getSearchHistoryList(screen).size)

        // Sorting by lowest price reloads the list: the shown ids are the 10 cheapest published
        // vehicles in ascending price.
        shadowOf(screen).clickMenuItem(R.id.action_order)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textViewPriceMinus).performClick()
        Host.settle()
        assertEquals(published.sortedBy { it.price }.take(10).map { it.id }, Browse.vehicles(screen))

        // List mode uses VehicleListViewHolder rows, grid mode VehicleCardViewHolder rows, and the
        // last choice is saved as "grid".
        screen.findViewById<View>(R.id.linearLayoutShowList).performClick()
        assertTrue(list.getChildViewHolder(Browse.row(list, 0)) is VehicleListViewHolder)
        screen.findViewById<View>(R.id.linearLayoutShowGrid).performClick()
        assertTrue(list.getChildViewHolder(Browse.row(list, 0)) is VehicleCardViewHolder)
        assertEquals("grid", App.getCardTypeSearchResult(screen))
    }

    @Test
    fun resellerStockListsOnlyThatResellersVehicles() {
        // EXTRA_RESELLER_ID 2 shows that reseller's published vehicles with its name as title and
        // its info panel, and hides save-search and sorting.
        val intent = Intent(Browse.app, SearchVehiclesResultActivity::class.java).putExtra(SearchVehiclesResultActivity.EXTRA_RESELLER_ID, 2)
        val screen = Browse.open(SearchVehiclesResultActivity::class.java, intent).get()

        assertEquals(published.filter { it.resellerId == 2 }.map { it.id }.toSet(), Browse.vehicles(screen).toSet())
        assertEquals(Backend.store.reseller(2)!!.name, screen.supportActionBar!!.title)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.linearLayoutResellerInfo).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.textViewBtnSaveSearch).visibility)
        assertFalse(screen.mActionOrder.isVisible)
    }

    @Test
    fun updateCheckAndAdRowLeaveTheScreensRunning() {
        val main = Browse.open(MainActivity::class.java)
        assertFalse(main.get().isFinishing)
        // The home screen stays open and shows no update bottom sheet before its search button
        // starts the results screen.
        assertFalse(ShadowDialog.getShownDialogs().any { it is BottomSheetDialog && it.isShowing }) // no update sheet
        main.get().findViewById<View>(R.id.buttonSearch).performClick()

        // Browse.next pauses the home screen and opens the results screen with the intent it
        // started.
        val screen = Browse.next(main, SearchVehiclesResultActivity::class.java).get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerViewVehicles)
        // Position 4 holds an ad row; after settling its card is GONE with no children, while the
        // 10 vehicles still show and the screen keeps running.
        val ad = list.getChildViewHolder(Browse.row(list, 4))
        Host.settle(100)
        assertTrue(ad is AdMobViewHolder)
        ad.itemView.findViewById<CardView>(R.id.cardViewItem).let {
            assertEquals(View.GONE, it.visibility)
            assertEquals(0, it.childCount)
        }
        assertEquals(10, Browse.vehicles(screen).size)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun anEmptySearchListsEverythingAndAnUnmatchedOneSaysSo() {
        search()
        val all = Browse.open(SearchVehiclesResultActivity::class.java).get()
        // An empty term lists every published vehicle and hides the save-search button.
        assertTrue(texts(all).contains("${published.size} veículos encontrados"))
        assertEquals(View.GONE, all.findViewById<View>(R.id.textViewBtnSaveSearch).visibility)

        // An unmatched term shows no vehicles and the empty-list text, and the history still holds
        // one entry.
        search("ferrari")
        val none = Browse.open(SearchVehiclesResultActivity::class.java).get()
        assertEquals(emptyList<Int>(), Browse.vehicles(none))
        assertTrue(texts(none).contains(none.getString(R.string.browse_results_empty_list)))
        assertEquals(1, LocalSearchDao.getSearchHistoryList(none).size)
    }
}
