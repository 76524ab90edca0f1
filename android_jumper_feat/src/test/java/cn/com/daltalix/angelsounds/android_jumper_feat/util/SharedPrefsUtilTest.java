/*
 * Checks that a boolean stored through SharedPrefsUtil is read back through PreferenceUtil, so the
 * two helpers must share the same stored preferences.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import static org.junit.Assert.assertTrue;

import cn.com.daltalix.angelsounds.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsUtilTest {

    // The mode popup writes "fhrmodel" through SharedPrefsUtil; the recorder reads it through PreferenceUtil.
    @Test
    public void modeWrittenByThePopupIsReadByTheRecorder() {
        SharedPrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "fhrmodel", true);
        // The false default makes the check fail if PreferenceUtil reads a different store.
        assertTrue(PreferenceUtil.getBoolean(RuntimeEnvironment.getApplication(), "fhrmodel", false));
    }
}
