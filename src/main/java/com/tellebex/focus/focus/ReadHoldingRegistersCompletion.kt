/*
 * After the holding register reads, waits on the dispatch group and then passes the caller's block
 * whatever error the shared reference holds, or null if none was stored.
 */
package com.tellebex.focus.focus

import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.wait
import kotlin.jvm.internal.Ref

internal class ReadHoldingRegistersCompletion(
    private val group: DispatchGroup,
    private val completionBlock: (Error?) -> Unit,
    private val lastError: Ref.ObjectRef<Error?>
): () -> Unit
{
    override fun invoke() {
        wait(group)
        completionBlock(lastError.element)
    }
}
