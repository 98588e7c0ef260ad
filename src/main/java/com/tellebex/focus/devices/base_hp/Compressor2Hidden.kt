/*
 * Hides second-compressor items unless the accessor reports exactly two compressors.
 */
package com.tellebex.focus.devices.base_hp

internal class Compressor2Hidden(private val accessor: BaseHPDeviceAccessor): Function0<Boolean> {
  override operator fun invoke(): Boolean {
    return (accessor.numberOfCompressors != 2)
  }
}
