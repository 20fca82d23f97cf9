/*
 * Checks the anti-fraud tips screen. The know-more link starts MagazineActivity, whose WebView has
 * loaded the article address, and the Next button starts step 5. Only Backend is set up, with no
 * sign-in.
 */
package br.com.melmera.socarrao.advertisement.newAd

import android.content.Intent
import android.view.View
import android.webkit.WebView
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap4Activity
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap5Activity
import br.com.melmera.socarrao.newMagazine.MagazineActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The anti-fraud tips; "know more" opens the article in the web page screen. */
@RunWith(RobolectricTestRunner::class)
class NewAdSteap4ActivityTest {

    @Test
    fun theTipsOpenTheArticleAndGoOnToPayment() {
        Host.backend()
        val tips = Host.launch(Intent(Sell.app, NewAdSteap4Activity::class.java))

        // Host.next follows the click with no settle in between.
        tips.findViewById<View>(R.id.textViewKnowMore).performClick()
        val page = Host.next() as MagazineActivity
        assertEquals("https://www.carmarket.example/como-evitar-golpes/",
            shadowOf(page.findViewById<WebView>(R.id.web)).lastLoadedUrl)

        // Next goes straight to payment, checked by the class name of the started screen.
        tips.findViewById<View>(R.id.buttonNext).performClick()
        assertEquals(NewAdSteap5Activity::class.java.name, Sell.started())
    }
}
