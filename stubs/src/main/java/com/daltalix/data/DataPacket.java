// Stand-in for the fetal-heart device SDK's data packet: one reading, sent twice a second, of
// the fetal heart rate (bpm, 0 for no reading) and toco (always 0 here, the audio carries none).
package com.daltalix.data;

public class DataPacket {
    private final int fhr;
    private final int toco;

    public DataPacket(int fhr, int toco) {
        this.fhr = fhr;
        this.toco = toco;
    }

    public int getFhr() {
        return fhr;
    }

    public int getToco() {
        return toco;
    }
}
