/*
 * Shows one web page in a WebView under a toolbar, with a horizontal progress bar while it loads.
 * onCreate takes the page address from intent extras or falls back to the default in url, and
 * accepts only http or https. It then attaches a nested WebViewClient bound to the starting host
 * and loads the page. Any exception during this setup is recorded to Crashlytics, a toast is shown
 * and the screen closes. The toolbar's up button and the back key both go through onBackPressed,
 * which steps back through WebView history before leaving the activity.
 */
package br.com.melmera.socarrao.newMagazine

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.utils.Util
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.URL

class MagazineActivity : AppCompatActivity() {

    lateinit var toolbar: Toolbar
    lateinit var webView: WebView
    lateinit var progressBarHorizontal: ProgressBar

    private val TAG = javaClass.simpleName
    /**
     * Address loaded when the launching intent carries neither EXTRA_URL nor "url_open"; onCreate
     * may overwrite it before validation.
     */
    private var url: String = "https://magazine.example/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_magazine)

        try {
            toolbar = findViewById(socarrao.devmaker.com.br.socarrao.R.id.toolbar)
            webView = findViewById(R.id.web)
            progressBarHorizontal = findViewById(socarrao.devmaker.com.br.socarrao.R.id.progressBarHorizontal)

            // Allow remote WebView debugging on debuggable builds only
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
                    WebView.setWebContentsDebuggingEnabled(true)
                }
            }

            val intent = intent
            val extras = intent.extras
            if (extras != null) {
                // Both keys are checked in turn, so when an intent carries both, the "url_open"
                // value wins because it is assigned last.
                if (this.intent.hasExtra(EXTRA_URL)){
                    // The !! throws if the extra exists but holds null, and the catch block below
                    // then closes the screen.
                    url = this.intent?.getStringExtra(EXTRA_URL)!!
                    Log.d(TAG, "NOTIFICATION URL : $url")
                }
                if (this.intent.hasExtra("url_open")){
                    url = intent.getStringExtra("url_open")!!
                    Log.d(TAG, "NOTIFICATION URL : $url")
                }
            }

            // A failed require throws IllegalArgumentException, which lands in the catch block, so
            // the activity finishes before anything loads.
            require(isWebUrl(url)) { "Unsupported URL scheme" }

            webView.settings.javaScriptEnabled = true
            webView.settings.allowFileAccess = false
            webView.settings.javaScriptEnabled = true
            webView.settings.allowContentAccess = true
            val host = URL(url).host
            webView.webViewClient = SSLTolerentWebViewClient(this, host)
            webView.settings.setSupportZoom(false)

            webView.isVerticalScrollBarEnabled = false
            webView.isHorizontalScrollBarEnabled = false

            setSupportActionBar(toolbar)

            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = getString(R.string.title_screen_create_magazine)

            // The title extra, when present, replaces the default title set just above.
            if (this.intent!!.extras != null) {
                if (this.intent.hasExtra(EXTRA_TITLE)){
                    supportActionBar?.title = this.intent?.getStringExtra(EXTRA_TITLE)!!
                }
            }

            progressBarHorizontal.visibility = View.GONE

            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, progress: Int) {
                    // WebView reports progress from 0 to 100, and the bar hides only at 100, so a
                    // load that stops at 80 leaves it visible.
                    if (progress == 100) {
                        progressBarHorizontal.visibility = View.GONE
                    } else {
                        progressBarHorizontal.visibility = View.VISIBLE
                    }
                }

                override fun onConsoleMessage(message: String, lineNumber: Int, sourceID: String) {
                    Log.d(
                        "MyApplication",
                        "$message -- From line $lineNumber of $sourceID"
                    )

                }
            }

            webView.loadUrl(url)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(
                this, getString(R.string.msg_error_complete_request)
            )
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow reuses the back logic, so it also steps back through page history first.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        try {
            //Check if there is history for going back to another site in the webview, without ever leaving the app
            val webBackForwardList = webView.copyBackForwardList()

            // Index 0 means the first loaded page is showing; a higher index means there is an
            // earlier page, so index 2 goes back to index 1.
            if (webBackForwardList.currentIndex > 0)
                webView.goBack()
            else
                super.onBackPressed()

        } catch (e: Exception) {
            // webView is lateinit, so if onCreate failed before assigning it, reading it above
            // throws and this path closes the screen instead of crashing.
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Util.showShortToastMessage(
                this, getString(R.string.msg_error_complete_request)
            )
            finish()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true with nothing inflated gives an empty options menu; the toolbar only acts
        // on the home button.
        return true
    }

    private fun isWebUrl(value: String): Boolean {
        val scheme = Uri.parse(value).scheme
        return "https".equals(scheme, ignoreCase = true) || "http".equals(scheme, ignoreCase = true)
    }

    /**
     * Lets the WebView load links on the starting host itself and hands links on any other host to
     * the system.
     */
    private class SSLTolerentWebViewClient(
        val magazineActivity: MagazineActivity,
        val urlCurrentHost: String
    ) : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                val uri = Uri.parse(url)
                val host = uri.host

                // Links to other hosts are handed to an external app
                if (host != urlCurrentHost) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        magazineActivity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Log.d(magazineActivity.TAG, "No app can open link: $url")
                    }
                    // Returning true stops the WebView from loading the link itself, whether or
                    // not an external app opened it.
                    return true
                }
                return false
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                Util.showShortToastMessage(
                    magazineActivity,
                    magazineActivity.getString(R.string.msg_error_complete_request)
                )
                magazineActivity.finish()
            }

            // Reached only after the catch block above, while the activity is already finishing.
            return false
        }
    }

    companion object {
        const val EXTRA_URL = "url_extra"
        const val EXTRA_TITLE = "title_extra"
    }
}
