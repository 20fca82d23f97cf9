/*
 * Drives the support screens against Backend's store: the ticket list with its status filter, the
 * form that creates a ticket, and a ticket's conversation with reply and resolve. Each test starts
 * from Desk.session(), whose data the assertions rely on (user 1001 and ticket 8001), opens the
 * list through tickets(), then follows the screen a click started with Host.next(). Every click
 * that reaches Backend is followed by Host.settle, so rows, dialogs and stored records are read
 * only after the pending work has run. The checks look both at what the screens show and at what
 * Backend recorded or stored.
 */
package br.com.melmera.socarrao.support

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.Backend
import backend.Store
import backend.TicketMessageRec
import backend.TicketRec
import br.com.melmera.socarrao.Desk
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SupportTest {
    /**
     * A getter, so each use returns the application Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test; later lookups of ticket 8001 and user 1001 depend on the session it
     * prepares.
     */
    @Before
    fun setUp() = Desk.session()

    /**
     * Launches the ticket list and settles for 500 before returning, so the first list request has
     * been answered before any test reads its rows.
     */
    private fun tickets(): SupportListActivity {
        val list = Host.launch(Intent(app, SupportListActivity::class.java)) as SupportListActivity
        Host.settle(500)
        return list
    }

    /**
     * Joins every text of every row with newlines, so contains() finds a subject anywhere in the
     * list; it is rebuilt on each call and reflects the rows after a filter.
     */
    private fun subjects(list: SupportListActivity) = Desk.rows(list.recyclerViewTicket).flatMap { Host.texts(it) }.joinToString("\n")

    /** The user's tickets, then only the resolved ones through the status filter. */
    @Test
    fun listsTicketsByStatus() {
        // The same instant fills every time argument of the new ticket and of its single message.
        val now = Store.now()
        // The ticket is added to the store before the list opens, so the first load returns it
        // alongside the session's ticket.
        Backend.store.tickets.add(TicketRec(8002, 1001, "Foto não aparece", 2, 7, now, now, now,
            mutableListOf(TicketMessageRec(8003, 1001, "A foto não aparece.", now))))
        val list = tickets()
        assertTrue(subjects(list).contains("Boleto do anúncio") && subjects(list).contains("Foto não aparece"))

        // Opens the status filter dialog from the menu; tapping its resolved entry starts a new
        // list request.
        shadowOf(list).clickMenuItem(R.id.action_filter)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textViewResolved).performClick()
        Host.settle(300)
        // The filter reaches Backend as status=3 on the latest chamado_listar request; only the
        // added ticket stays listed and the header shows the resolved label.
        assertEquals("3", Backend.requests("chamado_listar").last().query["status"])
        assertTrue(subjects(list).contains("Foto não aparece"))
        assertFalse(subjects(list).contains("Boleto do anúncio"))
        assertEquals(app.getString(R.string.support_status_resolved), list.textViewStatusName.text.toString())
    }

    /** A new ticket from the list; an empty message is refused and nothing is sent. */
    @Test
    fun opensANewTicketAndRefusesAnEmptyMessage() {
        val list = tickets()
        list.buttonOpenTicket.performClick()
        // Host.next() returns the screen the click started, here the creation form.
        val create = Host.next() as CreateTicketActivity
        create.editTextSubject.setText("Anúncio não aparece")
        // First attempt has a subject but no message: the empty-message text shows and no
        // chamado_criar request is recorded, so the check runs before any request.
        create.buttonCreateTicket.performClick()
        Host.settle(100)
        assertTrue(Desk.shows(create, app.getString(R.string.support_msg_empty_message)))
        assertTrue(Backend.requests("chamado_criar").isEmpty())

        create.editTextMessage.setText("Meu anúncio não aparece na busca.")
        create.buttonCreateTicket.performClick()
        Host.settle(300)
        // The second attempt stores the ticket for the session's user 1001, with the typed text as
        // its only message.
        val ticket = Backend.tickets.last()
        assertEquals(listOf("Anúncio não aparece", 1001, "Meu anúncio não aparece na busca."),
            listOf(ticket.subject, ticket.userId, ticket.messages.single().text))
        // On success the form finishes with RESULT_OK for the list that started it.
        assertTrue(create.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
    }

    /** The conversation of a ticket: a reply reaches the stand-in, then the user marks it resolved. */
    @Test
    fun answersATicketAndMarksItResolved() {
        val list = tickets()
        // Row 0 is ticket 8001, the one read from the store below.
        Desk.rows(list.recyclerViewTicket)[0].performClick()
        val conversation = Host.next() as TicketMessageActivity
        Host.settle(300)
        val ticket = Backend.tickets.single { it.id == 8001 }
        val shown = Desk.rows(conversation.recyclerViewMessages).flatMap { Host.texts(it) }
        // Every stored message text must appear in some row of the conversation.
        assertTrue(ticket.messages.all { m -> shown.any { it.contains(m.text) } })

        conversation.editTextMessage.setText("Já paguei o boleto ontem.")
        conversation.imageViewSendMessage.performClick()
        Host.settle(300)
        // The reply is appended as the ticket's last message and the status then reads 2.
        assertEquals("Já paguei o boleto ontem.", ticket.messages.last().text)
        assertEquals(2, ticket.status)

        // Resolving first asks for confirmation; only the positive button of the AppCompat dialog
        // sends it, after which the status is 7 and the screen finishes with RESULT_OK.
        conversation.buttonMarkAsResolved.performClick()
        (ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Host.settle(300)
        assertEquals(7, ticket.status)
        assertTrue(conversation.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(conversation).resultCode)
    }

    /** A resolved ticket can no longer be answered nor resolved again: its reply and resolve controls are hidden. */
    @Test
    fun aResolvedTicketHasNoReplyControls() {
        // The status is set in the store before the list opens, so the conversation loads the
        // ticket already at 7.
        Backend.tickets.single { it.id == 8001 }.status = 7
        val list = tickets()
        Desk.rows(list.recyclerViewTicket)[0].performClick()
        val conversation = Host.next() as TicketMessageActivity
        Host.settle(300)
        // Both the message entry and the button bar are GONE, while the messages themselves still
        // render.
        assertEquals(View.GONE, conversation.findViewById<View>(R.id.relativeLayoutSendMessage).visibility)
        assertEquals(View.GONE, conversation.findViewById<View>(R.id.relativeLayoutButton).visibility)
        assertTrue(Desk.rows(conversation.recyclerViewMessages).isNotEmpty())
    }
}
