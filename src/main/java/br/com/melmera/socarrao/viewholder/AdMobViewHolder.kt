package br.com.melmera.socarrao.viewholder

import android.content.Context
import android.view.View
import androidx.cardview.widget.CardView
import br.com.melmera.socarrao.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Row holding an AdMob banner. Only the outcome reported to the listener below changes the card's
 * visibility.
 */
class AdMobViewHolder(itemView: View, context: Context) : MasterViewHolder(itemView, context) {

    private var mAdView: AdView = itemView.findViewById(R.id.adView)

    private var mCard: CardView = itemView.findViewById(R.id.cardViewItem)


    fun setData() {

        try {
            val adRequest = AdRequest.Builder().build()
            if (mAdView.parent == null) {
                mCard.addView(mAdView)
            }
            mAdView.loadAd(adRequest)
            // Only a successful load shows the card. The opened, clicked and closed callbacks
            // change nothing.
            mAdView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    mCard.visibility = View.VISIBLE
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Code to be executed when an ad request fails.
                    FirebaseCrashlytics
                        .getInstance()
                        .recordException(Exception("Erro ao exibir anúncio cod=$adError"))
                    // On failure the card is hidden and its child views are removed, after the
                    // error is sent to Crashlytics.
                    mCard.visibility = View.GONE
                    mCard.removeAllViews()
                }

                override fun onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                override fun onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                }

                override fun onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }
            }

        } catch (e: Exception) {
            // An exception while building or starting the request is only printed, and the card
            // keeps its current state.
            e.printStackTrace()
        }
    }
}
