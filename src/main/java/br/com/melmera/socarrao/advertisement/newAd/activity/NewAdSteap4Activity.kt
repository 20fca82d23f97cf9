/*
 * Drives one screen of the advertisement-creation sequence: a toolbar with an up arrow, a next
 * button that opens NewAdSteap5Activity for a result, a back button, and a text link that opens
 * MagazineActivity on a fixed page. The up arrow and the back button both go through
 * onBackPressed, which finishes with a left-to-right slide. When the next screen returns RESULT_OK
 * for request code 99, this screen reports RESULT_OK to its own caller and closes as well.
 */
package br.com.melmera.socarrao.advertisement.newAd.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import br.com.melmera.socarrao.R
import br.com.melmera.socarrao.newMagazine.MagazineActivity

class NewAdSteap4Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_ad_steap4)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.apply {
            // The toolbar has to be installed as the support action bar before supportActionBar is
            // read, or the two null-safe calls below would do nothing.
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.title = getString(R.string.title_screen_create_advertisement)
        }

        findViewById<Button>(R.id.buttonNext).setOnClickListener { goToSteap5() }
        findViewById<Button>(R.id.buttonBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.textViewKnowMore).setOnClickListener {
            val intent = Intent(this, MagazineActivity::class.java)
            intent.putExtra("url_extra", "https://www.carmarket.example/como-evitar-golpes/")
            intent.putExtra("title_extra", getString(R.string.app_name))
            startActivity(intent)
        }
    }

    private fun goToSteap5() {
        val intent = Intent(this, NewAdSteap5Activity::class.java)
        // Request code 99 is the value onActivityResult checks. The transition override comes
        // right after the launch so that it applies to this launch.
        startActivityForResult(intent, 99)
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Only RESULT_OK under request code 99 closes this screen, and any other result or a cancel
     * leaves it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


}
