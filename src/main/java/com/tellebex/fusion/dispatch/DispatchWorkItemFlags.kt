package com.tellebex.fusion.dispatch

/**
 * Flags are passed as varargs; repeated flags collapse to one entry, and an empty call gives an
 * empty set.
 */
class DispatchWorkItemFlags(vararg arrayLiteral: Items) {
    enum class Items {
        /// Causes the new work item to assign the intended quality-of-service
        /// class and relative priority (if specified) from the calling context
        /// (xpc_get_qos_class_self_np(3) and pthread_get_qos_class_np(3)) to
        /// override the respective values from the DispatchQueue target.
        ///
        /// Specification of this flag implies ENFORCE_QOS.
        ///
        /// This flag has no effect in the context of runtime managed pthreads as
        /// the thread's quality-of-service class is already determined by the
        /// runtime and cannot be changed.
        ASSIGN_CURRENT_CONTEXT,

        /// Ensures that the block is submitted after all previously submitted
        /// blocks for closures for the target queue have completed.
        BARRIER,

        /// Detaches blocks from the lifetime of the queue
        DETACHED,

        /// Causes the new work item to enforce the quality-of-service class and
        /// relative priority of the specified work item class overriding a
        /// potentially inherited value.
        ///
        /// This flag is implied when creating a DispatchWorkItem.
        ENFORCE_QOS,

        /// Causes the new work item to assign a quality-of-service class and
        /// relative priority from one of its DispatchQueue targets.
        ///
        /// Specifying INHERIT_QOS and EnforceQoS (or ASSIGN_CURRENT_CONTEXT)
        /// for the same work item has undefined behavior.
        INHERIT_QOS,

        /// Prevents on-stack promotion to a full work item object
        NO_QOS,
    }

    /**
     * The set is private and assigned only from the constructor arguments in init.
     */
    private var items: Set<Items> = setOf()

    init {
        this.items = arrayLiteral.toSet()
    }
}
