/*
 * Lists the three states a network load can be in, and each state prints its own name.
 */
package com.synera.cards.client.models

enum class  Status {
    RUNNING{
        override fun toString(): String {
            return "RUNNING"
        }
    },
    SUCCESS{
        override fun toString(): String {
            return "SUCCESS"
        }
    },
    FAILED{
        override fun toString(): String {
            return "FAILED"
        }
    }
}
