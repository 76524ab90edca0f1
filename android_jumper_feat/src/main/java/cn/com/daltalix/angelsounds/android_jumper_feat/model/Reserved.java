package cn.com.daltalix.angelsounds.android_jumper_feat.model;

/**
 * Posted when a list has loaded: closes the loading dialog like HideLoadingEvent.
 */
public class Reserved extends HideLoadingEvent {
}
