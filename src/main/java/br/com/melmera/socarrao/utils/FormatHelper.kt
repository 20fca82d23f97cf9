package br.com.melmera.socarrao.utils

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object FormatHelper {

    /**
     * Formats cents as Brazilian reais, for example 123456 becomes "R$ 1.234,56".
     */
    fun toCurrency(cents: Long): String =
        DecimalFormat("R$ #,##0.00", DecimalFormatSymbols(Locale("pt", "BR")))
            .format(BigDecimal.valueOf(cents, 2))
}
