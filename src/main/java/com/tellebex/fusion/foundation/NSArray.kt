/*
 * Keeps a fixed-length Kotlin array behind a Foundation-style list API, and every constructor
 * builds or copies its own backing array, so the caller's array is never shared. Lookups by value
 * return Int.MAX_VALUE instead of -1 when nothing matches. Range versions search the half-open
 * span from location up to location plus length, then shift the hit back to a whole-array index.
 * Out-of-range element access throws the Throwable made by NSException.toThrowable under the range
 * name, and NSMutableArray writes into the same backing field.
 */
package com.tellebex.fusion.foundation

import com.tellebex.fusion.objectivec_runtime.Selector

open class NSArray : NSObject {

    /**
     * Internal so NSMutableArray can assign elements in place; its size is fixed once a
     * constructor sets it.
     */
    internal val array: Array<Any>

    constructor(`object`: Any) : super() {
        this.array = arrayOf(`object`)
    }

    constructor() : super() {
        this.array = arrayOf()
    }

    constructor(array: Array<Any>) : super() {
        // Shallow copy: later writes to the caller's array don't show here, but the element
        // objects themselves are shared.
        this.array = array.copyOf()
    }

    /**
     * When copyItems is true, elements that are not NSCopying are left out, so count can be smaller
     * than the input. The rest are stored as their copy() results.
     */
    constructor(array: Array<Any>, copyItems: Boolean) : super() {
        this.array = if (copyItems) array
            .mapNotNull { (it as? NSCopying)?.copy() }
            .toTypedArray() else array.copyOf()
    }

    val count: Int get() = this.array.count()

    val firstObject: Any? get() = this.array.firstOrNull()

    val lastObject: Any? get() = this.array.lastOrNull()

    /**
     * Returns a new plain Array, not an NSArray, and leaves this one unchanged: [a, b] adding c
     * gives [a, b, c].
     */
    fun adding(anObject: Any) = this.array + anObject

    fun addingObjects(from: Array<Any>) = this.array.plus(elements = from)

    fun componentsJoined(by: String) = this.array.joinToString(by)

    fun contains(anObject: Any) = this.array.contains(anObject)

    /**
     * The locale is ignored here and in the indent overload below, so both just return the
     * description property.
     */
    fun description(withLocale: Any?) = this.description

    @Suppress("UNUSED_PARAMETER")
    fun description(withLocale: Any?, indent: Int) = this.description(withLocale)

    /**
     * The result follows this array's order, not that of with: for this [x, y] and with [y, x] the
     * result is x. Matches use ==, and null comes back when either array is empty or nothing is
     * shared.
     */
    fun firstObjectCommon(with: Array<Any>): Any? {
        for (item1 in array) for (item2 in with) {
            if (item1 == item2) return item1
        }
        return null
    }

    /**
     * For [a, b, a], index(a) is 0; a value that is absent gives Int.MAX_VALUE.
     */
    fun index(of: Any) = this.array.indexOfFirst { it == of }.let { if (it == -1) Int.MAX_VALUE else it }

    /**
     * The range must lie inside the array, since sliceArray throws IndexOutOfBoundsException
     * otherwise. A hit at slice position 1 with location 2 returns 3.
     */
    fun index(of: Any, `in`: NSRange): Int {
        val subarray = this.array.sliceArray(`in`.location..<`in`.location + `in`.length)
        return subarray.indexOfFirst { it == of }.let { if (it == -1) Int.MAX_VALUE else `in`.location + it }
    }

    /**
     * Not yet implemented.
     * @return Int.MAX_VALUE
     */
    fun index(
        of: Any,
        inSortedRange: NSRange,
        options: NSBinarySearchingOptions = NSBinarySearchingOptions(),
        usingComparator: (Any, Any) -> ComparisonResult
    ) : Int = Int.MAX_VALUE

    /**
     * Same search as index(of), but by reference (===), so an equal but distinct object is not
     * found.
     */
    fun indexOfObjectIdentical(to: Any) = this.array.indexOfFirst { it === to }.let { if (it == -1) Int.MAX_VALUE else it }

    fun indexOfObjectIdentical(to: Any, `in`: NSRange): Int {
        val subarray = this.array.sliceArray(`in`.location..<`in`.location + `in`.length)
        return subarray.indexOfFirst { it === to }.let { if (it == -1) Int.MAX_VALUE else `in`.location + it }
    }

    /**
     * True only when both have the same size and pairwise equal elements in the same order.
     */
    fun isEqual(to: Array<Any>) = this.array.contentEquals(to)

    // TODO objectEnumerator

    fun `object`(at: Int) = this.array.elementAtOrNull(at) ?: throw NSException(NSExceptionName.RANGE_EXCEPTION, null).toThrowable()

    /**
     * Results follow the IndexSet's iteration order; a single out-of-bounds index aborts the whole
     * call with the range exception.
     */
    fun objects(at: IndexSet): Array<Any> {
        var arr = arrayOf<Any>()
        at.forEach {
            try {
                arr += this.array[it]
            } catch (e: IndexOutOfBoundsException) {
                throw NSException(NSExceptionName.RANGE_EXCEPTION, null).toThrowable()
            }
        }
        return arr
    }

    fun objectEnumerator(): NSEnumerator = NSEnumerator()

    fun reverseObjectEnumerator(): NSEnumerator = NSEnumerator()

    fun subarray(with: NSRange) = this.array.sliceArray(with.location..<with.location + with.length)

    /**
     * Elements are non-null, so a null from elementAtOrNull can only mean the index is out of
     * range.
     */
    operator fun get(index: Int) = this.array.elementAtOrNull(index) ?: throw NSException(NSExceptionName.RANGE_EXCEPTION, null).toThrowable()

    fun pathsMatchingExtensions(filterTypes: Array<String>): Array<String> {
        // TODO
        return arrayOf()
    }
    fun filtered(using: NSPredicate): Array<Any> {
        // TODO
        return emptyArray()
    }
    val description: String
        get() {
            // TODO
            return ""
        }

    // Sorting
    @Suppress("UNUSED_PARAMETER")
    fun sortedArray(options: NSSortOptions, using: (Any, Any) -> ComparisonResult): Array<Any> {
        // TODO
        return emptyArray()
    }
    @Suppress("UNUSED_PARAMETER")
    fun sortedArray(using: Selector): Array<Any> {
        // TODO
        return emptyArray()
    }
    @Suppress("UNUSED_PARAMETER")
    fun sortedArray(comparator: (Any, Any) -> ComparisonResult): Array<Any> {
        // TODO
        return emptyArray()
    }
    @Suppress("UNUSED_PARAMETER")
    fun sortedArray(using: Array<NSSortDescriptor>): Array<Any> {
        // TODO
        return emptyArray()
    }

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun fromCoder(coder: NSCoder): NSArray? = null
    }
}
