/*
 * Checks that a login saved through MyApplication_ is read back by a fresh application instance.
 * login stores the user, and then a new MyApplication_ is attached to the running application's
 * base context and created. Anything the new instance reports must therefore come from that shared
 * storage, not from fields of the first instance.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import cn.com.daltalix.angelsounds.android_jumper_feat.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void loggedInUserSurvivesARestart() {
        UserInfo user = new UserInfo();
        user.id = 7;
        user.email = "mother@example.com";
        MyApplication_.getInstance().login(user);

        // A new application object over the same storage: nothing is left in memory.
        MyApplication_ restarted = new MyApplication_();
        // attachBaseContext is protected in ContextWrapper, so reflection is needed to call it;
        // without a base context the new instance would have no storage to read.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        restarted.onCreate();

        assertTrue(restarted.isLoggedIn());
        assertEquals(7, restarted.getUserInfo().id);
        assertEquals("mother@example.com", restarted.getUserInfo().email);
    }
}
