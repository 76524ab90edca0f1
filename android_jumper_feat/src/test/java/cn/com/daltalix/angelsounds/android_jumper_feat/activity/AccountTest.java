package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Storage;

public class AccountTest extends ServerTest {

    @Test
    public void loginByEmailAnswersEmptyWrongAndCancel() throws Exception {
        user("mum@example.com", "secret1", null, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.login).performClick();
        assertEquals(text(R.string.login_edit_eamil), toast());
        for (int button : new int[] {R.id.btn_twitter, R.id.btn_facebook}) {
            ShadowToast.reset();
            login.findViewById(button).performClick();
            waitFor(() -> text(R.string.auth_cancel).equals(toast()));
        }

        type(login, R.id.et_username, "mum@example.com");
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> "Wrong e-mail or password".equals(toast()));
        assertFalse(MyApplication_.getInstance().isLoggedIn());

        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertEquals("mum@example.com", MyApplication_.getInstance().getUserInfo().email);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getAll().containsValue("secret1"));
    }

    @Test
    public void registerWithTheAreaPicker() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        register.findViewById(R.id.button_area).performClick();
        ActivityController<ChooseProvinceActivity_> countries = next(ChooseProvinceActivity_.class);
        waitFor(() -> countries.get().listView.getCount() > 0);
        countries.get().listView.performItemClick(null, 0, 0);
        ActivityController<ChooseProvinceActivity_> provinces = next(ChooseProvinceActivity_.class);
        provinces.get().listView.performItemClick(null, 1, 1);
        pass(provinces, countries.get(), 7);
        pass(countries, register, 6);
        assertEquals("Australia  Queensland", ((TextView) register.findViewById(R.id.button_area)).getText().toString());

        // A country without provinces (Japan) is returned at once.
        register.findViewById(R.id.button_area).performClick();
        ActivityController<ChooseProvinceActivity_> again = next(ChooseProvinceActivity_.class);
        waitFor(() -> again.get().listView.getCount() > 0);
        again.get().listView.performItemClick(null, 3, 3);
        pass(again, register, 6);
        assertEquals("Japan  ", ((TextView) register.findViewById(R.id.button_area)).getText().toString());

        type(register, R.id.et_phone, "new@example.com");
        type(register, R.id.et_password, "secret1");
        register.findViewById(R.id.button_register).performClick();
        waitFor(register::isFinishing);
        Storage.User user = server.storage().userByEmail("new@example.com");
        assertEquals(4, user.country);
        assertEquals("Japan", MyApplication_.getInstance().getUserInfo().provice_name);
    }

    /** Hands a finished screen's result to the screen that started it. */
    static void pass(ActivityController<?> from, Activity to, int request) {
        assertTrue(from.get().isFinishing());
        ReflectionHelpers.callInstanceMethod(Activity.class, to, "onActivityResult", ClassParameter.from(int.class, request),
                ClassParameter.from(int.class, shadowOf(from.get()).getResultCode()),
                ClassParameter.from(Intent.class, shadowOf(from.get()).getResultIntent()));
        from.pause().stop().destroy();
    }

    @Test
    public void resetPasswordWithTheEmailCode() throws Exception {
        Storage.User user = user("mum@example.com", "secret1", null, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.textView_tip).performClick();
        ResetPassActivity reset = next(ResetPassActivity_.class).get();
        type(reset, R.id.et_Email, "mum@example.com");
        reset.findViewById(R.id.button_rest).performClick();

        SendEmailActivity code = next(SendEmailActivity_.class).get();
        waitFor(() -> server.outbox().size() == 1);
        type(code, R.id.et_phone, server.outbox().get(0)[2].replaceAll(".* (\\d{6}).*", "$1"));
        code.findViewById(R.id.button_rest).performClick();
        waitFor(code::isFinishing);

        SettingNewPassWordActivity password = next(SettingNewPassWordActivity_.class).get();
        type(password, R.id.et_pwd, "newpass1");
        password.findViewById(R.id.button_rest).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(password::isFinishing);
        assertEquals(Storage.hash("newpass1"), user.password);
        next(LoginActivity_.class);
    }
}
