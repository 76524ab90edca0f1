/*
 * Drives the login, password-reset and sign-up screens against the local server. Each test starts
 * from a fresh process and mostly registers a user first. Checks rest on the toasts shown, the
 * screens started, the form fields and the server's stored users and outbox. The reset flow reads
 * the 6-digit code from the mail the server recorded. Sign-up goes through password, mailed code,
 * avatar, profile and due date, then compares what the server stored.
 */
package com.daltalix.angelsounds.activity.loginreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.activity.ScreenTest;
import com.daltalix.angelsounds.activity.StartActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Storage;

public class LoginScreensTest extends ScreenTest {

    @Test
    public void splashWithoutSavedUserOpensLogin() throws Exception {
        StartActivity_ splash = start(StartActivity_.class, null);
        assertEquals(LoginActivity_.class.getName(), next(splash).getComponent().getClassName());
        // The splash finishes once it has handed over to login.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithSavedUserLogsInAgainToTheMainScreen() throws Exception {
        registered("mia@mail.example");
        // The in-memory user is dropped, so the splash sees only the stored user and must log in
        // again.
        newProcess();
        StartActivity_ splash = start(StartActivity_.class, null);
        mainScreenFrom(splash);
        assertTrue(splash.isFinishing());
        // Exactly one screen: nothing such as login follows the main screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loginAnswersEmptyFieldsWrongPasswordAndSocialCancel() throws Exception {
        registered("mia@mail.example");
        LoginActivity_ login = start(LoginActivity_.class, null);
        click(login, R.id.tvLogin);
        waitFor(toast("Enter your e-mail and password"));
        login.emailEdit.setText("mia@mail.example");
        login.pwdEdit.setText("secret2");
        click(login, R.id.tvLogin);
        // The account was registered with "secret1", so "secret2" must be refused.
        waitFor(toast("Wrong password"));
        click(login, R.id.imgTwitter);
        click(login, R.id.imgFacebook);
        // After the looper has run, the social buttons have still started no screen.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(login).getNextStartedActivity());
        login.pwdEdit.setText("secret1");
        click(login, R.id.tvLogin);
        mainScreenFrom(login);
        assertTrue(login.isFinishing());
        // A fresh login screen is prefilled with the last email that logged in.
        assertEquals("mia@mail.example", start(LoginActivity_.class, null).emailEdit.getText().toString());
    }

    @Test
    public void forgotPasswordChecksTheMailedCodeAndFillsTheLoginForm() throws Exception {
        registered("mia@mail.example");
        // A controller, so the reset screen's answer can later go to this same login instance
        // through newIntent.
        ActivityController<LoginActivity_> login = Robolectric.buildActivity(LoginActivity_.class).setup();
        click(login.get(), R.id.tvForget);
        EmailVerifyActivity_ verify = start(EmailVerifyActivity_.class, next(login.get()));
        verify.emailEdit.setText("mia@mail.example");
        verify.sendCodeButton.performClick();
        // Sending disables the button, which shows the request was made.
        waitFor(() -> !verify.sendCodeButton.isEnabled());
        // Seven digits can never match the mailed six-digit code.
        verify.codeEdit.setText("1234567");
        verify.submitButton.performClick();
        waitFor(toast("Wrong or expired code"));
        assertNull(shadowOf(verify).getNextStartedActivity());
        // Outbox entries are arrays whose first element is the recipient and whose third is the
        // body. The first run of six digits in the body is the code.
        Matcher code = Pattern.compile("\\d{6}").matcher(server.outbox().get(0)[2]);
        // The result of find is not checked: with no code in the mail, group throws
        // IllegalStateException.
        code.find();
        verify.codeEdit.setText(code.group());
        verify.submitButton.performClick();
        InputPwdActivity_ reset = start(InputPwdActivity_.class, next(verify));
        reset.pwdEdit.setText("newpass1");
        reset.pwdConfirmEdit.setText("newpass1");
        reset.submitButton.performClick();
        // The reset screen's intent reaches the existing login, which must fill both fields from
        // it.
        login.newIntent(next(reset));
        assertEquals("mia@mail.example", login.get().emailEdit.getText().toString());
        assertEquals("newpass1", login.get().pwdEdit.getText().toString());
        click(login.get(), R.id.tvLogin);
        mainScreenFrom(login.get());
        assertTrue(login.get().isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerWithPasswordMailedCodeAndProfile() throws Exception {
        LoginActivity_ login = start(LoginActivity_.class, null);
        click(login, R.id.tvReg);
        InputPwdActivity_ password = start(InputPwdActivity_.class, next(login));
        password.emailEdit.setText("lia@mail.example");
        password.pwdEdit.setText("secret1");
        password.pwdConfirmEdit.setText("secret1");
        password.submitButton.performClick();
        RegInfoActivity_ profile = start(RegInfoActivity_.class, next(password));
        // The code mail is sent when the password step is submitted, before the profile screen is
        // used.
        assertEquals("lia@mail.example", server.outbox().get(0)[0]);
        takeAvatar(profile, profile.headImage);
        // The avatar is uploaded in the background; the form is filled only after the user holds
        // its image.
        waitFor(() -> profile.user.getUserImg() != null);
        profile.nickEdit.setText("Lia");
        profile.ageEdit.setText("29");
        profile.pregnancyDateView.performClick();
        String dueDate = pickDate(LocalDate.now().plusDays(100));
        click(profile, R.id.tvSubmit);
        mainScreenFrom(profile);
        // The login screen that began sign-up finishes once the main screen is reached.
        assertTrue(login.isFinishing());
        Storage.User user = server.storage().userByEmail("lia@mail.example");
        assertEquals("Lia", user.nick_name);
        assertEquals(29, user.age);
        // The stored due date must equal the ISO string that pickDate returned.
        assertEquals(dueDate, user.expected_confinement);
        // The uploaded avatar must be stored on the server and not be empty.
        assertTrue(server.storage().file(user.user_img).length() > 0);
    }
}
