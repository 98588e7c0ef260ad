/*
 * Turns byte counts into text. Memory and binary styles scale by 1024 here, while file and decimal
 * styles go to Android's short file-size formatter.
 */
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
            if (countStyle == CountStyle.MEMORY || countStyle == CountStyle.BINARY) {
                return binaryString(bytes)
            }
            // File and decimal styles use Android's short file-size format, which needs Module.context for
            // locale-dependent units.
            return android.text.format.Formatter.formatShortFileSize(Module.context, bytes)
        }

        private fun binaryString(bytes: Long): String {
            val units = arrayOf("B", "KB", "MB", "GB", "TB", "PB", "EB")
            var value = bytes.toDouble()
            var unit = 0
            // Divides by 1024 until below 1024 or the largest unit is reached, for example 1536
            // becomes 1.5 in unit 1, giving 1.5 KB; abs lets negative counts scale too.
            while (Math.abs(value) >= 1024 && unit < units.size - 1) {
                value /= 1024
                unit++
            }
            // Counts below 1024 print the exact integer with no decimal, for example 512 B.
            if (unit == 0) return "$bytes ${units[0]}"
            return String.format(java.util.Locale.getDefault(), "%.1f %s", value, units[unit])
        }
    }
}
