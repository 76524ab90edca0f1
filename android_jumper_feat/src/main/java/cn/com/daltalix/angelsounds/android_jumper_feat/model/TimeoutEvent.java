/*
 * Has no fields: posting an instance is the whole message.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.model;

public class TimeoutEvent {
}
