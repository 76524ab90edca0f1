package cn.com.daltalix.angelsounds.android_jumper_feat.model;

/**
 * Posted when a cloud load or download has ended: closes the loading dialog like HideLoadingEvent.
 */
public class LoadFinishedEvent extends HideLoadingEvent {
}
