package cn.com.daltalix.angelsounds.android_jumper_feat.model;

/**
 * Hides the loading dialog. The bus delivers subclasses to the same handler.
 */
public class HideLoadingEvent {
}
