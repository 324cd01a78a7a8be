/*
 * Holds a customer's profile as Gson maps it from JSON. Every text field defaults to an empty
 * string, and the nested birthday object stays null when its key is absent.
 */
package com.synera.cards.client.models

import com.google.gson.annotations.SerializedName

class CustomerInfo{
    @SerializedName("uid")
    var uid : String = ""

    @SerializedName("name")
    var name : String = ""

    @SerializedName("mail")
    var mail : String = ""

    @SerializedName("fname")
    var fname : String = ""

    @SerializedName("lname")
    var lname : String = ""

    /**
     * The JSON key is birthday, but Kotlin code reads it through the property named data.
     */
    @SerializedName("birthday")
    var data : Birthday? = null

    @SerializedName("address")
    var address : String = ""

    @SerializedName("tel")
    var tel : String = ""

    @SerializedName("gender")
    var gender : String = ""

    @SerializedName("social")
    var social : String = ""

    /**
     * Day, month and year stay strings, so no date parsing or checking happens here.
     */
    class Birthday{
        @SerializedName("day")
        var day : String = ""

        @SerializedName("month")
        var month : String = ""

        @SerializedName("year")
        var year : String = ""
    }
}
