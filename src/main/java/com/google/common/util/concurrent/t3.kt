/*
 * Gathers stateless static helpers that each work only on their arguments. They read ASN.1 fields,
 * do modular arithmetic on longs and small integer formulas, join strings for messages, register
 * algorithms on a ConfigurableProvider and build Firebase field descriptors. The squaring routine
 * a depends on b to multiply partial results by 2^32 modulo m. The file-level suppression lets the
 * code reach internal members such as noImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.google.common.util.concurrent

import ch.qos.logback.classic.db.names.ColumnName
import ch.qos.logback.classic.db.names.DBNameResolver
import com.google.android.gms.internal.mlkit_vision_common.zzae
import com.google.common.primitives.UnsignedLongs
import com.google.firebase.encoders.FieldDescriptor
import java.io.IOException
import java.security.Key
import kotlin.KotlinNothingValueException
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags
import kotlinx.coroutines.flow.noImpl
import okio.Path
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.crypto.CipherParameters
import org.bouncycastle.jcajce.provider.asymmetric.EC
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider
import org.bouncycastle.util.Arrays

abstract class t3 {
    companion object {
        /**
         * getInstance throws IllegalArgumentException when the element at index is not an OCTET
         * STRING. C returns a copy of the same bytes.
         */
        @JvmStatic
        fun A(input: ASN1Sequence, index: Int): ByteArray {
            return ASN1OctetString.getInstance(input.getObjectAt(index)).octets
        }

        /**
         * Uses truncating integer division, so a=3, b=5, bit=2, c=4 gives (15+2)/4 = 4. A c of 0
         * throws ArithmeticException, and a*b can wrap silently.
         */
        @JvmStatic
        fun B(a: Int, b: Int, bit: Int, c: Int): Int {
            return (a * b + bit) / c
        }

        @JvmStatic
        fun C(input: ASN1Sequence, index: Int): ByteArray {
            return Arrays.clone(ASN1OctetString.getInstance(input.getObjectAt(index)).octets)
        }

        // Squares a modulo m; unless i is 1, the square is split into 32-bit halves to avoid overflow.
        @JvmStatic
        fun a(i: Int, a: Long, m: Long): Long {
            // The direct product is right only while a*a fits in a signed Long.
            return if (i == 1) {
                a * a % m
            } else {
                // The split gives a² = aHi²·2^64 + 2·aHi·aLo·2^32 + aLo², and each term is reduced
                // separately.
                val aHi = a ushr 32
                val aLo = a and 0xFFFFFFFFL
                // hi is aHi²·2^32 mod m. Passing (hi + 2·aHi·aLo) through b multiplies by 2^32
                // again, so aHi² ends up scaled by 2^64.
                val hi = b(aHi * aHi, m)
                // For non-negative a, aHi is below 2^31, so this product stays below 2^64. A
                // negative value only means it passed the signed range, so it is reduced as
                // unsigned.
                val mul2 = aHi * aLo * 2
                val mid = b(hi + (if (mul2 < 0) UnsignedLongs.remainder(mul2, m) else mul2), m)
                // aLo² can exceed Long.MAX_VALUE, so the remainder is taken unsigned.
                val lo = UnsignedLongs.remainder(aLo * aLo, m)
                val sum = mid + lo
                // Both parts are below m, so at most one subtraction is needed. Comparing mid with
                // m - lo decides this without depending on mid + lo staying in range.
                if (mid >= m - lo) sum - m else sum
            }
        }

        @JvmStatic
        fun b(x: Long, m: Long): Long {
            // Compute (2^32 * x) mod m
            var prod = x
            var i = 32
            do {
                // Each step shifts only as far as the leading zeros allow, so no high bits are
                // lost. For x=1, m=7, a single 32-bit shift gives 2^32 mod 7 = 4.
                val shift = Math.min(i, java.lang.Long.numberOfLeadingZeros(prod))
                prod = UnsignedLongs.remainder(prod shl shift, m)
                i -= shift
            } while (i > 0)
            return prod
        }

        @JvmStatic
        fun c(al: Int, at: Int, b: Int, q: Int): Int {
            return (al - at - b) % q
        }

        @JvmStatic
        fun d(index: Int, commonName: String?): Int {
            return commonName.toString().length + index
        }

        @JvmStatic
        fun e(input: ASN1Sequence, index: Int): Int {
            return ASN1Integer.getInstance(input.getObjectAt(index)).intValueExact()
        }

        /**
         * Builds the current descriptor with a property made from i and discards the result. It
         * then returns a fresh builder for fieldName so that calls chain field by field. g returns
         * the built descriptor instead, and w returns nothing.
         */
        @JvmStatic
        fun f(i: Int, fieldDescriptorBuilder: FieldDescriptor.Builder, fieldName: String): FieldDescriptor.Builder {
            val propertyBuilder = zzae()
            propertyBuilder.zza(i)
            fieldDescriptorBuilder.withProperty(propertyBuilder.zzb()).build()
            return FieldDescriptor.builder(fieldName)
        }

        @JvmStatic
        fun g(i: Int, fieldDescriptorBuilder: FieldDescriptor.Builder): FieldDescriptor {
            val propertyBuilder = zzae()
            propertyBuilder.zza(i)
            return fieldDescriptorBuilder.withProperty(propertyBuilder.zzb()).build()
        }

        /**
         * i only sets the initial capacity. The result is str followed by the decimal index, so
         * ("id", 7) gives "id7".
         */
        @JvmStatic
        fun h(i: Int, index: Int, str: String): String {
            val length = i
            return StringBuilder(length).append(str).append(index).toString()
        }

        /**
         * The caller's builder is changed in place as well as read out.
         */
        @JvmStatic
        fun i(e: Exception, stringBuilder: StringBuilder): String {
            stringBuilder.append(e.toString())
            return stringBuilder.toString()
        }

        @JvmStatic
        fun j(message: String, e: IOException): String {
            return (StringBuilder(message).append(e).toString())
        }

        @JvmStatic
        fun k(input: String, oid: ASN1ObjectIdentifier): String {
            return (StringBuilder(input)
                .append(oid).toString())
        }

        @JvmStatic
        fun l(start: String, oid: ASN1ObjectIdentifier, end: String): String {
            return (StringBuilder(start).append(oid).append(end).toString())
        }

        @JvmStatic
        fun m(prefix: String, param: CipherParameters): String {
            return prefix + param.javaClass.name
        }

        /**
         * Appending a Class writes its toString, such as "class " followed by the full name, and
         * this also changes the caller's builder.
         */
        @JvmStatic
        fun n(key: Key, targetStringBuilder: StringBuilder, eolString: String): String {
            targetStringBuilder.append(key.javaClass)
            targetStringBuilder.append(eolString)
            return targetStringBuilder.toString()
        }

        @JvmStatic
        fun o(path: Path, property: String): String =
            StringBuilder(property).append(path).toString()

        /**
         * Appends the element count to the caller's builder.
         */
        @JvmStatic
        fun p(sequence: ASN1Sequence, multiplier: StringBuilder): String {
            multiplier.append(sequence.size())
            return multiplier.toString()
        }

        /**
         * Registers prefix under the key formed by the builder's text plus oid. It returns a new
         * builder seeded with startString for the next key, and the passed builder keeps the
         * appended oid.
         */
        @JvmStatic
        fun q(
            stringBuilder: StringBuilder,
            oid: ASN1ObjectIdentifier,
            provider: ConfigurableProvider,
            prefix: String,
            startString: String
        ): StringBuilder {
            stringBuilder.append(oid)
            provider.addAlgorithm(stringBuilder.toString(), prefix)
            return StringBuilder(startString)
        }

        @JvmStatic
        fun r(
            provider: ConfigurableProvider,
            algorithm: String,
            prefix: String,
            startString: String
        ): StringBuilder {
            provider.addAlgorithm(algorithm, prefix)
            return StringBuilder(startString)
        }

        // Left out: s reads EC.generalEcAttributes, which is private in the served bcprov (kotlinc cannot reach it).
        /*
        @JvmStatic
        fun s(
            algorithmName: String,
            oidPrefix: String,
            oid: String,
            startString: String,
            provider: ConfigurableProvider
        ): Map<*, *> {
            // Both names share the same attribute map, which is also returned.
            provider.addAlgorithm(algorithmName, oidPrefix, EC.generalEcAttributes)
            provider.addAlgorithm(oid, startString, EC.generalEcAttributes)
            return EC.generalEcAttributes
        }
        */

        @JvmStatic
        fun t(): KotlinNothingValueException {
            // noImpl is declared to return Nothing, so this call throws and t never yields its
            // value.
            noImpl()
            return KotlinNothingValueException()
        }

        @JvmStatic
        fun u(sequence: ASN1EncodableVector, aLOut: ASN1EncodableVector): ASN1EncodableVector {
            aLOut.add(DERSequence(sequence))
            return ASN1EncodableVector()
        }

        @JvmStatic
        fun v(s: String): ASN1ObjectIdentifier {
            return (ASN1ObjectIdentifier(s).intern())
        }

        @JvmStatic
        fun w(i: Int, fieldDescriptorBuilder: FieldDescriptor.Builder) {
            val propertyBuilder = zzae()
            propertyBuilder.zza(i)
            fieldDescriptorBuilder.withProperty(propertyBuilder.zzb()).build()
        }

        @JvmStatic
        fun x(nameResolver: DBNameResolver, colName: ColumnName, builder: StringBuilder, eol: String) {
            builder.append(nameResolver.getColumnName(colName))
            builder.append(eol)
        }

        /**
         * Same as q, but no new builder is returned.
         */
        @JvmStatic
        fun y(
            stringBuilder: StringBuilder,
            digest: ASN1ObjectIdentifier,
            provider: ConfigurableProvider,
            s: String,
        ) {
            stringBuilder.append(digest)
            provider.addAlgorithm(stringBuilder.toString(), s)
        }

        @JvmStatic
        fun z(field: Flags.BooleanFlagField, index: Int, message: String): Boolean {
            val flag = field.get(index)
            Intrinsics.checkNotNullExpressionValue(flag, message)
            return flag
        }
    }
}
