// Storage of the server replacement (stands in for the apps' vendor server, which is not rebuilt): users,
// e-mail codes, heart-rate records and their files, devices and feedback, kept as one JSON file
// (storage.json) and a files/ folder in the data dir, shared by both apps' handlers. Field names are the
// server's own; each handler answers in its app's names. Every call runs on the HTTP server's one
// dispatcher thread, so the tables need no locks.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

public class Storage {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long CODE_LIFETIME = 30 * 60 * 1000L;

    public static class User {
        public int id, user_type, country, province, switch_push_msg = 1, age;
        public String email, password, nick_name, user_img, open_id, expected_confinement, add_time;
    }

    public static class Code {
        public int id, type;
        public String email, code;
        public long time;
        public boolean verified;
    }

    /**
     * One heart-rate recording; the *_file fields are names of stored files. add_millis (the start in ms, 0 for
     * android_jumper_feat's records), test_time (seconds), pregnant_days and toco_file are angelsounds' own.
     */
    public static class Record {
        public int id, user_id, average_rate, type, fetal_move_times, test_time, pregnant_days;
        public long add_millis;
        public String title, add_time, sound_file, data_file, fetal_file, toco_file;
    }

    public static class Device {
        public int id, user_id;
        public String device_no, name, add_time;
    }

    public static class Feedback {
        public int id, user_id;
        public String content, lang, add_time;
    }

    public static class Tables {
        public int lastId;
        public List<User> users = new ArrayList<>();
        public List<Code> codes = new ArrayList<>();
        public List<Record> records = new ArrayList<>();
        public List<Device> devices = new ArrayList<>();
        public List<Feedback> feedback = new ArrayList<>();
    }

    static final Gson GSON = new Gson();
    final SecureRandom random = new SecureRandom();
    final File dir;
    final File store;
    public final Tables tables;
    /** E-mails sent: {to, subject, body}. */
    public final List<String[]> outbox = Collections.synchronizedList(new ArrayList<>());

    public Storage(File dir) throws IOException {
        this.dir = dir;
        new File(dir, "files").mkdirs();
        store = new File(dir, "storage.json");
        tables = store.exists() ? GSON.fromJson(Files.readString(store.toPath()), Tables.class) : new Tables();
    }

    public int nextId() {
        return ++tables.lastId;
    }

    /** Writes the tables; call after each change. */
    public void save() {
        try {
            Files.writeString(store.toPath(), GSON.toJson(tables));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stores a feedback text; empty text is refused. */
    public void addFeedback(int userId, String content, String lang) {
        if (content.trim().isEmpty()) {
            throw new JumperHandler.Refused("Write your feedback first");
        }
        Feedback feedback = new Feedback();
        feedback.id = nextId();
        feedback.user_id = userId;
        feedback.content = content;
        feedback.lang = lang;
        feedback.add_time = now();
        tables.feedback.add(feedback);
        save();
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    public User user(int id) {
        for (User user : tables.users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    public User userByEmail(String email) {
        for (User user : tables.users) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** Lower-case hex of the digest of the text's UTF-8 bytes. */
    public static String digest(String algorithm, String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Passwords are kept as their SHA-256. */
    public static String hash(String password) {
        return digest("SHA-256", password);
    }

    /** Keeps the e-mail in the outbox and prints it; no mail leaves this machine. */
    public void mail(String to, String subject, String body) {
        outbox.add(new String[]{to, subject, body});
        System.out.println("mail to " + to + ": " + subject + ": " + body);
    }

    /** Makes a six-digit code for the e-mail and mails it. */
    public Code sendCode(String email, int type) {
        Code code = new Code();
        code.id = nextId();
        code.email = email;
        code.type = type;
        code.code = String.format("%06d", random.nextInt(1000000));
        code.time = System.currentTimeMillis();
        tables.codes.add(code);
        save();
        mail(email, "Your verification code", "Your verification code is " + code.code + ". It is valid for 30 minutes.");
        return code;
    }

    /** The newest code sent to the e-mail when it is the given one and still valid; it counts as verified from then on. */
    public Code checkCode(String email, String given) {
        Code last = null;
        for (Code code : tables.codes) {
            if (code.email.equalsIgnoreCase(email)) {
                last = code;
            }
        }
        if (last == null || !last.code.equals(given) || System.currentTimeMillis() - last.time > CODE_LIFETIME) {
            return null;
        }
        last.verified = true;
        save();
        return last;
    }

    /** Takes away a verified, still valid code of the e-mail (it allows one password reset); null when there is none. */
    public Code takeVerified(String email) {
        for (Code code : tables.codes) {
            if (code.verified && code.email.equalsIgnoreCase(email) && System.currentTimeMillis() - code.time <= CODE_LIFETIME) {
                tables.codes.remove(code);
                save();
                return code;
            }
        }
        return null;
    }

    /** A data file that no call creates: the data dir's own copy when there is one, else the one in resources/server/. */
    public JsonElement data(String name) throws IOException {
        File own = new File(dir, name);
        try (InputStream in = own.exists() ? new FileInputStream(own) : Storage.class.getResourceAsStream("/server/" + name);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    /** Stores a file under a new unique name, which it returns. */
    public String saveFile(String name, byte[] data) throws IOException {
        String stored = nextId() + "-" + new File(name).getName().replaceAll("[^\\w.-]", "_");
        Files.write(file(stored).toPath(), data);
        save();
        return stored;
    }

    public File file(String name) {
        return new File(new File(dir, "files"), new File(name).getName());
    }

    public void deleteFile(String name) {
        if (name != null && !name.contains("/")) {
            file(name).delete();
        }
    }
}
