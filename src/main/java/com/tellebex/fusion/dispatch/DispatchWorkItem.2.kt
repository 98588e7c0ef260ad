package com.tellebex.fusion.dispatch

// No-op
fun DispatchWorkItem.wait() {
}
