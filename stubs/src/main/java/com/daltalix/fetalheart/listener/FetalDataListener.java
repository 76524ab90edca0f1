// Stand-in for the fetal-heart device SDK: the way its data reaches the app (see
// FetalHeartManager.startMonitor). Each packet comes on the main thread; each buffer of the audio
// input (mono 16-bit PCM at 44100 Hz) on the thread that reads it, for the app to record.
package com.daltalix.fetalheart.listener;

import com.daltalix.data.DataPacket;

public interface FetalDataListener {
    void onPacketReceived(DataPacket packet);

    void onAudioReceived(short[] pcm);
}
