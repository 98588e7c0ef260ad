/*
 * Reports a compressor's stage count, heat mode, override flag, and whether stage 1 or stage 2 is
 * on.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface I_HasCompressor {
    int getCompressorStagesCount();

    boolean isCompressorHeatMode();

    boolean isCompressorOverridden();

    boolean isCompressorStage1On();

    boolean isCompressorStage2On();
}
