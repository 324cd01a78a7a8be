/*
 * Describes a load's outcome as a status plus an optional message, with shared LOADED and LOADING
 * instances and error() for failures.
 */
package com.synera.cards.client.models

data class NetworkState private constructor(val status: Status, val msg: String? = null) {

    /**
     * With no message this prints "null", so LOADED gives "SUCCESS null".
     */
    override fun toString() : String = "$status $msg"

    companion object{
        @JvmField val LOADED = NetworkState(Status.SUCCESS)
        @JvmField val LOADING = NetworkState(Status.RUNNING)

        @JvmStatic fun error(msg: String?) : NetworkState {
            return NetworkState(Status.FAILED,msg)
        }
    }
}
