/*
 * Maps the JSON for bookable slots into Gson-filled objects, with each field bound by its
 * @SerializedName key. The top level bundles the slot list with booking_range strings, per-weekday
 * opening hours, paging links, a CustomerInfo user block and the code, msg and pages strings.
 * SlotOneResponse reuses the same DataModel when one slot is returned as a single object.
 */
package com.synera.cards.client.models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class BookingSlotResponse {
    /**
     * Every list and nested object at this level stays null when its key is missing, so each needs
     * a null check before use.
     */
    @SerializedName("booking_range")
    var booking_range: ArrayList<String>? = null

    @SerializedName("data")
    var data: ArrayList<DataModel>? = null

    @SerializedName("opening_hours")
    var opening_hours: OpeningHours? = null

    @SerializedName("paging")
    var paging: PagingModel? = null

    @SerializedName("user")
    var user: CustomerInfo? = null

    @SerializedName("code")
    var code: String = ""

    @SerializedName("msg")
    var msg: String = ""

    @SerializedName("pages")
    var pages: String = ""

    class DataModel{
        @SerializedName("slot_id")
        var slot_id: String = ""

        @SerializedName("activity_id")
        var activity_id: String = ""

        @SerializedName("activity_name")
        var activity_name: String = ""

        @SerializedName("staff_name")
        var staff_name: String = ""

        @SerializedName("card_id")
        var card_id: String = ""

        @SerializedName("description")
        var description: String = ""

        /**
         * Unlike the appointment model, start and end times here are Strings, so callers get the
         * raw text and must parse it themselves for any arithmetic.
         */
        @SerializedName("start_time")
        var start_time: String = ""

        @SerializedName("end_time")
        var end_time: String = ""

        @SerializedName("duration")
        var duration: String = ""

        @SerializedName("weekdays")
        var weekdays: String = ""

        @SerializedName("limit_no")
        var limit_no: String = ""

        @SerializedName("status")
        var status: String = ""

        @SerializedName("image")
        var image: String = ""
    }

    /**
     * Keys are upper-case three-letter weekday codes, matched exactly by the field names; a day
     * absent from the JSON leaves its array null.
     */
    class OpeningHours{
        @SerializedName("FRI")
        var FRI: Array<String>? = null

        @SerializedName("MON")
        var MON: Array<String>? = null

        @SerializedName("SAT")
        var SAT: Array<String>? = null

        @SerializedName("SUN")
        var SUN: Array<String>? = null

        @SerializedName("THU")
        var THU: Array<String>? = null

        @SerializedName("TUE")
        var TUE: Array<String>? = null

        @SerializedName("WED")
        var WED: Array<String>? = null
    }

    class PagingModel{
        /**
         * count defaults to 0 and the link fields to empty strings, so a key missing inside this
         * block reads the same as an empty value.
         */
        @SerializedName("count")
        var count: Int = 0

        @SerializedName("first")
        var first: String = ""

        @SerializedName("previous")
        var previous: String = ""

        @SerializedName("next")
        var next: String = ""

        @SerializedName("last")
        var last: String = ""
    }

    class SlotOneResponse {
        @SerializedName("data")
        var data: DataModel? = null

        @SerializedName("code")
        var code: String = ""

        @SerializedName("msg")
        var msg: String = ""
    }
}
