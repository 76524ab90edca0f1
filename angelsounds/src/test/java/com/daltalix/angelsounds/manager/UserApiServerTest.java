/*
 * Runs the account and record API end to end against the test server: email code, verification,
 * register and login, then a record upload, a page of records and its PDF report. await bridges
 * the callback style by handing a callback to the call and stepping the looper until the answer
 * arrives. Each step feeds the next. The mailed code goes into verification, the upload's id into
 * the page and report lookups, and the report path into the download.
 */
package com.daltalix.angelsounds.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daltalix.angelsounds.activity.ScreenTest;
import com.daltalix.angelsounds.callback.ResultCallback;
import com.daltalix.angelsounds.db.RecordDb;
import com.daltalix.angelsounds.download.PdfDownloadTask;
import com.daltalix.angelsounds.helper.RecordUploadTask;
import com.daltalix.angelsounds.modle.FhrMonitorInfo;
import com.daltalix.angelsounds.modle.PdfPathInfo;
import com.daltalix.angelsounds.modle.UserInfo;
import com.daltalix.angelsounds.util.FileStore;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserApiServerTest extends ScreenTest {

    /** Starts the call and runs the main looper until its callback has the answer. */
    private static <T> T await(Consumer<ResultCallback<T>> call) throws InterruptedException {
        AtomicReference<T> answer = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        call.accept(t -> {
            answer.set(t);
            done.set(true);
        });
        // Waiting on the separate done flag rather than the answer means a null answer still ends
        // the wait and is returned as null.
        waitFor(done::get);
        return answer.get();
    }

    @Test
    public void registeredUserUploadsARecordAndGetsItsPageAndPdfReport() throws Exception {
        String email = "mother@mail.example";
        assertNotNull(await((ResultCallback<String> callback) -> UserApi.sendEmailCode(email, 0, callback)));
        // The six-digit code is read from the third field of the first entry in the server's
        // outbox.
        Matcher code = Pattern.compile("\\d{6}").matcher(server.outbox().get(0)[2]);
        assertTrue(code.find());
        assertNotNull(await((ResultCallback<String> callback) -> UserApi.verifyEmailCode(email, code.group(), 0, callback)));
        UserInfo user = new UserInfo();
        user.setEmail(email);
        user.setPassWord("secret1");
        user.setNickName("Mia");
        user.setAge(30);
        user.setExpectedDate("2030-01-01");
        long id = await((ResultCallback<UserInfo> callback) -> UserApi.register(user, callback)).getId();
        UserInfo login = await(callback -> UserApi.login(true, 0, email, "secret1", callback));
        // Login must return the registered user with its nickname and due date.
        assertEquals(id, login.getId());
        assertEquals("Mia", login.getNickName());
        assertEquals("2030-01-01", login.getExpectedDate());

        FhrMonitorInfo record = new FhrMonitorInfo();
        record.setAddTime(1709287200123L);
        record.setTestTime(12);
        record.setAverageRate(141);
        record.setFetalMoveTimes(1);
        record.setFetalMoveValue("[{\"x\":3,\"time\":\"00:01\"}]");
        record.setFhrFilePath(FileStore.newFhrFilePath());
        // The rate file includes a 0, which must reach the report unchanged.
        FileStore.write(record.getFhrFilePath(), "[138,140,0,143,146]");
        RecordDb.getInstance().save(record);
        FhrMonitorInfo uploaded = await(callback -> new RecordUploadTask(app, callback).execute(record));
        // Uploading gives the record a positive server id.
        assertTrue(uploaded.getId() > 0);

        List<FhrMonitorInfo> page = await(callback -> UserApi.getRecords(false, 1, callback));
        // Page 1 of the records holds only this upload, with its add time, rate and move JSON kept
        // as sent.
        assertEquals(1, page.size());
        assertEquals(uploaded.getId(), page.get(0).getId());
        assertEquals(1709287200123L, page.get(0).getAddTime());
        assertEquals(141, page.get(0).getAverageRate());
        assertEquals(record.getFetalMoveValue(), page.get(0).getFetalMoveValue());

        String pdfPath = await((ResultCallback<PdfPathInfo> callback) ->
                UserApi.getPdfPath(uploaded.getId(), callback)).pdfPath;
        String file = await(callback -> new PdfDownloadTask(pdfPath, 1003, callback).download());
        // The downloaded PDF's first page must show the record's rate, moves, test time and rate
        // values.
        String text = new PdfTextExtractor(new PdfReader(file)).getTextFromPage(1);
        assertTrue(text, text.contains("Average rate: 141 bpm"));
        assertTrue(text, text.contains("Fetal moves: 1 at 00:01"));
        assertTrue(text, text.contains("Test time: 12 s"));
        assertTrue(text, text.contains("138, 140, 0, 143, 146"));
    }
}
