/*
 * Maps the JSON for booking appointments into objects through Gson, keyed by each field's
 * @SerializedName. The outer class holds a list of appointment records plus code and msg.
 * ResponseOne wraps the same record type when one appointment comes back as a single object rather
 * than a list.
 */
package com.synera.cards.client.models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class BookingAppointmentResponse {
    @SerializedName("data")
    var data: ArrayList<DataModel>? = null

    @SerializedName("code")
    var code: String = ""

    @SerializedName("msg")
    var msg: String = ""

    class DataModel{

        @SerializedName("appointment_id")
        var appointment_id: String = ""

        @SerializedName("cuid")
        var cuid: String = ""

        @SerializedName("fname")
        var fname: String = ""

        @SerializedName("lname")
        var lname: String = ""

        @SerializedName("username")
        var username: String = ""

        @SerializedName("mobile")
        var mobile: String = ""

        @SerializedName("contact")
        var contact: String = ""

        @SerializedName("remark")
        var remark: String = ""

        /**
         * start_time and end_time are read as numbers into Long and keep -1 when missing, while
         * the other fields here are Strings that keep an empty default.
         */
        @SerializedName("start_time")
        var start_time: Long = -1

        @SerializedName("end_time")
        var end_time: Long = -1

        @SerializedName("activity_name")
        var activity_name: String = ""

        @SerializedName("staff_name")
        var staff_name: String = ""

        @SerializedName("card_id")
        var card_id: String = ""

        @SerializedName("description")
        var description: String = ""

        @SerializedName("duration")
        var duration: String = ""

        @SerializedName("weekdays")
        var weekdays: String = ""

        @SerializedName("limit_no")
        var limit_no: String = ""

        @SerializedName("last_update")
        var last_update: String = ""

        @SerializedName("status")
        var status: String = ""

        @SerializedName("image")
        var image: String = ""

    }

    class ResponseOne {
        @SerializedName("data")
        var data: DataModel? = null

        @SerializedName("code")
        var code: String = ""

        @SerializedName("msg")
        var msg: String = ""
    }
}
