/*
 * Sends Firebase Analytics events through one private builder, logEvent. Each public method fixes
 * the event name, content type and item id. Most methods log the select_content event for a menu
 * or screen button. logServiceFailure logs a "service" event instead.
 */
package br.com.melmera.socarrao.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsUtils {

    @JvmOverloads
    fun logServiceFailure(context: Context, statusCode: Int = 0) {
        logEvent(
            context,
            "service",
            "send_email",
            if (statusCode > 0) "$statusCode" else "failure"
        )
    }

    /**
     * This method and the menu methods after it log select_content with a fixed content type and a
     * fixed item id. Only those two strings differ between them.
     */
    fun logSelectContentCalculateScreen(context: Context) {
        logEvent(
            context,
            "select_content",
            "calculate_screen",
            "calculadora_safra"
        )
    }
    fun logSelectContentMenuNavSearchButton(context: Context) {
        logEvent(
            context,
            "select_content",
            "menu_nav_search",
            "menu_buscar"
        )
    }
    fun logSelectContentMenuNavLatestButton(context: Context) {
        logEvent(
            context,
            "select_content",
            "menu_nav_latest_searches",
            "menu_ultimas_buscas"
        )
    }
    fun logSelectContentMenuNavSavedSearchesButton(context: Context) {
        logEvent(
            context,
            "select_content",
            "menu_nav_saved_searches",
            "menu_buscas_salvas"
        )
    }

    fun logSelectContentMenuNavAnnounceButton(context: Context) {
        logEvent(
            context,
            "select_content",
            "menu_nav_announce",
            "menu_anunciar"
        )
    }

    fun logSelectContentMenuNavMyAdsButton(context: Context) {
        logEvent(
            context,
            "select_content",
            "menu_nav_my_ads",
            "menu_meus_anuncios"
        )
    }

    fun logSelectContentMenuNavAdsSavedButton(context: Context) {
        logEvent(
            context,
            "select_content",
            "menu_nav_saved_ads",
            "menu_anuncios_salvos"
        )
    }

    fun logSelectContentMenuNavMessagesButton(context: Context) {
        logEvent(
            context,
            "select_content",
            "menu_nav_messages",
            "menu_mensagens"
        )
    }

    fun logSelectContentMenuNavAccountButton(context: Context) {
        logEvent(
            context,
            "select_content",
            "menu_nav_account",
            "menu_minha_conta"
        )
    }
    fun logSelectContentMenuNavMagazineButton(context: Context) {
        logEvent(
            context,
            "select_content",
            "menu_nav_magazine",
            "menu_revista"
        )
    }


    /**
     * Logs the menu_nav_login content type with the item id menu_login.
     */
    fun logSelectContentNavScreenLogoutButton(context: Context) {
        logEvent(
            context,
            "select_content",
            "menu_nav_login",
            "menu_login"
        )
    }

    fun logSelectContentMenuNavLogoutButton(context: Context) {
        logEvent(
            context,
            "select_content",
            "menu_nav_logout",
            "menu_logout"
        )
    }


    /**
     * Parameters left null are left out of the bundle rather than being sent as empty values.
     */
    private fun logEvent(
        context: Context,
        name: String,
        contentType: String? = null,
        itemId: String? = null
    ) {
        val bundle = Bundle()
        if (contentType != null) {
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType)
        }
        if (itemId != null) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
        }
        // FirebaseAnalytics.getInstance is called with the given context on every event.
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle)
    }
}
