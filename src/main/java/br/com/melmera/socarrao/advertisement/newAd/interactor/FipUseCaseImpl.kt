/*
 * Requests an HTML fragment from VehicleApi, wraps it in a page prefix, writes it to a file with
 * Util.saveHtmlFile and returns the response pointing at that file instead of carrying the markup.
 * Every failure path, including a thrown call, becomes Resource.error.
 */
package br.com.melmera.socarrao.advertisement.newAd.interactor

import android.content.Context
import br.com.melmera.socarrao.advertisement.newAd.model.FipReponse
import br.com.melmera.socarrao.advertisement.newAd.service.VehicleApi
import br.com.melmera.socarrao.config.retrofit.Resource
import br.com.melmera.socarrao.utils.Util

class FipUseCaseImpl(
    val context: Context,
    val service: VehicleApi
) : FipUseCase() {
    override suspend fun execute(params: Int): Resource<FipReponse?> {
        val response = try {
            service.getFip(params, "YOUR_API_KEY", "YOUR_APP_ID")
        } catch (e: Exception) {
            val result = Resource.error<FipReponse>(e)
            return result
        }

        return try {
            if (response.isSuccessful) {
                val reponse = response.body()

                // A missing body or empty html counts as failure even on a success status, and the
                // error carries the HTTP message text.
                if (reponse == null || reponse.html.isNullOrEmpty()) Resource.error(Exception(response.message()))
                else {
                    val html = getHtml(reponse)
                    reponse.pathHtml = "file://${Util.saveHtmlFile(html)}"
                    reponse.html = ""
                    reponse.message = ""
                    val result = Resource.success(reponse)
                    result
                }
            } else {
                val result = Resource.error<FipReponse>(Exception(response.message()))
                result
            }
        } catch (e: Exception) {
            val result = Resource.error<FipReponse>(e)
            result
        }
    }

    /**
     * Prepends a fixed doctype, head, body and an opening div to the fragment, which is appended
     * as is.
     */
    private fun getHtml(it: FipReponse?): String {
        return "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "<title>Page Title</title>\n" +
                "</head>\n" +
                "<body>\n" +
                "<div data-v-1cae4dcf=\"\" class=\"kbb-tabela\">" + it?.html
    }
}
