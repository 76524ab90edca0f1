// Replacement for the vendor's heart-rate processing mode: whose heart the Doppler listens to,
// and the range of rates HeartRateProcessor looks in (adult 40-180 bpm, fetus 100-220 bpm).
package com.daltalix.processing;

public enum Mode {
    ADULT_MODE(40, 180),
    FETUS_MODE(100, 220);

    final int minBpm;
    final int maxBpm;

    Mode(int minBpm, int maxBpm) {
        this.minBpm = minBpm;
        this.maxBpm = maxBpm;
    }
}
