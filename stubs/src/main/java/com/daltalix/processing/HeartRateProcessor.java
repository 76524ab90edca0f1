// Replacement for the vendor's heart-rate processor: the rate is worked out from the Doppler
// audio. Each block of 220 samples is rectified and averaged, giving an envelope at about 200 Hz
// (the input is taken to be at 44100 Hz, the one rate the recorder runs at; the constructor gets
// no rate). Every half second the last four seconds of envelope are autocorrelated; the first
// peak in the mode's range (see Mode) that is nearly as strong as the strongest gives the rate.
// getHeartRate(): 1 while the first four seconds after a reset are gathered (the caller shows
// "start data" for 1), 0 for silence or no beat in range, otherwise the rate in bpm.
package com.daltalix.processing;

public class HeartRateProcessor {
    private static final int SAMPLE_RATE = 44100;
    private static final int BLOCK = 220;
    private static final double ENVELOPE_RATE = (double) SAMPLE_RATE / BLOCK;
    private static final int WINDOW = (int) (4 * ENVELOPE_RATE);
    private static final int STEP = (int) (0.5 * ENVELOPE_RATE);
    /** A mean rectified level below this (of 32767) counts as silence. */
    private static final double MIN_LEVEL = 20;
    /** The normalised autocorrelation a beat must reach. */
    private static final double MIN_CORRELATION = 0.3;
    /** A shorter period wins over the strongest peak when it reaches this share of it. */
    private static final double NEAR_PEAK = 0.85;
    private static final int GATHERING = 1;

    private final double[] envelope = new double[WINDOW];
    private Mode mode;
    private int filled;
    private int next;
    private int sinceAnalysis;
    private double blockSum;
    private int blockCount;
    private int heartRate = GATHERING;

    /** bufferSize: the samples per process() call; process() takes buffers of any length. */
    public HeartRateProcessor(int bufferSize, Mode mode) {
        this.mode = mode;
    }

    public synchronized void process(short[] pcm) {
        for (short sample : pcm) {
            blockSum += Math.abs(sample);
            if (++blockCount == BLOCK) {
                addEnvelope(blockSum / BLOCK);
                blockSum = 0;
                blockCount = 0;
            }
        }
    }

    public synchronized void setMode(Mode mode) {
        this.mode = mode;
    }

    public synchronized void reset() {
        filled = 0;
        next = 0;
        sinceAnalysis = 0;
        blockSum = 0;
        blockCount = 0;
        heartRate = GATHERING;
    }

    public synchronized int getHeartRate() {
        return heartRate;
    }

    private void addEnvelope(double value) {
        envelope[next] = value;
        next = (next + 1) % WINDOW;
        if (filled < WINDOW) {
            filled++;
        }
        if (filled == WINDOW && ++sinceAnalysis >= STEP) {
            sinceAnalysis = 0;
            heartRate = analyse();
        }
    }

    private int analyse() {
        double[] x = new double[WINDOW];
        double mean = 0;
        for (int i = 0; i < WINDOW; i++) {
            x[i] = envelope[(next + i) % WINDOW];
            mean += x[i];
        }
        mean /= WINDOW;
        if (mean < MIN_LEVEL) {
            return 0;
        }
        for (int i = 0; i < WINDOW; i++) {
            x[i] -= mean;
        }
        int minLag = (int) Math.ceil(60 * ENVELOPE_RATE / mode.maxBpm);
        int maxLag = (int) Math.floor(60 * ENVELOPE_RATE / mode.minBpm);
        double[] r = new double[maxLag + 2];
        for (int lag = minLag - 1; lag <= maxLag + 1; lag++) {
            r[lag] = correlation(x, lag);
        }
        double strongest = 0;
        for (int lag = minLag; lag <= maxLag; lag++) {
            if (isPeak(r, lag)) {
                strongest = Math.max(strongest, r[lag]);
            }
        }
        if (strongest < MIN_CORRELATION) {
            return 0;
        }
        for (int lag = minLag; lag <= maxLag; lag++) {
            if (isPeak(r, lag) && r[lag] >= NEAR_PEAK * strongest) {
                double curve = r[lag - 1] - 2 * r[lag] + r[lag + 1];
                double shift = curve == 0 ? 0 : 0.5 * (r[lag - 1] - r[lag + 1]) / curve;
                return (int) Math.round(60 * ENVELOPE_RATE / (lag + shift));
            }
        }
        return 0;
    }

    private static boolean isPeak(double[] r, int lag) {
        return r[lag] >= r[lag - 1] && r[lag] >= r[lag + 1];
    }

    /** Normalised autocorrelation of x at the given lag (-1 to 1). */
    private static double correlation(double[] x, int lag) {
        double sum = 0;
        double early = 0;
        double late = 0;
        for (int i = 0; i + lag < x.length; i++) {
            sum += x[i] * x[i + lag];
            early += x[i] * x[i];
            late += x[i + lag] * x[i + lag];
        }
        return early == 0 || late == 0 ? 0 : sum / Math.sqrt(early * late);
    }
}
