package com.tellebex.focus.utilities;

import com.tellebex.focus.table.Wrapper;

import java.util.Collections;
import java.util.Map;

/**
 * The device-value half of {@link DeviceMappedEnum}. Declared in Java so that the enum companions may
 * take the linked wrappers as {@code Map<String, Wrapper>}, {@code Map<String, Wrapper>?} or
 * {@code Map<String, Wrapper?>?}: they all override these two methods.
 */
public interface DeviceValueMapper<T extends Enum<T>> {
    /** Returns a case from the raw value of a Device, or null when none matches. */
    default T fromDeviceValue(int deviceValue, Map<String, Wrapper> linkedWrappers) {
        return null;
    }

    /** Translates a case to the raw device value. */
    default int toDeviceValue(T value, Map<String, Wrapper> linkedWrappers) {
        return 0;
    }

    /** The forms without linked wrappers. */
    default T fromDeviceValue(int deviceValue) {
        return fromDeviceValue(deviceValue, Collections.emptyMap());
    }

    default int toDeviceValue(T value) {
        return toDeviceValue(value, Collections.emptyMap());
    }
}
