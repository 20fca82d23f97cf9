/*
 * Runs a full-screen camera scanner and returns a decoded integer to the calling activity. The
 * result handler and camera start in onResume, and the camera stops in onPause, so scanning only
 * runs while the screen is visible. Each decode is logged and the preview resumed, then the device
 * vibrates for 500 ms. If the text parses as an Int, it goes back under QRCODE with RESULT_OK and
 * the activity finishes. Otherwise a toast is shown and scanning continues.
 */
package br.com.melmera.socarrao.qrCode

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.widget.Toast

import com.google.zxing.Result

import me.dm7.barcodescanner.zxing.ZXingScannerView

class SimpleScannerActivity : Activity(), ZXingScannerView.ResultHandler {
    companion object {
        /**
         * The Intent extra key under which the scanned Int is returned, and which callers read
         * back.
         */
        val QRCODE = "RESULT_CARIMBO"
    }

    private var mScannerView: ZXingScannerView? = null

    public override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        mScannerView = ZXingScannerView(this)
        setContentView(mScannerView)
    }

    public override fun onResume() {
        super.onResume()
        mScannerView!!.setResultHandler(this)
        mScannerView!!.startCamera()
    }

    public override fun onPause() {
        super.onPause()
        mScannerView!!.stopCamera()
    }

    override fun handleResult(rawResult: Result) {
        Log.v("qrCode", rawResult.text)
        Log.v("qrCode", rawResult.barcodeFormat.toString())
        // The preview is resumed before parsing so that an unparseable code leaves the scanner
        // live for another attempt.
        mScannerView!!.resumeCameraPreview(this)
        val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect needs API 26; older devices use the long-duration overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            v.vibrate(500)
        }
        try {
            // For example, "42" gives 42. Non-numeric text, or a number beyond Int range, throws
            // and reaches the catch block.
            val vehicleId = rawResult.text.toInt()

            val intent = Intent()
            intent.putExtra(QRCODE, vehicleId)
            setResult(RESULT_OK, intent)
            finish()
        } catch (e: Exception) {
            Toast.makeText(baseContext, "Erro ao Ler QrCode", Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }
}
