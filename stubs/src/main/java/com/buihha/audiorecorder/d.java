// Replacement for the buihha recorder's listener (the app calls it by this obfuscated name):
// a(short[]) gets each PCM buffer read, a(int) the buffer size (in samples) when recording starts.
package com.buihha.audiorecorder;

public interface d {
    void a(short[] pcm);

    void a(int bufferSize);
}
