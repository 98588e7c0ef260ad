/*
 * After the holding register writes, waits on the dispatch group and then gives the caller's block
 * the error held in the shared reference, or null if nothing was recorded.
 */
package com.tellebex.focus.focus

import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.wait
import kotlin.jvm.internal.Ref

internal class WriteHoldingRegistersCompletion(
    private val group: DispatchGroup,
    private val completionBlock: (Error?) -> Unit,
    private val lastError : Ref.ObjectRef<Error?>
): () -> Unit
{
    override fun invoke() {
        wait(group)
        completionBlock(lastError.element)
    }
}
