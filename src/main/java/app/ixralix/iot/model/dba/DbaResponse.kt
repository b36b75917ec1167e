/*
 * Bundles one tracker's summary and breakup list with its name, category, activity and timestamp
 * strings as a mutable, Java-serializable data class.
 */
package app.ixralix.iot.model.dba

import java.io.Serializable
import java.util.ArrayList

/**
 * Most fields default to null, but summary starts as an empty Summary and tvSubText as an empty
 * string, so neither is null unless it is reassigned.
 */
data class DbaResponse(var summary: Summary? = Summary(),
                       var breakup: ArrayList<Breakup>? = null,
                       var trackerName: String? = null,
                       var lastupdated: String? = null,
                       var trackerCategory: String? = null,
                       var activity: String? = null,
                       var activityChangeTime: String? = null,
                       var updatedAt: String? = null,
                       var lastAccOnTime: String? = null,
                       var lastAccOffTime: String? = null,
                       var tvSubText: String = "",
                       var icon: String? = null,
                       var trackerUuid: String? = null,
                       var modelNo: String? = null) : Serializable
