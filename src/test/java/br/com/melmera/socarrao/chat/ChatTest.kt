/*
 * Tests the chat screens against Backend's chat store, with Desk.session run before each test.
 * rooms opens the room list and settles, and both tests start there. One seeds rooms and pages
 * through them; the other opens the first room, sends a message and waits for a poll to bring the
 * answer.
 */
package br.com.melmera.socarrao.chat

import android.content.Intent
import backend.Backend
import br.com.melmera.socarrao.Desk
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Desk.session()

    private fun rooms(): ChatRoomListActivity {
        val list = Host.launch(Intent(app, ChatRoomListActivity::class.java)) as ChatRoomListActivity
        Host.settle(500)
        return list
    }

    /** The chat rooms come a page at a time; scrolling to the end brings the next page. */
    @Test
    fun listsChatRoomsPageByPage() {
        // 31 rooms are seeded, one per vehicle from 6001 to 6031, so they cannot fit in one page.
        for (vehicleId in 6001..6031) Backend.store.addChatMessage(1001, 2, vehicleId, "Olá, sobre o veículo $vehicleId")
        val list = rooms()
        val adapter = list.recyclerViewRooms.adapter!!
        // Opening the list requests page 1 only.
        assertEquals(listOf("1"), Backend.requests("chat_usuario_revenda/list").map { it.query["pagina"] })
        assertEquals(31, adapter.itemCount) // 30 rooms and the "more" row
        assertTrue(Host.texts(Desk.rows(list.recyclerViewRooms)[0]).contains("Serra Veículos"))

        // Scrolling to the last row, the "more" row, triggers the page 2 request.
        list.recyclerViewRooms.scrollToPosition(adapter.itemCount - 1)
        Host.settle(500)
        assertEquals(listOf("1", "2"), Backend.requests("chat_usuario_revenda/list").map { it.query["pagina"] })
        // The item count goes from 31 to 32 once page 2 is added.
        assertEquals(32, list.recyclerViewRooms.adapter!!.itemCount)
    }

    /** A sent message reaches the stand-in; the reseller's answer shows on the next poll. */
    @Test
    fun sendsAMessageAndReceivesTheAnswerOnTheNextPoll() {
        val list = rooms()
        Desk.rows(list.recyclerViewRooms)[0].performClick()
        val chat = Host.next() as ChatActivity
        Host.settle(500)
        val seeded = Desk.rows(chat.recyclerViewChat).flatMap { Host.texts(it) }
        assertTrue(seeded.contains("Olá, Ana! Está sim. Quer agendar uma visita?"))

        chat.imageViewSendMessage.performClick()
        // Tapping send with an empty field shows this toast.
        assertEquals(app.getString(R.string.chat_msg_empty_message), ShadowToast.getTextOfLatestToast())
        chat.editTextMessage.setText("Posso ir amanhã às 10h?")
        chat.imageViewSendMessage.performClick()
        Host.settle(300)
        val sent = Backend.chatMessages.last()
        // The message goes from user 1001 to recipient 1 and is not marked as sent by the
        // reseller.
        assertEquals(listOf("Posso ir amanhã às 10h?", 1001, 1, false), listOf(sent.text, sent.senderId, sent.recipientId, sent.fromReseller))
        // The field is cleared after a send.
        assertEquals("", chat.editTextMessage.text.toString())

        Backend.store.addChatMessage(1001, 1, 5001, "Combinado, até amanhã!")
        // The answer is added straight to the store, so only a poll can show it; 8500 ms of
        // settling covers the wait.
        Host.settle(8500)
        val shown = Desk.rows(chat.recyclerViewChat).flatMap { Host.texts(it) }
        assertTrue(shown.contains("Combinado, até amanhã!"))
        // The sent message appears once, so the poll does not add it a second time.
        assertEquals(1, shown.count { it == "Posso ir amanhã às 10h?" })
    }
}
