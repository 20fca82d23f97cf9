/*
 * Checks LocalSearchDao's history and saved searches through the Robolectric application context.
 * The history test adds eleven searches, expects the oldest one dropped and the list ordered
 * oldest first, then removes one entry. The saved test checks that saving needs a user id and that
 * lists are kept per user.
 */
package br.com.melmera.socarrao.dao

import br.com.melmera.socarrao.entity.filter.VehicleSearchFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalSearchDaoTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun search(term: String) = VehicleSearchFilter().apply { searchTerm = term }

    @Test
    fun historyKeepsTheTenNewestSearches() {
        for (i in 1..11) {
            LocalSearchDao.addSearchToHistory(context, search("busca $i"))
            Thread.sleep(2) // entries are told apart by the time they were stored
        }

        val history = LocalSearchDao.getSearchHistoryList(context)
        assertEquals(10, history.size)
        // Eleven added and ten kept: busca 1 is dropped, so the list runs from busca 2 to busca
        // 11.
        assertEquals("busca 2", history.first().searchTerm)
        assertEquals("busca 11", history.last().searchTerm)

        // history[3] is busca 5; after its removal the list starts 2, 3, 4, 6.
        assertTrue(LocalSearchDao.removeSearchFromHistory(context, history[3]))
        assertEquals(listOf(2, 3, 4, 6), LocalSearchDao.getSearchHistoryList(context).take(4).map { it.searchTerm.removePrefix("busca ").toInt() })
    }

    @Test
    fun savedSearchesBelongToTheirUser() {
        assertTrue(LocalSearchDao.addSearchToSaved(context, 7, search("civic")))
        // A null user id is refused with false.
        assertEquals(false, LocalSearchDao.addSearchToSaved(context, null, search("gol")))

        assertEquals(listOf("civic"), LocalSearchDao.getSavedSearchList(context, 7).map { it.searchTerm })
        // A user with nothing saved gets an empty list.
        assertEquals(0, LocalSearchDao.getSavedSearchList(context, 8).size)
    }
}
