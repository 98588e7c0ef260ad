/*
 * Declares a generic contract for walking Element values, reached through makeIterator, and a set
 * of operations built on that walk. Some operations return a new Array, such as filter, map,
 * sorted, dropLast and suffix. Others return wrapper sequence types parameterized by
 * Sequence<Element>, such as DropFirstSequence, PrefixSequence or LazySequence. Comparison helpers
 * take either the element's own equality or a two-argument Boolean closure. The interface holds no
 * state.
 */
package com.tellebex.fusion.swift

interface Sequence<Element> {
    val underEstimatedCount: Long
    fun allSatisfy(predicate: (Element) -> Boolean): Boolean

    fun <ElementOfResult> compactMap(transform: ( Element) -> ElementOfResult) : Array<ElementOfResult>
    fun contains(element:Element): Boolean
    fun contains(where: ( (Element)) -> Boolean): Boolean
    fun drop(predicate: ( (Element)) -> Boolean):  DropWhileSequence<Sequence<Element>>
    fun dropFirst(k:Long = 1): DropFirstSequence<Sequence<Element>>
    fun dropLast(k: Long = 1): Array<Element>
    fun <OtherSequence> elementsEqual(other: OtherSequence): Boolean where OtherSequence : Sequence<Element>
    fun <OtherSequence> elementsEqual(other: OtherSequence, by: (Element, Element) -> Boolean): Boolean where OtherSequence : Sequence<Element>
    fun enumerated(): EnumeratedSequence<Sequence<Element>>
    fun filter(isIncluded: ( (Element)) -> Boolean): Array<Element>
    fun first(where: ( (Element)) -> Boolean): Element?
    fun< SegmentOfResult> flatMap(transform: ((Element)) -> SegmentOfResult): Array<Element> where SegmentOfResult : Sequence<Element>
    fun forEach(body:( (Element)) -> Unit): Unit
    val lazy:LazySequence<Sequence<Element>>
    fun joined(): FlattenSequence<Sequence<Element>>
    fun< Separator> joined(separator: Separator): JoinedSequence<Sequence<Element>> where Separator : Sequence<Element>
    /**
     * A bare joined() call resolves to the parameterless overload above, because Kotlin prefers a
     * candidate that needs no default arguments. This String result is reached only when a
     * separator is passed explicitly.
     */
    fun joined(separator: String = ""): String
    fun <OtherSequence> lexicographicallyPrecedes(other:OtherSequence): Boolean where OtherSequence : Sequence<Element>
    fun <OtherSequence> lexicographicallyPrecedes(other:OtherSequence, by: (Element, Element) -> Boolean): Boolean where OtherSequence : Sequence<Element>
    fun makeIterator(): IteratorProtocol<Element>
    fun <T> map(transform: ((Element)) -> T) : Array<T>
    fun max():Element?
    fun max(by: (Element, Element) -> Boolean):Element?
    fun min():Element?
    fun min(by: (Element, Element) -> Boolean):Element?
    fun prefix(maxLength:Long): PrefixSequence<Sequence<Element>>
    fun prefix(predicate:( (Element)) -> Boolean): Array<Element>
    fun< Result> reduce(initialResult:Result, nextPartialResult: (Result, Element) -> Result): Result
    /**
     * The updater returns Unit, so any progress must come from mutating the into object.
     */
    fun <Result> reduceInto( into:Result, updateAccumulatingResult: (Result, Element) -> Unit): Result
    fun reversed():Array<Element>
    fun shuffled(): Array<Element>
    fun <T> shuffled(using:T): Array<Element> where T : RandomNumberGenerator
    fun sorted(): Array<Element>
    fun sorted(by: (Element, Element) -> Boolean): Array<Element>
    /**
     * whereSeparator has no default and comes last, so it can be passed as a trailing lambda while
     * maxSplits and omittingEmptySubsequences keep their defaults.
     */
    fun split(maxSplits:Long = Long.MAX_VALUE, omittingEmptySubsequences: Boolean = true, whereSeparator: ((Element)) -> Boolean): Array<ArraySlice<Element>>
    fun split(separator:Element, maxSplits:Long = Long.MAX_VALUE, omittingEmptySubsequences: Boolean = true): Array<ArraySlice<Element>>
    fun <PossiblePrefix> starts(with: PossiblePrefix): Boolean where PossiblePrefix : Sequence<Element>
    fun <PossiblePrefix> starts(with:PossiblePrefix, by: (Element, Element) -> Boolean): Boolean  where PossiblePrefix : Sequence<Element>
    fun suffix(maxLength:Long): Array<Element>
}
