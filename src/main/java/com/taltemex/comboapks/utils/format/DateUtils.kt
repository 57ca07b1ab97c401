package com.taltemex.comboapks.utils.format

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates are read and written with Locale.US digits and the device's time zone, so parsing and
 * formatting the same text gives back the same fields.
 */
object DateUtils {

    /**
     * Throws ParseException when text does not match pattern.
     */
    fun parse(text: String, pattern: String): Date =
        SimpleDateFormat(pattern, Locale.US).parse(text) ?: throw ParseException(text, 0)

    /**
     * A new formatter is made for each call because SimpleDateFormat is not thread-safe.
     */
    fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(date)

    /**
     * Date and time to the second, e.g. "2020-05-01 12:00:00".
     */
    fun formatDate(date: Date): String = format(date, "yyyy-MM-dd HH:mm:ss")
}
