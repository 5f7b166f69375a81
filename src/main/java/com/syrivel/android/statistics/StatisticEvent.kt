package com.syrivel.android.statistics

/**
 * One row of the statistic_event table (DatabaseStatisticEventProvider) and one event of an upload.
 */
class StatisticEvent {
    var action: String? = null
    var actionParameter1: String? = null
    var actionParameter2: String? = null
    var actionFrom: String? = null
    var deviceOsVersion: String? = null
    var applicationVersion: String? = null
    var applicationVersionNumber: String? = null
    /** Seconds since the epoch, as text. */
    var eventTime: String? = null
    var internetAccessType: String? = null
    var locale: String? = null
    var sessionId: String? = null
    var userId: String? = null
}
