/*
 * Describes the JSON of a paged list of booking activities for Gson to fill, with each field bound
 * to the key in its @SerializedName. The top level carries code, msg and pages strings, a list of
 * activity records and a paging block.
 */
package com.synera.cards.client.models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class BookingActivityResponse {
    @SerializedName("data")
    var data: ArrayList<DataModel>? = null

    @SerializedName("paging")
    var paging: PagingModel? = null

    @SerializedName("code")
    var code: String = ""

    @SerializedName("msg")
    var msg: String = ""

    @SerializedName("pages")
    var pages: String = ""

    class DataModel{
        @SerializedName("activity_id")
        var activity_id: String = ""

        @SerializedName("name")
        var name: String = ""

        @SerializedName("description")
        var description: String = ""

        /**
         * Gson builds the object through the no-arg constructor, so this -1, and the -1 on created
         * and default_duration, stays in place when the key is missing.
         */
        @SerializedName("card_id")
        var card_id: Int = -1

        @SerializedName("created")
        var created: Long = -1

        @SerializedName("default_duration")
        var default_duration: Int = -1

        @SerializedName("default_weekdays")
        var default_weekdays: String = ""

        @SerializedName("status")
        var status: String = ""
    }

    class PagingModel{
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
}
