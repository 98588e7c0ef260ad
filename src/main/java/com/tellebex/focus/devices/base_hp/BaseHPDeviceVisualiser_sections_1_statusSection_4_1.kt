package com.tellebex.focus.devices.base_hp

internal class BaseHPDeviceVisualiser_sections_1_statusSection_4_1(private val accessor: BaseHPDeviceAccessor): Function0<Boolean> {
  override operator fun invoke(): Boolean {
    // Hidden unless exactly two compressors are configured.
    return (accessor.numberOfCompressors != 2)
  }
}
