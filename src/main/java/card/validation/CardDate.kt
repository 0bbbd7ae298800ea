/*
 * Validates and formats card expiry dates against the system calendar. isValidExpiry normalises
 * the month with padMonth and the year with parseYear, and rejects impossible months and days. It
 * then compares the date with the current year, then month, then day. The remaining functions are
 * small string helpers that pad, truncate or keep only digits, shared by the validation and by
 * formatExpiry.
 */
package card.validation

import java.util.Calendar

fun isValidExpiry(day: String?, month: String, year: String): Boolean {
    val calendar = Calendar.getInstance()
    val expiryYear = parseYear(year, calendar)
    val currentYear = currentYear(calendar)
    // Calendar.MONTH counts from zero, so one is added to match the 1..12 expiry month.
    val currentMonth = 1 + calendar.get(Calendar.MONTH)

    // An unparseable month becomes 0 and fails the range check; "3" pads to "03", and "123" is cut
    // to "12".
    val expiryMonth = padMonth(month).toIntOrNull() ?: 0
    if (!isValidMonth(expiryMonth)) {
        return false
    }

    val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
    // Without a usable day the expiry is compared as the last possible day
    val expiryDay = day?.toIntOrNull() ?: 31
    // An unparseable year arrives here as 0, so the day is checked against a month in year 0.
    if (day != null && !isValidDay(expiryDay, expiryMonth, expiryYear)) {
        return false
    }

    // Any year from next year up to 99 years ahead passes without looking at month or day; only
    // the current year reaches the month and day checks.
    if (expiryYear in (currentYear + 1)..<currentYear + 100) {
        return true
    }

    if (expiryYear < currentYear || expiryYear >= currentYear + 100) {
        return false
    }

    if (expiryMonth > currentMonth) {
        return true
    }

    if (expiryMonth < currentMonth) {
        return false
    }

    return expiryDay >= currentDay
}

fun parseYear(year: String, calendar: Calendar): Int {
    val yearStr = year.digitsOnly()

    // Two-digit years are completed with the current century
    return when {
        yearStr.length == 4 -> yearStr.toIntOrNull()
        yearStr.length > 4 -> yearStr.takeLast(4).toIntOrNull()
        else -> (currentYearSuffix(calendar) + yearSuffix(yearStr)).toIntOrNull()
    } ?: 0
}

fun currentYearSuffix(calendar: Calendar) =
    currentYear(calendar).toString().take(2)

fun currentYear(calendar: Calendar): Int =
    calendar.get(Calendar.YEAR)

fun isValidMonth(month: Int): Boolean =
    month in 1..12

fun isValidMonth(month: String): Boolean {
    val monthNumber = month.toIntOrNull() ?: return false
    return isValidMonth(monthNumber)
}

fun isValidDay(day: Int, month: Int, year: Int): Boolean {
    val calendar = Calendar.getInstance()
    calendar.set(year, month - 1, 1)
    // Day 1 is set so getActualMaximum reports that month's length, giving for example 1..29 for
    // February in a leap year.
    return day in 1..<1 + calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
}

internal fun String?.digitsOnly() = this?.filter(Char::isDigit) ?: ""

/**
 * Day "5", month "3", year "1234" gives "05/03/34"; without a day it gives "03/34".
 */
fun formatExpiry(day: String?, month: String, year: String) =
    (if (day != null) padDay(day) + "/" else "") +
        padMonth(month) +
        "/" +
        yearSuffix(year)

fun padDay(day: String?): String? = day?.padStart(2, padChar = '0')?.take(2)

fun padMonth(month: String) = month.padStart(2, padChar = '0').take(2)

fun yearSuffix(year: String) = year.padStart(2, padChar = '0').takeLast(2)
