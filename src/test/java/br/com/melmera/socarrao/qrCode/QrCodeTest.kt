package br.com.melmera.socarrao.qrCode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import br.com.melmera.socarrao.Host
import br.com.melmera.socarrao.MainActivity
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.vehicle.VehicleViewActivity
import br.com.melmera.socarrao.vehicle.text
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QrCodeTest {

    /** The decoded code handed to the scanner the way its view's handler gets it (there is no camera here). */
    private fun scan(scanner: SimpleScannerActivity, text: String) =
        scanner.handleResult(Result(text, null, null, BarcodeFormat.QR_CODE))

    /**
     * After the instructions, the home screen's QR action opens the scanner; a non-numeric code shows the
     * error and keeps scanning; a vehicle's code opens its details from the stand-in.
     */
    @Test
    fun scannedCodeOpensThatVehicle() {
        Host.backend()
        Host.mobileToken()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val main = Host.launch(Intent(app, MainActivity::class.java)) as MainActivity
        val instructions = Host.next() as InstructionQrCodeActivity
        instructions.findViewById<View>(R.id.buttonUnderstood).performClick()
        assertTrue(instructions.isFinishing)
        while (shadowOf(app).nextStartedActivity != null) Unit

        shadowOf(main).clickMenuItem(R.id.action_qrCode)
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val scanner = Host.launch(request) as SimpleScannerActivity
        scan(scanner, "https://carsite.example/veiculos/5002")
        assertEquals("Erro ao Ler QrCode", ShadowToast.getTextOfLatestToast())
        assertFalse(scanner.isFinishing)

        scan(scanner, "5002")
        assertTrue(scanner.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        shadowOf(main).receiveResult(request, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        val details = Host.next() as VehicleViewActivity
        Host.settle(300)
        assertEquals("Polo 1.0 TSI Highline", text(details, R.id.textViewModel))
    }
}
