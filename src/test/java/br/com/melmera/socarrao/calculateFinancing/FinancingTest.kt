/*
 * Checks the financing flow from a vehicle's details screen. The local plots function reads each
 * row of the result list as term and price, with whitespace collapsed so formatted prices compare
 * as plain text. The test fills the buyer form on CalculateActivity and has one entry refused. It
 * then opens ResultCalculateActivity, recalculates there and closes through QuizDialog, checking
 * Backend's request log and leads at each point.
 */
package br.com.melmera.socarrao.calculateFinancing

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.vehicle.details
import br.com.melmera.socarrao.vehicle.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FinancingTest {

    private fun plots(activity: ResultCalculateActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewPlots)
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the !! fails if
        // the adapter holds more rows than are on screen.
        return (0 until list.adapter!!.itemCount).map {
            val row = list.findViewHolderForAdapterPosition(it)!!.itemView
            text(row, R.id.textViewPlots) + " " + text(row, R.id.textViewPrice).replace(Regex("[\\s\u00a0]+"), " ")
        }
    }

    /**
     * From the details' financing strip, the simulation the stand-in computes is shown (the chosen term
     * first; an entry below the minimum is refused), a new entry recalculates it, and the quiz dialog sends the checked question to the seller.
     */
    @Test
    fun simulationRecalculationAndQuiz() {
        Host.backend()
        Host.mobileToken()
        details(5001).findViewById<View>(R.id.linearLayoutFinancing).performClick()
        val calculate = Host.next() as CalculateActivity
        // The entry starts prefilled for vehicle 5001.
        assertEquals("14.580,00", text(calculate, R.id.editTextImput))
        calculate.findViewById<EditText>(R.id.editTextName).setText("Paulo Ramos")
        calculate.findViewById<EditText>(R.id.editTextEmail).setText("paulo.ramos@example.com")
        calculate.findViewById<EditText>(R.id.editTextPhone).setText("51998887766")
        calculate.findViewById<EditText>(R.id.editTextCpf).setText("52998224725")
        calculate.findViewById<View>(R.id.textViewPlods).performClick()
        // Picks the fourth row of the term dialog.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(3)
        calculate.findViewById<EditText>(R.id.editTextImput).setText("1000000")
        calculate.findViewById<View>(R.id.buttonShowPlods).performClick()
        Host.settle(100)
        // The refused entry sends no simulation request at all.
        assertTrue(Backend.requests("v1/financial/simulation").isEmpty())
        // The same digits as the prefilled 14.580,00; this entry is accepted.
        calculate.findViewById<EditText>(R.id.editTextImput).setText("1458000")
        calculate.findViewById<View>(R.id.buttonShowPlods).performClick()
        Host.settle(300)

        val result = Host.next() as ResultCalculateActivity
        Host.settle(200)
        assertEquals("Paulo Ramos", text(result, R.id.textViewName))
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.llContent).visibility)
        assertEquals("+ 48 R$ 1.783,41", plots(result).first())
        assertEquals(5, plots(result).size)
        // Showing the simulation also records one financiamento lead.
        assertEquals(1, Backend.leads.count { it.type == "financiamento" })

        result.findViewById<EditText>(R.id.editTextImput).setText("2000000")
        result.findViewById<View>(R.id.buttonShowPlods).performClick()
        Host.settle(300)
        // The second simulation is sent from the result screen with recalculate=true, and the
        // larger entry lowers the 48 installment from 1.783,41 to 1.617,67.
        assertEquals("true", Backend.requests("v1/financial/simulation").last().form["recalculate"])
        assertEquals("+ 48 R$ 1.617,67", plots(result).first())

        shadowOf(result).clickMenuItem(R.id.action_close)
        val quiz = ShadowDialog.getLatestDialog() as QuizDialog
        Host.settle(100)
        // Taps the second question; the assertion below accepts either of two texts, so the row
        // order is not pinned.
        quiz.findViewById<RecyclerView>(R.id.recyclerViewQuiz).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        quiz.findViewById<View>(R.id.buttonSend).performClick()
        Host.settle(300)
        val lead = Backend.leads.single { it.type == "contato" }
        assertEquals(5001, lead.vehicleId)
        assertTrue(lead.message, lead.message in listOf("Você aceita troca?", "Tenho um carro para dar na troca. Aceita?"))
        // Sending the quiz also finishes the result screen.
        assertTrue(result.isFinishing)
    }
}
