package net.priveno.focusapp.registersManagement.Json.Tools2;

public interface SaveValue {
    /**
     * Implementers name this parameter includeKeyToCache.
     */
    Object getSaveValue(boolean includeTimestamps);
    void forceSetValue(Object j);
}
