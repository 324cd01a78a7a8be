/*
 * Works in one of three roles set by its constructor. Kind 3 collects reported exceptions in a
 * list. Kind 2 leaves c empty, and any other kind keeps a synchronized map from tag to
 * LifecycleCallback. The Class constructor compares a stored array with other arrays. In the map
 * role, b registers callbacks under unique tags, c sends each one its saved sub-bundle on
 * creation, and d writes each callback's state back under the same tag.
 */
package com.fasterxml.jackson.databind.util

import android.os.Bundle
import android.os.Looper
import androidx.collection.ArrayMap
//import ch.qos.logback.core.net.b_2
import com.google.android.gms.common.api.internal.LifecycleCallback
//import com.google.android.gms.internal.common.zzh
import java.lang.reflect.Array
import java.nio.file.FileSystemException
import java.nio.file.Path
import java.util.Collections

class a_2 {
    /**
     * The role marker: equals compares arrays only when a is 0, and every other value falls back
     * to identity.
     */
    @JvmField
    val a: Int
    @JvmField
    var c: Any?
    @JvmField
    var b: Int = 0
    @JvmField
    var d: Any? = null

    /**
     * Kind 2 leaves c null, kind 3 gives an exception list, and any other kind gets a synchronized
     * tag map with b reset to 0.
     */
    constructor(kind: Int) {
        this.a = kind
        this.c = when (kind) {
            2 -> null
            3 -> ArrayList<Exception>()
            else -> {
                b = 0
                Collections.synchronizedMap(ArrayMap<String, LifecycleCallback>())
            }
        }
    }

    /**
     * c is the element class, b the expected length and d the array whose elements equals
     * compares.
     */
    constructor(type: Class<*>, arrayLength: Int, initialArray: Any?) {
        this.a = 0
        this.c = type
        this.b = arrayLength
        this.d = initialArray
    }

    /**
     * b counts every report, including those dropped once 64 are stored. When d holds a Path, each
     * exception is wrapped in a FileSystemException naming that path, with the original kept as
     * its cause.
     */
    fun a(exception: Exception) {
        b++
        val exceptions = c as ArrayList<Exception>
        if (exceptions.size < 64) {
            val path = d as Path?
            if (path != null) {
                exceptions.add(FileSystemException(path.toString()).initCause(exception) as FileSystemException)
            } else {
                exceptions.add(exception)
            }
        }
    }

    /**
     * A duplicate tag makes require throw IllegalArgumentException before the map is changed, so
     * the first callback stays registered.
     */
    fun b(fragmentTag: String, callback: LifecycleCallback) {
        val map = c as MutableMap<String, LifecycleCallback>
        require(!map.containsKey(fragmentTag)) { "LifecycleCallback with tag $fragmentTag already added to this fragment." }
        map[fragmentTag] = callback
        // Left out: the late-callback post needs zzh(Looper), which the served play-services-basement's zzh does not
        // have, and the Runnable ch.qos.logback.core.net.b_2, which no served package holds.
        /*
        if (b > 0) {
            zzh(Looper.getMainLooper()).post(b_2(this, callback, fragmentTag, 1))
        }
        */
    }

    /**
     * b becomes 1 to mark creation, and d keeps the bundle. Each callback gets the bundle saved
     * under its own tag, or null when there is no saved state or no entry for that tag.
     */
    fun c(savedInstanceState: Bundle?) {
        b = 1
        d = savedInstanceState
        val map = c as MutableMap<String, LifecycleCallback>
        for ((tag, callback) in map) {
            callback.onCreate(savedInstanceState?.getBundle(tag))
        }
    }

    /**
     * A null outState does nothing. Otherwise each callback fills a fresh Bundle, which is stored
     * under its tag for c to read back later.
     */
    fun d(outState: Bundle?) {
        if (outState != null) {
            val map = c as MutableMap<String, LifecycleCallback>
            for ((tag, callback) in map) {
                val bundle = Bundle()
                callback.onSaveInstanceState(bundle)
                outState.putBundle(tag, bundle)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (a != 0) {
            return super.equals(other)
        }
        if (other === this) return true
        val klass = c as Class<*>
        // other must pass ClassUtil.hasClass with the stored class and have exactly b elements
        // before any element is compared.
        if (!ClassUtil.hasClass(other, klass)) return false
        val length = Array.getLength(other)
        if (b != length) return false
        val array = d
        var i = 0
        while (i < length) {
            val v1 = Array.get(array, i)
            val v2 = Array.get(other, i)
            // The reference check catches two nulls or the same object, and Kotlin's != is
            // null-safe, so a null on one side only gives false.
            if (v1 !== v2 && v1 != v2) return false
            i++
        }
        return true
    }
}
