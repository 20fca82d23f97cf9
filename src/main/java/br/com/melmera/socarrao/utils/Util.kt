/*
 * A single stateless object gathers the app's Android helpers: text and date formatting, input
 * validators, intents that hand work to other apps, and small UI feedback such as toasts,
 * snackbars, dialogs and button states. The methods do not share any state with each other, so
 * they can be called in any order. Several helpers catch every exception, print the stack trace
 * and then return their input or a default value. As a result, a bad input often comes back
 * unchanged and does not fail. Some helpers reuse others, such as isNullOrEmpty,
 * isAppInstalledOrNot and openExternalLink.
 */
package br.com.melmera.socarrao.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.text.format.DateFormat
import android.util.Base64
import android.util.Base64OutputStream
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.melmera.socarrao.R

import com.google.android.material.snackbar.Snackbar

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.Normalizer
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.InputMismatchException
import java.util.Locale
import java.util.Objects

object Util {
    /**
     * A null message is passed straight to Toast.makeText.
     */
    fun showShortToastMessage(context: Context?, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun isNullOrEmpty(text: String?): Boolean {
        // Strings made only of whitespace count as empty here, so "   " returns true even though
        // it has characters.
        return text == null || text.isBlank()
    }

    /**
     * Returns Settings.Secure.ANDROID_ID. If the lookup throws, the trace is printed and an empty
     * string is returned in place of an id.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun hideKeyboard(context: Context, viewCurrentFocus: View?) {
        // With no focused view there is no window token to hide the keyboard from, so the call
        // does nothing.
        if (viewCurrentFocus != null) {
            try {
                val imm =
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                        viewCurrentFocus.windowToken,
                        0
                )
                // Focus is cleared after hiding the keyboard so the view no longer holds the
                // cursor.
                viewCurrentFocus.clearFocus()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun isValidEmail(email: String?): Boolean {

        return when {
            // Null and empty strings are rejected before the matcher. Blank strings are also
            // rejected by the isNullOrEmpty check. Patterns.EMAIL_ADDRESS must match the whole
            // string, not a part of it.
            email.isNullOrEmpty() -> {
                false
            }
            else -> !isNullOrEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }
    }

    fun dateStrToPtBrStr(data: String?, patternToReturn: String?): String? {
        var dataFormatada = data
        try {
            if (data != null) {
                if (!isNullOrEmpty(data)) {
                    // The input must follow "yyyy-MM-dd HH:mm:ss". If parsing fails, the exception
                    // is caught and the original string is returned unchanged.
                    val inputFormat: SimpleDateFormat =
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val date = inputFormat.parse(data)

                    val outputFormat: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm")

                    // A null or blank patternToReturn falls back to "dd/MM/yyyy HH:mm".
                    if (!isNullOrEmpty(patternToReturn))
                        dataFormatada = SimpleDateFormat(patternToReturn).format(date)
                    else {
                        dataFormatada = outputFormat.format(date)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Null or blank input is returned as given.
        return dataFormatada
    }

    fun formatDataStringToString(
            data: String?,
            patternCurrent: String,
            patternToReturn: String
    ): String? {
        // This is the general form of dateStrToPtBrStr with both patterns supplied by the caller.
        // Any parse or pattern error leaves the input string as the result.
        var dataFormatada = data
        try {
            if (data != null) {
                if (!isNullOrEmpty(data)) {
                    val inputFormat = SimpleDateFormat(patternCurrent)
                    val date = inputFormat.parse(data)
                    val outputFormat = SimpleDateFormat(patternToReturn)

                    dataFormatada = outputFormat.format(date)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dataFormatada
    }


    fun getTimeAgo(context: Context, pTime: Long): String {
        var pTimeNew = pTime
        // Values below 1000000000000 are taken as seconds. For example, 1500000000 becomes
        // 1500000000000 milliseconds before the difference is computed.
        if (pTimeNew < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            pTimeNew *= 1000
        }

        val now = System.currentTimeMillis()
        val dif = now - pTimeNew

        // The thresholds are checked in rising order, and the first one that fits wins. A
        // timestamp in the future gives a negative dif and so also reports "now".
        if (dif < 60000) {
            return context.getString(R.string.time_ago_now)
        }
        if (dif < 120000) {
            return context.getString(R.string.time_ago_a_minute)
        }
        if (dif < 3600000) {
            // The count is whole minutes, cut down. For example, dif = 150000 gives 150000 / 60000
            // = 2.
            return context.getString(R.string.time_ago_minutes, (dif / 60000))
        }
        // Between 3600000 and 7199999 ms the text is a single hour. From 7200000 on, the hour
        // count is used, e.g. 9000000 / 3600000 = 2.
        if (dif < 7200000) {
            return context.getString(R.string.time_ago_an_hour)
        }
        if (dif < 86400000) {
            return context.getString(R.string.time_ago_hours, (dif / 3600000))
        }
        // The range 86400000 up to 172799999 ms maps to "yesterday". After that, days are counted,
        // e.g. 259200000 / 86400000 = 3.
        if (dif < 172800000) {
            return context.getString(R.string.time_ago_yesterday)
        }
        if (dif < 31449600000L) {
            return context.getString(R.string.time_ago_days, (dif / 86400000))
        }
        // 31449600000 is 364 × 86400000. Below twice that, a single year is reported. Beyond it,
        // the years are dif / 31449600000, cut down.
        return if (dif < 62899200000L) {
            context.getString(R.string.time_ago_an_year)
        } else context.getString(R.string.time_ago_years, (dif / 31449600000L))
    }

    fun getTimeAgoHour(context: Context, date: Date): String {
        var pTime = date.time

        // The seconds check only changes the computed difference. The formatted text below is
        // always built from the original Date.
        if (pTime < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            pTime *= 1000
        }

        val now = System.currentTimeMillis()
        val dif = now - pTime

        if (dif < 60000) {
            return context.getString(R.string.time_ago_now)
        }
        // Under 86400000 ms only the clock time is shown. Under 31449600000 ms the day and month
        // are added. Beyond that the year is added as well.
        if (dif < 86400000) {
            return DateFormat.format("HH:mm", date).toString()
        }

        return if (dif < 31449600000L) {
            DateFormat.format("dd/MM - HH:mm", date).toString()
        } else {
            DateFormat.format("dd/MM/yyyy - HH:mm", date).toString()
        }
    }


    fun fromHtml(text: String): Spanned {
        // From API 24, FROM_HTML_MODE_LEGACY is passed. Older devices use the single-argument
        // overload.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(text)
        }
    }

    fun showSnackbar(pActivity: Activity, msg: String) {
        try {
            // The snackbar is attached to the activity's root content view, so it works in any
            // activity. Any failure is caught and printed.
            val activityView =
                    pActivity.findViewById<View>(android.R.id.content)
            val snackbar = Snackbar.make(
                    activityView,
                    msg, Snackbar.LENGTH_LONG
            )

            snackbar.view.setBackgroundColor(
                    ContextCompat.getColor(
                            pActivity,
                            R.color.redStrong
                    )
            )
            snackbar.setActionTextColor(
                    ContextCompat.getColor(
                            pActivity,
                            R.color.white
                    )
            )

            snackbar.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showSnackbarGreen(pActivity: Activity, msg: String) {
        // This looks up R.id.layoutContent rather than the root content view. Unlike showSnackbar,
        // it has no try block, so any exception reaches the caller.
        val activityView =
                pActivity.findViewById<View>(R.id.layoutContent)
        val snackbar = Snackbar.make(
                activityView,
                msg, Snackbar.LENGTH_LONG
        )

        snackbar.view.setBackgroundColor(
                ContextCompat.getColor(
                        pActivity,
                        R.color.green
                )
        )
        snackbar.setActionTextColor(
                ContextCompat.getColor(
                        pActivity,
                        R.color.white
                )
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

        snackbar.show()
    }

    fun formatThousand(value: Int?): String {
        value?.let {
            // Grouping follows the device's default locale.
            return NumberFormat.getNumberInstance().format(it.toLong())
        }
        return ""
    }

    fun formatThousand(value: Double?): String {
        value?.let {
            // The Double is cut to a Long before formatting, so the fraction is dropped. For
            // example, 1234.9 becomes 1234 and is grouped as 1,234 or 1.234 depending on the
            // locale.
            return NumberFormat.getNumberInstance().format(it.toLong())
        }
        return ""
    }


    fun formatMoneyFromString(value: String?): String {
        var newValue = ""
        if (value != null) {
            // Only digits, dots and commas are kept before the value is passed to
            // MoneyTextWatcher.formatString.
            newValue = value.replace("[^0-9.,]".toRegex(), "")

            val numberFormat = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))
            val symbol = numberFormat?.currency?.symbol

            // The symbol comes from the pt-BR currency instance and is forced non-null with !!.
            newValue = MoneyTextWatcher.formatString(newValue.replace(symbol!!, ""))

            newValue = newValue.replace("$", "$ ")
        }
        return newValue
    }

    fun floatStringToInt(value: String?): Int {
        var retorno = 0
        if (value != null) {
            if (!isNullOrEmpty(value))
                // Dots are treated as thousands separators and removed, and the float is cut to an
                // Int. For example, "1.234" becomes "1234" and then 1234. A comma or other text
                // makes toFloat throw, and this method does not catch it.
                retorno = value.replace(".", "").toFloat().toInt()
        }
        return retorno
    }

    fun formatMoneyFromDouble(value: String?, isReturnSign: Boolean): String {
        if (value.isNullOrEmpty()) return ""

        val format = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))

        var valFinal = format.format(value.toDouble())
        // The pt-BR format starts with "R$". This branch either adds a space after it or removes
        // it entirely.
        if (isReturnSign) {
            valFinal = valFinal.replace("R$", "R$ ")
        } else {
            valFinal = valFinal.replace("R$", "")
        }

        return valFinal
    }


    fun getFirstName(name: String?): String {
        var firstName = ""
        try {
            if (name!= null)
                if (!isNullOrEmpty(name))
                // This splits on a single space and keeps the first piece. A leading space
                // therefore yields an empty first name.
                firstName = name.split(" ")[0]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return firstName
    }

    /**
     * The title parameter is not read. Any failure to start the activity, including when no app
     * handles the URI, is caught and printed.
     */
    fun openExternalLink(activity: Activity, title: String, url: String) {
        try {
            val uri: Uri? = Uri.parse(url)
            if (uri != null) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                activity.startActivity(intent)
            } else {
                showShortToastMessage(activity, activity.getString(R.string.msg_error_complete_request))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dialPhoneNumber(context: Context, phoneNumber: String?) {
        // With a null or empty number nothing happens. The dialer opens with the number already
        // filled in, and no call permission is used.
        if (!phoneNumber.isNullOrEmpty()) {
            val intent = Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:$phoneNumber")
            )
            context.startActivity(intent)
        }
    }

    fun updatePlayStore(context: Context) {
        val packageName = context.packageName
        // The store path comes from a string resource with the package name appended.
        val uri = Uri.parse(context.getString(R.string.google_market_path) + packageName)
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }

    fun shareViaWhatsApp(activity: Activity, textToSend: String) {
        val whatsappIntent = Intent(Intent.ACTION_SEND)
        whatsappIntent.type = "text/plain"
        whatsappIntent.setPackage("com.whatsapp")

        whatsappIntent.putExtra(Intent.EXTRA_TEXT, textToSend)

        try {
            // An ActivityNotFoundException means no app matched the com.whatsapp package. In that
            // case the store page for that package is opened.
            Objects.requireNonNull(activity).startActivity(whatsappIntent)
        } catch (ex: ActivityNotFoundException) {
            activity.startActivity(
                    Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.whatsapp")
                    )
            )
        }
    }

    fun openWhatsApp(activity: Activity, pWhatsAppNumber: String?, textToSend: String) {
        try {
            if (isAppInstalledOrNot(activity, "com.whatsapp")) {
                var numberNew: String? = null
                var msgEncode = ""
                if (pWhatsAppNumber != null)
                    // All non-digits are stripped. For example, "(11) 2345-6789" becomes
                    // "1123456789", which then gets "55" in front. Digits that already begin with
                    // 55 are left as they are.
                    numberNew = pWhatsAppNumber.replace("[^0-9]".toRegex(), "")

                // Prefix the Brazilian country code when it is missing
                if (numberNew != null && !numberNew.startsWith("55"))
                    numberNew = "55$numberNew"

                val i = Intent(Intent.ACTION_VIEW)
                if (textToSend.isNotEmpty())
                    // The message is percent-encoded with Uri.encode so spaces and symbols survive
                    // in the query.
                    msgEncode = "&text=${Uri.encode(textToSend)}"
                i.data =
                        Uri.parse("http://api.whatsapp.com/send?text=$msgEncode")

                // When a number was given, the phone URL replaces the text-only URL set just
                // above.
                if (pWhatsAppNumber != null)
                    i.data =
                            Uri
                                    .parse("http://api.whatsapp.com/send?phone=$numberNew$msgEncode")

                activity.startActivity(i)
            } else {
                // When the app is missing, the user is told and sent to its store page through
                // openExternalLink.
                showShortToastMessage(activity, activity.getString(R.string.msg_alert_install_whatsapp))

                openExternalLink(activity, "", "market://details?id=com.whatsapp")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun isAppInstalledOrNot(activity: Activity, uri: String): Boolean {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leads to the false below.
            activity.packageManager
                    .getPackageInfo(uri, PackageManager.GET_META_DATA)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    fun openMap(context: Context, address: String) {
        try {
            // The address is put into the geo query as given, without encoding.
            val gmmIntentUri = Uri.parse("geo:0,0?q=$address")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            // If no app resolves the maps intent, the method does nothing and shows no message to
            // the user.
            if (mapIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(mapIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * @param oldChar  VALOR ANTIGO -> BUSCA
     * @param newChar  VALOR NOVO -> SUBSTITUI
     */
    fun changeSizePhoto(imageUrl: String?, oldChar: String, newChar: String): String {
        // Every occurrence of oldChar is replaced. A null URL gives an empty string rather than
        // null.
        var url = ""
        try {
            if (imageUrl != null)
                url = imageUrl.replace(oldChar, newChar)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return url
    }

    fun getCurrentYear(): Int =
        Calendar.getInstance().get(Calendar.YEAR)

    /**
     * The output uses the same "yyyy-MM-dd HH:mm:ss" pattern that dateStrToPtBrStr parses, so the
     * two can be chained.
     */
    @SuppressLint("SimpleDateFormat")
    fun getCurrentDateSql(): String {
            val date = Date()
            val dateFormat: SimpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

            return dateFormat.format(date)
        }

    // Converts "yyyy-MM-dd HH:mm:ss" into "dd/MM/yyyy"
    fun dateSqlToPtBrStr(pDate: String?): String? {
        var result = pDate

        try {
            if (pDate != null) {
                if (pDate.isNotEmpty()) {
                    // The date is taken from the text before the first space, and the time part is
                    // ignored.
                    val schedule0 = pDate.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val scheduleDate = schedule0[0].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    // If the date piece has fewer than three dash-separated parts, the index
                    // access throws. The exception is caught and the input is returned unchanged.
                    result = scheduleDate[2] + "/" + scheduleDate[1] + "/" + scheduleDate[0]
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    fun shareWith(context: Context, textToShare: String) {
        try {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare)
            // The chooser is always shown, even when a default share app exists.
            context.startActivity(
                    Intent.createChooser(
                            sendIntent,
                            context.getString(R.string.label_share_with)
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Configuração do divider
     */
    fun getDividerList(
            context: Context,
            recyclerView: RecyclerView,
            linearLayoutManager: LinearLayoutManager
    ): DividerItemDecoration {
        // The orientation comes from the layout manager, so the same divider works for vertical
        // and horizontal lists. The drawable is loaded with the given context and forced non-null.
        val dividerItemDecoration = DividerItemDecoration(
                recyclerView.context,
                linearLayoutManager.orientation
        )
        val horizontalDivider =
                ContextCompat.getDrawable(context, R.drawable.divider_list)
        dividerItemDecoration.setDrawable(horizontalDivider!!)

        return dividerItemDecoration
    }

    fun isValidCreditCardExpiryDate(expiryDate: String): Boolean {
        // matches requires the whole string to fit "MM/yyyy" with a month from 01 to 12. A
        // one-digit month such as "7/..." or a two-digit year is rejected.
        return expiryDate.matches("(?:0[1-9]|1[0-2])/[0-9]{4}".toRegex())
    }

    fun getBase64FromBitmap(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        // Base64.DEFAULT inserts line breaks into long output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val imageBytes = baos.toByteArray()
        return Base64.encodeToString(imageBytes, Base64.DEFAULT)
    }

    fun isValidPhone(phone: String?): Boolean {
        if (phone.isNullOrEmpty()) return false
        // This regex allows an optional 55 country code, an optional two-digit area code starting
        // 1–9, and then either 9 plus four digits or 2–9 plus three digits, followed by four
        // digits. Since only digits reach it, the +, parentheses, spaces and hyphen options never
        // come into play.
        val pattern = Regex("^(?:(?:\\+|00)?(55)\\s?)?(?:\\(?([1-9][0-9])\\)?\\s?)?(?:((?:9\\d|[2-9])\\d{3})-?(\\d{4}))\$")
        // This rejects a digit group repeated at least four times in a row before a word boundary,
        // such as "1111" or "12121212".
        val pattern2 = Regex("(\\d+)\\1{3,}\\b")

        val phoneNew = phone.replace("[^\\d]".toRegex(), "")


        // For example, "(11) 2345-6789" becomes "1123456789". That matches area 11 with 2345 and
        // 6789 and has no long repeat, so it is valid.
        return pattern.containsMatchIn(phoneNew) && !pattern2.containsMatchIn(phoneNew)
    }


    /**
     * CPF Validator
     * @param cpf XXXXXXXXXXX
     * @return true-> valid
     */
    fun isValidCpf(cpf: String): Boolean {
        // Only dots and dashes are stripped. Any other separator leaves the length different from
        // 11, and the CPF is rejected.
        if (cpf.isEmpty()) return false

        var cpf= cpf.replace("-","")
        cpf= cpf.replace("\\.".toRegex(), "")
        //Caso hajam pontos ou traços eles serão removidos.
        if (cpf == "00000000000" || // Caso o CPF seja uma seguencia de números iguais, o mesmo é inválido
                cpf == "11111111111" ||
                cpf == "22222222222" ||
                cpf == "33333333333" ||
                cpf == "44444444444" ||
                cpf == "55555555555" ||
                cpf == "66666666666" ||
                cpf == "77777777777" ||
                cpf == "88888888888" ||
                cpf == "99999999999" ||
                cpf.length != 11
        ) //Caso o tamanho da variavel não seja 11 o CPF é inválido
            // Strings of one repeated digit have to be listed here because they pass the
            // check-digit math. For "11111111111", the sum 54 % 11 = 10 gives r = 1, so the digit
            // is '1', and the second digit works out the same way.
            return false

        var dig10: Char
        var dig11: Char
        var sm : Int
        var i: Int
        var r: Int
        var num: Int
        var peso: Int

        try {
            // CÁLCULO DO 1º DIGITO VERIFICADOR
            sm = 0
            peso = 10
            i = 0 // Calculo do primeiro digito verificador
            while (i < 9) {
                // Subtracting 48, the character code of '0', turns the digit character into its
                // value.
                num = (cpf[i].toInt() - 48) // converte o char na posição em número
                sm += num * peso
                peso -= 1
                i++
            }

            // The first nine digits are weighted 10 down to 2. If r is 10 or 11, the digit becomes
            // '0'. For example, with sm = 100, 100 % 11 = 1 and r = 10, so the digit is '0'.
            r = 11 - sm % 11
            dig10 = if (r == 10 || r == 11) '0' else (r + 48).toChar()

            // ROTINA PARA CÁLCULO DO 2º DIGITO VERIFICADOR
            sm = 0
            // The second check uses the first ten digits, including the provided tenth digit,
            // weighted 11 down to 2.
            peso = 11
            i = 0
            while (i < 10) {
                num = cpf[i].toInt() - 48
                sm += num * peso
                peso -= 1
                i++
            }

            r = 11 - sm % 11
            dig11 = if (r == 10 || r == 11) '0' else (r + 48).toChar()

            // CONFERE OS DIGITOS CALCULADOS COM OS DIGITOS INFORMADOS

            return !(dig10 != cpf[9] || dig11 != cpf[10])
        } catch (erro: InputMismatchException) {
            return false // CASO OCORRA ALGUM ERRO
        }

    }

    fun isValidNameAndLastName(name: String): Boolean {
        // Fewer than five characters can never hold two names of at least two letters each plus a
        // space.
        if (name.isEmpty() || name.length < 5)
            return false

        try {
            // With no space, position is -1 and substring throws. The catch below turns that into
            // false.
            val position = name.indexOf(" ")
            //Not first caraceter
            if (position == 0) return false

            val firstName = name.substring(0, position)

            if (firstName.isEmpty()) return false
            if (firstName.length < 2) return false

            // The last name is everything after the first space, trimmed. For example, "Xy Zw"
            // gives "Xy" and "Zw", so it is valid.
            val lastName = name.substring(position).trim()
            if (lastName.isEmpty()) return false
            if (lastName.length < 2) return false

        } catch (e: Exception) {
            return false
        }

        return true
    }

    fun convertImageFileToBase64(imageFile: File): String {
        // The file is streamed through the Base64 encoder instead of being loaded whole.
        return FileInputStream(imageFile).use { inputStream ->
            ByteArrayOutputStream().use { outputStream ->
                Base64OutputStream(outputStream, Base64.DEFAULT).use { base64FilterStream ->
                    inputStream.copyTo(base64FilterStream)
                    base64FilterStream.flush()
                }
                // The string is read only after the encoder's use block has closed it. Closing
                // writes the encoder's final bytes and padding into outputStream.
                return@use outputStream.toString()
            }
        }
    }

    /**
     * Returns the first two digits of the phone (the area code, DDD).
     */
    fun phoneOnlyDDD(phone: String?): String? {
        var resultDDD = phone
        try {
            if (phone != null)
                // If there are fewer than two digits, substring throws. The exception is ignored
                // and the original phone string is returned.
                resultDDD = phone.onlyNumbers().substring(0, 2)
        } catch (ignored: Exception) {
        }

        return resultDDD
    }

    /**
     * Returns the phone digits without the leading two-digit area code (DDD).
     */
    fun phoneOnlyNumber(phone: String?): String? {
        var resultNumber = phone
        try {
            if (phone != null) {
                val lenthPhoneFormated = phone.onlyNumbers().length
                // This drops the first two digits. For example, "(11) 2345-6789" gives "23456789".
                // Input that is too short is returned unchanged.
                resultNumber = phone.onlyNumbers().substring(2, lenthPhoneFormated)
            }
        } catch (ignored: Exception) {
        }

        return resultNumber
    }


    fun setLoadedButton(context: Context, button: Button, text: String?, isDisabled: Boolean) {
        try {
            button.text = text
            // Only the disabled branch changes isEnabled and the text color. The other branch just
            // swaps the background and leaves both as they were.
            if (isDisabled) {
                button.isEnabled = false
                button.background =
                            ContextCompat.getDrawable(context, R.drawable.button_solid_disabled)
                button.setTextColor(ContextCompat.getColor(context, R.color.white))

            } else {
                button.background = ContextCompat
                        .getDrawable(context, R.drawable.button_solid_selected)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unaccent(src: String): String {
        val normalized = Normalizer.normalize(src, Normalizer.Form.NFD)
        // NFD splits accented letters into a base letter plus a combining mark. The non-ASCII
        // strip then removes the marks, and all whitespace is also removed. For example, "São
        // Paulo" becomes "SaoPaulo".
        return normalized.replace("[^\\p{ASCII}]".toRegex(), "").replace("\\s+".toRegex(), "")
    }

    fun saveHtmlFile(htmlFormat: String): String? {
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        val rootFolderName = externalStorageDirectory.path
        val format = "dd_MM_yyyy_hh_mm_ss"
        val timeStamp = DateFormat.format(format, System.currentTimeMillis()).toString()

        // The same fixed file name in the external storage root is overwritten on every call.
        val imagePath = File(rootFolderName, "Kbb.html")
        try {
            FileOutputStream(imagePath).use { fos ->
                fos.write(htmlFormat.toByteArray())
            }
            Log.e("util", "File Save : " + imagePath.path)

            // Returns the written path. If the stream can't be opened or written, it returns null.
            return imagePath.path
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    fun removeWords(word: String, remove: String): String {
        // This replaces the literal text everywhere it appears, not only whole words.
        return word.replace(remove,"")
    }


    interface CallBack {
        fun callBack()
    }

    /**
     * callBack runs only when the positive button is pressed. The negative button just dismisses
     * the dialog.
     */
    fun showDialogDefault(context: Context, title: String, message: String, callBack: CallBack) {
        AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message) // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(context.getString(R.string.btn_yes)) { _, _ -> callBack.callBack() }
                .setNegativeButton(context.getString(R.string.btn_no), null)
                .show()
    }

}
