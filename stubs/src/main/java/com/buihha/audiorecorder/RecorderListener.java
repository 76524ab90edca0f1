// Replacement for the buihha recorder's listener: onPcmRead(short[]) gets each PCM buffer read,
// onBufferSize(int) the buffer size (in samples) when recording starts.
package com.buihha.audiorecorder;

public interface RecorderListener {
    void onPcmRead(short[] pcm);

    void onBufferSize(int bufferSize);
}
