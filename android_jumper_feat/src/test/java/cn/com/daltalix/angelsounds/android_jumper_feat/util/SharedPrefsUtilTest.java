package cn.com.daltalix.angelsounds.android_jumper_feat.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsUtilTest {

    // The mode popup writes "fhrmodel" through SharedPrefsUtil; the recorder reads it through PreferenceUtil2.
    @Test
    public void modeWrittenByThePopupIsReadByTheRecorder() {
        SharedPrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "fhrmodel", true);
        assertTrue(PreferenceUtil2.getBoolean2(RuntimeEnvironment.getApplication(), "fhrmodel", false));
    }
}
