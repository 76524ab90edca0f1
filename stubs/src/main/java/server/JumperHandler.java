// Server replacement, android_jumper_feat's protocol (stands in for the vendor server): every method that the
// app's util/JumperApi builds, at /inmobile/api/handler.do?method=<M>&params=<hex of the DES-encrypted,
// URL-encoded JSON>&sign=<md5>. It refuses a wrong sign and answers the app's Result JSON: msg (1 = done,
// 0 = refused), msgbox (the text to show) and data (a list, in the field names of the app's beans; none when
// refused), from Storage and the data files in resources/server/.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class JumperHandler implements HttpHandler {
    static final String KEY = "KEY_HERE";
    static final String SALT = "API_SIGN_SALT";
    final ApiServer server;
    final Storage storage;

    /** A refusal, answered as msg 0 with its message as msgbox. */
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    JumperHandler(ApiServer server) {
        this.server = server;
        this.storage = server.storage;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = ApiServer.query(exchange);
        List<ApiServer.Part> parts = ApiServer.parts(exchange);
        String method = query.get("method");
        String params = query.get("params");
        JsonObject answer;
        try {
            if (method == null || !sign(method, params).equals(query.get("sign"))) {
                throw new Refused("Wrong signature");
            }
            JsonObject p = decrypt(params);
            // The text parts of an upload are parameters too (e.g. fetal_move).
            for (ApiServer.Part part : parts) {
                if (part.fileName == null && !p.has(part.name)) {
                    p.addProperty(part.name, part.text());
                }
            }
            answer = answer(method, p, parts);
        } catch (Refused e) {
            answer = result(0, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            answer = result(0, "Server error: " + e, null);
        }
        ApiServer.send(exchange, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String sign(String method, String params) {
        return Storage.digest("MD5", SALT + "method" + method + (params == null ? "" : "params" + params) + SALT);
    }

    static JsonObject decrypt(String params) {
        if (params == null) {
            return new JsonObject();
        }
        try {
            byte[] key = KEY.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(key, 0, 8));
            String json = new String(cipher.doFinal(HexFormat.of().parseHex(params)), StandardCharsets.UTF_8);
            return JsonParser.parseString(URLDecoder.decode(json, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new Refused("Wrong parameters");
        }
    }

    JsonObject answer(String method, JsonObject p, List<ApiServer.Part> parts) throws IOException {
        switch (method) {
            case "jumper.helper.country.get":
                return result(1, "", storage.data("countries.json"));
            case "jumper.helper.sms.get": {
                String email = email(p);
                if (num(p, "type") == 1 && storage.userByEmail(email) == null) {
                    throw new Refused("This e-mail is not registered");
                }
                Storage.Code code = storage.sendCode(email, num(p, "type"));
                return done("The code has been sent to " + email, obj("id", code.id, "email", email, "addTime", time(code.time)));
            }
            case "jumper.helper.sms.auth": {
                Storage.Code code = storage.checkCode(str(p, "email"), str(p, "verified_code"));
                if (code == null) {
                    throw new Refused("Wrong or expired code");
                }
                return done("The code is correct", obj("id", code.id, "email", code.email, "code", code.code, "addTime", time(code.time)));
            }
            case "jumper.user.information.add":
                return register(p);
            case "jumper.user.login": {
                Storage.User user = storage.userByEmail(str(p, "email"));
                if (user == null || !Storage.hash(str(p, "password")).equals(user.password)) {
                    throw new Refused("Wrong e-mail or password");
                }
                return done("Logged in", userInfo(user));
            }
            case "jumper.user.thirdlogin":
                return thirdLogin(p);
            case "jumper.user.information.update": {
                Storage.User user = account(p);
                user.nick_name = str(p, "nick_name");
                user.country = num(p, "country");
                user.province = num(p, "province");
                storage.save();
                return done("Saved", userInfo(user));
            }
            case "jumper.user.image.update":
                return updateImage(p, parts);
            case "jumper.user.password.update": {
                Storage.User user = account(p);
                if (!Storage.hash(str(p, "old_pwd")).equals(user.password)) {
                    throw new Refused("The old password is wrong");
                }
                user.password = password(p, "new_pwd");
                storage.save();
                return done("The password has been changed", userInfo(user));
            }
            case "jumper.user.password.reset": {
                Storage.User user = storage.userByEmail(str(p, "email"));
                if (user == null) {
                    throw new Refused("This e-mail is not registered");
                }
                String password = password(p, "password");
                Storage.Code code = storage.takeVerified(user.email);
                if (code == null) {
                    throw new Refused("Check the code from the e-mail first");
                }
                user.password = password;
                storage.save();
                return done("The password has been reset", obj("id", code.id, "email", code.email, "addTime", time(code.time)));
            }
            case "update_user_fetation": {
                Storage.User user = account(p);
                user.expected_confinement = date(p, "date").toString();
                storage.save();
                return done("Saved", userInfo(user));
            }
            case "jumper.user.pushstatus.update": {
                Storage.User user = account(p);
                user.switch_push_msg = num(p, "status");
                storage.save();
                return done("Saved", userInfo(user));
            }
            case "jumper.user.pushmessage.getlist":
                account(p);
                return found(storage.data("messages.json").getAsJsonArray());
            case "jumper.user.pushmessage.getdetail":
                for (JsonElement message : storage.data("messages.json").getAsJsonArray()) {
                    if (message.getAsJsonObject().get("id").getAsInt() == num(p, "msg_id")) {
                        return done("", message);
                    }
                }
                throw new Refused("No such message");
            case "get_pregnant_change":
                return pregnancyWeek(p);
            case "get_search_fetal_heart": {
                JsonObject help = storage.data("help.json").getAsJsonObject();
                help.addProperty("imgUrl", server.fileUrl(help.get("imgUrl").getAsString()));
                return done("", help);
            }
            case "get_app_version": {
                JsonObject newest = null;
                for (JsonElement element : storage.data("version.json").getAsJsonArray()) {
                    JsonObject version = element.getAsJsonObject();
                    if (version.get("appType").getAsInt() == num(p, "phone_type")
                            && (newest == null || version.get("versionNo").getAsInt() > newest.get("versionNo").getAsInt())) {
                        newest = version;
                    }
                }
                if (newest == null) {
                    throw new Refused("No version for this phone");
                }
                newest.addProperty("downloadUrl", server.fileUrl(newest.get("downloadUrl").getAsString()));
                return done("", newest);
            }
            case "jumper.device.getlist": {
                Storage.User user = account(p);
                List<Storage.Device> devices = new ArrayList<>();
                for (Storage.Device device : storage.tables.devices) {
                    if (device.user_id == user.id) {
                        devices.add(device);
                    }
                }
                return found(Storage.GSON.toJsonTree(devices).getAsJsonArray());
            }
            case "active_device":
                return activateDevice(p);
            case "user_feedback":
                storage.addFeedback(0, str(p, "content"), str(p, "lang"));
                return done("Thank you for your feedback");
            case "jumper.record.heartrate.upload":
                return upload(p, parts);
            case "jumper.record.heartrate.getlist": {
                List<Storage.Record> records = records(account(p));
                Collections.reverse(records);
                int size = Math.max(1, num(p, "page_size"));
                JsonArray page = new JsonArray();
                for (int i = (Math.max(1, num(p, "page_index")) - 1) * size; i < records.size() && page.size() < size; i++) {
                    page.add(record(records.get(i)));
                }
                return found(page);
            }
            case "jumper.record.heartrate.delete": {
                Storage.User user = account(p);
                for (Storage.Record record : storage.tables.records) {
                    if (record.id == num(p, "id") && record.user_id == user.id) {
                        JsonObject answer = record(record);
                        storage.tables.records.remove(record);
                        storage.deleteFile(record.sound_file);
                        storage.deleteFile(record.data_file);
                        storage.deleteFile(record.fetal_file);
                        storage.save();
                        return done("Deleted", answer);
                    }
                }
                throw new Refused("No such record");
            }
            case "jumper.record.heartrate.getdaylist": {
                String day = date(p, "add_time").toString();
                JsonArray list = new JsonArray();
                for (Storage.Record record : records(account(p))) {
                    if (record.add_time.startsWith(day)) {
                        list.add(summary("add_time", record.add_time, "average_day_rate", List.of(record)));
                    }
                }
                return found(list);
            }
            case "jumper.record.heartrate.getdayintervallist": {
                String from = date(p, "start_day").toString();
                String to = date(p, "end_day").toString();
                Map<String, List<Storage.Record>> days = new TreeMap<>();
                for (Storage.Record record : records(account(p))) {
                    String day = record.add_time.substring(0, 10);
                    if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                        days.computeIfAbsent(day, key -> new ArrayList<>()).add(record);
                    }
                }
                JsonArray list = new JsonArray();
                days.forEach((day, records) -> list.add(summary("add_time", day, "average_day_rate", records)));
                return found(list);
            }
            case "jumper.record.heartrate.getweekintervallist": {
                Storage.User user = account(p);
                Map<Integer, List<Storage.Record>> weeks = new TreeMap<>();
                for (Storage.Record record : records(user)) {
                    int week = Math.floorDiv(pregnancyDay(user, record), 7) + 1;
                    if (week >= num(p, "start_week_time") && week <= num(p, "end_week_time")) {
                        weeks.computeIfAbsent(week, key -> new ArrayList<>()).add(record);
                    }
                }
                JsonArray list = new JsonArray();
                weeks.forEach((week, records) -> list.add(summary("week", "" + week, "average_week_rate", records)));
                return found(list);
            }
            case "jumper.record.heartrate.getsingleweeklist": {
                // Seven entries, one per day of the pregnancy week, when the week has any record.
                Storage.User user = account(p);
                List<List<Storage.Record>> days = new ArrayList<>();
                for (int day = 0; day < 7; day++) {
                    days.add(new ArrayList<>());
                }
                boolean any = false;
                for (Storage.Record record : records(user)) {
                    int day = pregnancyDay(user, record);
                    if (Math.floorDiv(day, 7) + 1 == num(p, "week")) {
                        days.get(Math.floorMod(day, 7)).add(record);
                        any = true;
                    }
                }
                JsonArray list = new JsonArray();
                for (List<Storage.Record> records : any ? days : new ArrayList<List<Storage.Record>>()) {
                    list.add(summary("week", str(p, "week"), "average_week_rate", records));
                }
                return found(list);
            }
            default:
                throw new Refused("Unknown method " + method);
        }
    }

    JsonObject register(JsonObject p) throws IOException {
        String email = email(p);
        if (storage.userByEmail(email) != null) {
            throw new Refused("This e-mail is already registered");
        }
        // The register screen sends no code; a code that is sent must be the one mailed to the address, and is used up.
        if (!str(p, "verfied_code").isEmpty()) {
            Storage.Code code = storage.checkCode(email, str(p, "verfied_code"));
            if (code == null) {
                throw new Refused("Wrong or expired code");
            }
            storage.tables.codes.remove(code);
        }
        Storage.User user = new Storage.User();
        user.password = password(p, "password");
        user.id = storage.nextId();
        user.email = email;
        user.country = num(p, "country");
        user.province = num(p, "province");
        user.add_time = Storage.now();
        storage.tables.users.add(user);
        storage.save();
        return done("Registered", userInfo(user));
    }

    JsonObject thirdLogin(JsonObject p) throws IOException {
        if (str(p, "open_id").isEmpty()) {
            throw new Refused("No account id");
        }
        for (Storage.User user : storage.tables.users) {
            if (str(p, "open_id").equals(user.open_id) && user.user_type == num(p, "user_type")) {
                return done("Logged in", userInfo(user));
            }
        }
        Storage.User user = new Storage.User();
        user.id = storage.nextId();
        user.open_id = str(p, "open_id");
        user.user_type = num(p, "user_type");
        user.nick_name = str(p, "nick_name");
        user.user_img = str(p, "user_img");
        user.add_time = Storage.now();
        storage.tables.users.add(user);
        storage.save();
        return done("Logged in", userInfo(user));
    }

    /** The avatar comes as the request's file; without one, user_img may name an image elsewhere. */
    JsonObject updateImage(JsonObject p, List<ApiServer.Part> parts) throws IOException {
        Storage.User user = account(p);
        ApiServer.Part image = null;
        for (ApiServer.Part part : parts) {
            if (part.fileName != null && image == null) {
                image = part;
            }
        }
        if (image != null) {
            storage.deleteFile(user.user_img);
            user.user_img = storage.saveFile(str(p, "file_name").isEmpty() ? image.fileName : str(p, "file_name"), image.data);
        } else if (!str(p, "user_img").isEmpty()) {
            user.user_img = str(p, "user_img");
        } else {
            throw new Refused("No image");
        }
        storage.save();
        return done("Saved", userInfo(user));
    }

    JsonObject upload(JsonObject p, List<ApiServer.Part> parts) throws IOException {
        Storage.User user = account(p);
        ApiServer.Part sound = null;
        ApiServer.Part data = null;
        for (ApiServer.Part part : parts) {
            if (part.fileName != null && part.name.equals("file")) {
                sound = part;
            } else if (part.fileName != null && part.name.equals("json")) {
                data = part;
            }
        }
        if (sound == null) {
            throw new Refused("No recording");
        }
        Storage.Record record = new Storage.Record();
        record.add_time = time(p, "add_time");
        record.id = storage.nextId();
        record.user_id = user.id;
        record.title = str(p, "title");
        record.average_rate = num(p, "average");
        record.type = num(p, "type");
        record.fetal_move_times = num(p, "move_times");
        record.sound_file = storage.saveFile(sound.fileName, sound.data);
        if (data != null) {
            record.data_file = storage.saveFile(data.fileName, data.data);
        }
        if (!str(p, "fetal_move").isEmpty()) {
            record.fetal_file = storage.saveFile("fetal_move.json", str(p, "fetal_move").getBytes(StandardCharsets.UTF_8));
        }
        storage.tables.records.add(record);
        storage.save();
        return done("Uploaded", record(record));
    }

    JsonObject activateDevice(JsonObject p) throws IOException {
        Storage.User user = account(p);
        JsonObject known = null;
        for (JsonElement element : storage.data("devices.json").getAsJsonArray()) {
            if (element.getAsJsonObject().get("device_no").getAsString().equalsIgnoreCase(str(p, "device_no"))) {
                known = element.getAsJsonObject();
            }
        }
        if (known == null) {
            throw new Refused("Unknown device number");
        }
        for (Storage.Device device : storage.tables.devices) {
            if (device.device_no.equalsIgnoreCase(str(p, "device_no"))) {
                if (device.user_id != user.id) {
                    throw new Refused("This device is activated by another account");
                }
                return done("Activated", device);
            }
        }
        Storage.Device device = new Storage.Device();
        device.id = storage.nextId();
        device.user_id = user.id;
        device.device_no = known.get("device_no").getAsString();
        device.name = known.get("name").getAsString();
        device.add_time = Storage.now();
        storage.tables.devices.add(device);
        storage.save();
        return done("Activated", device);
    }

    /** A week's sizes and text (weeks.json); expected_days is the user's own when the due date is known. */
    JsonObject pregnancyWeek(JsonObject p) throws IOException {
        for (JsonElement element : storage.data("weeks.json").getAsJsonArray()) {
            JsonObject week = element.getAsJsonObject();
            if (week.get("week").getAsInt() == num(p, "week")) {
                Storage.User user = storage.user(num(p, "user_id"));
                boolean known = user != null && user.expected_confinement != null;
                week.addProperty("expected_days", known ? daysLeft(user) : 280 - 7 * (num(p, "week") - 1));
                week.addProperty("imgUrl", server.fileUrl(week.get("imgUrl").getAsString()));
                return done("", week);
            }
        }
        throw new Refused("No information for week " + num(p, "week"));
    }

    JsonObject userInfo(Storage.User user) throws IOException {
        String country = "";
        String province = "";
        for (JsonElement element : storage.data("countries.json").getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("id").getAsInt() == user.country) {
                country = entry.get("country_Name").getAsString();
                for (JsonElement child : entry.getAsJsonArray("province_list")) {
                    if (child.getAsJsonObject().get("id").getAsInt() == user.province) {
                        province = child.getAsJsonObject().get("province_name").getAsString();
                    }
                }
            }
        }
        int days = user.expected_confinement == null ? 0 : daysLeft(user);
        // The app's area picker and profile keep the country under "province" and the province under "city";
        // expected_week counts the completed weeks of the pregnancy.
        return obj("id", user.id, "email", user.email, "nick_name", user.nick_name, "user_img", server.fileUrl(user.user_img),
                "province", user.country, "city", user.province, "provice_name", country, "city_name", province,
                "expected_confinement", user.expected_confinement, "expected_days", days,
                "expected_week", "" + (user.expected_confinement == null ? 0 : Math.max(0, (280 - days) / 7)),
                "switch_push_msg", user.switch_push_msg);
    }

    JsonObject record(Storage.Record record) {
        return obj("id", record.id, "title", record.title, "user_id", record.user_id, "fetal_files", server.fileUrl(record.fetal_file),
                "raw_files", server.fileUrl(record.sound_file), "add_time", record.add_time, "average_rate", record.average_rate,
                "record_files", server.fileUrl(record.data_file), "type", record.type, "fetal_move_times", record.fetal_move_times);
    }

    /** The user's records, oldest first. */
    List<Storage.Record> records(Storage.User user) {
        List<Storage.Record> records = new ArrayList<>();
        for (Storage.Record record : storage.tables.records) {
            if (record.user_id == user.id) {
                records.add(record);
            }
        }
        records.sort(Comparator.comparing(record -> record.add_time));
        return records;
    }

    /** The mean heart rate and the sum of fetal moves of some records. */
    static JsonObject summary(String keyName, String key, String rateName, List<Storage.Record> records) {
        int rate = 0;
        int moves = 0;
        for (Storage.Record record : records) {
            rate += record.average_rate;
            moves += record.fetal_move_times;
        }
        return obj(keyName, key, rateName, records.isEmpty() ? 0 : Math.round((float) rate / records.size()), "fetal_move_times", moves);
    }

    /** Days of the pregnancy on the record's day: 280 before the due date is day 0. */
    static int pregnancyDay(Storage.User user, Storage.Record record) {
        if (user.expected_confinement == null) {
            throw new Refused("Set the due date first");
        }
        return 280 - (int) ChronoUnit.DAYS.between(LocalDate.parse(record.add_time.substring(0, 10)), LocalDate.parse(user.expected_confinement));
    }

    static int daysLeft(Storage.User user) {
        return (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(user.expected_confinement));
    }

    Storage.User account(JsonObject p) {
        Storage.User user = storage.user(num(p, "user_id"));
        if (user == null) {
            throw new Refused("Please log in first");
        }
        return user;
    }

    static String str(JsonObject p, String key) {
        JsonElement value = p.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static int num(JsonObject p, String key) {
        try {
            return str(p, key).isEmpty() ? 0 : Integer.parseInt(str(p, key).trim());
        } catch (NumberFormatException e) {
            throw new Refused("Wrong " + key);
        }
    }

    static String email(JsonObject p) {
        if (!str(p, "email").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refused("Enter a valid e-mail address");
        }
        return str(p, "email").trim();
    }

    static String password(JsonObject p, String key) {
        if (str(p, key).isEmpty()) {
            throw new Refused("Enter a password");
        }
        return Storage.hash(str(p, key));
    }

    static LocalDate date(JsonObject p, String key) {
        try {
            return LocalDate.parse(str(p, key));
        } catch (DateTimeParseException e) {
            throw new Refused("Wrong date: " + str(p, key));
        }
    }

    static String time(JsonObject p, String key) {
        try {
            return LocalDateTime.parse(str(p, key), Storage.TIME).format(Storage.TIME);
        } catch (DateTimeParseException e) {
            throw new Refused("Wrong time: " + str(p, key));
        }
    }

    static String time(long millis) {
        return Storage.TIME.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
    }

    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], Storage.GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    static JsonObject result(int msg, String msgbox, JsonElement data) {
        JsonObject result = obj("msg", msg, "msgbox", msgbox);
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    static JsonObject done(String msgbox, Object... items) {
        return result(1, msgbox, Storage.GSON.toJsonTree(Arrays.asList(items)));
    }

    static JsonObject found(JsonArray list) {
        return result(1, list.size() == 0 ? "No data" : "", list);
    }
}
