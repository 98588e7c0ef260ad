package com.tellebex.fusion.foundation

import com.tellebex.fusion.Module

class ByteCountFormatter : Formatter() {
    enum class CountStyle {
        FILE,
        MEMORY,
        DECIMAL,
        BINARY
    }

    companion object {
        fun string(bytes: Long, countStyle: CountStyle): String {
            // Uses Android's short file-size format, which needs Module.context for
            // locale-dependent units.
            return android.text.format.Formatter.formatShortFileSize(Module.context, bytes)
        }
    }
}
