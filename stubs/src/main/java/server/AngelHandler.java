// Server replacement, angelsounds' calls (stands in for the vendor server): every path that the app's
// manager/UserApi posts a form to under /anglesound/, the multipart uploads of net/UploadRequest (records,
// avatars) and the share pages /anglesound/share/heartrate?id= and /app/share/heartrate?id= (a plain HTML
// page of a stored record). Answers are the app's JSON: msg (1 = done, 0 = refused), msgbox (the text to
// show) and data (a list, in the field names of the app's modle classes; empty on a refusal, as the avatar
// uploads read its size), from the same Storage and helpers as JumperHandler and the data files in
// resources/server/. A record's PDF report is drawn with OpenPDF from its stored data. Other paths: 404.
package server;

import static server.JumperHandler.done;
import static server.JumperHandler.email;
import static server.JumperHandler.found;
import static server.JumperHandler.num;
import static server.JumperHandler.obj;
import static server.JumperHandler.password;
import static server.JumperHandler.result;
import static server.JumperHandler.str;
import static server.JumperHandler.time;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class AngelHandler implements HttpHandler {
    static final String API = "/anglesound/";
    final ApiServer server;
    final Storage storage;

    AngelHandler(ApiServer server) {
        this.server = server;
        this.storage = server.storage;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(API + "share/heartrate") || path.equals("/app/share/heartrate")) {
            share(exchange);
            return;
        }
        if (!path.startsWith(API)) {
            ApiServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject p = new JsonObject();
        ApiServer.query(exchange).forEach(p::addProperty);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        List<ApiServer.Part> parts = ApiServer.parts(exchange);
        if (type != null && type.startsWith("application/x-www-form-urlencoded") && !parts.isEmpty()) {
            ApiServer.form(parts.remove(0).text()).forEach(p::addProperty);
        }
        for (ApiServer.Part part : parts) {
            if (part.fileName == null) {
                p.addProperty(part.name, part.text());
            }
        }
        JsonObject answer;
        try {
            answer = answer(path.substring(API.length()), p, parts);
        } catch (JumperHandler.Refused e) {
            answer = result(0, e.getMessage(), new JsonArray());
        } catch (Exception e) {
            e.printStackTrace();
            answer = result(0, "Server error: " + e, new JsonArray());
        }
        ApiServer.send(exchange, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    JsonObject answer(String call, JsonObject p, List<ApiServer.Part> parts) throws IOException {
        switch (call) {
            case "user/login": {
                // The splash logs in again by the saved id alone.
                Storage.User user = str(p, "email").isEmpty() ? storage.user(num(p, "userId")) : storage.userByEmail(str(p, "email"));
                if (user == null) {
                    throw new JumperHandler.Refused(!str(p, "email").isEmpty() ? "This e-mail is not registered"
                            : num(p, "userId") == 0 ? "Enter your e-mail and password" : "Unknown user");
                }
                if (!str(p, "email").isEmpty() && !Storage.hash(str(p, "password")).equals(user.password)) {
                    throw new JumperHandler.Refused("Wrong password");
                }
                return done("Logged in", user(user));
            }
            case "user/thirdPartyLogin":
                for (Storage.User user : storage.tables.users) {
                    if (!str(p, "openId").isEmpty() && str(p, "openId").equals(user.open_id)) {
                        return done("Logged in", user(user));
                    }
                }
                return found(new JsonArray());
            case "user/sendEmailCode": {
                String email = email(p);
                boolean known = storage.userByEmail(email) != null;
                if (num(p, "type") == 0 && known) {
                    throw new JumperHandler.Refused("This e-mail is already registered");
                }
                if (num(p, "type") == 1 && !known) {
                    throw new JumperHandler.Refused("This e-mail is not registered");
                }
                storage.sendCode(email, num(p, "type"));
                return done("The code has been sent to " + email);
            }
            case "user/verifyEmailCode":
                if (storage.checkCode(str(p, "email"), str(p, "code")) == null) {
                    throw new JumperHandler.Refused("Wrong or expired code");
                }
                return done("The code is correct");
            case "user/resetPassword": {
                Storage.User user = storage.userByEmail(str(p, "email"));
                if (user == null) {
                    throw new JumperHandler.Refused("This e-mail is not registered");
                }
                if (!str(p, "password").equals(str(p, "confirmPassword"))) {
                    throw new JumperHandler.Refused("The passwords differ");
                }
                String password = password(p, "password");
                if (storage.takeVerified(user.email) == null) {
                    throw new JumperHandler.Refused("Check the code from the e-mail first");
                }
                user.password = password;
                storage.save();
                return done("The password has been reset");
            }
            case "user/register":
                return register(p);
            case "user/updateUserInfo": {
                Storage.User user = account(p, "id");
                if (!str(p, "password").isEmpty()) {
                    user.password = password(p, "password");
                }
                profile(user, p);
                storage.save();
                return done("Saved", user(user));
            }
            case "user/allHeadPortrait":
            case "user/uploadHeadPortrait": {
                // Registration has no user yet; my info's upload becomes the user's avatar at once.
                Storage.User user = call.equals("user/uploadHeadPortrait") ? account(p, "userId") : null;
                ApiServer.Part image = file(parts, "file");
                if (image == null) {
                    throw new JumperHandler.Refused("No image");
                }
                String name = storage.saveFile(image.fileName, image.data);
                if (user != null) {
                    storage.deleteFile(user.user_img);
                    user.user_img = name;
                    storage.save();
                }
                return done("Uploaded", obj("url", server.fileUrl(name)));
            }
            case "user/feedback":
                storage.addFeedback(num(p, "userId"), str(p, "content"), null);
                return done("Thank you for your feedback");
            case "baby/weekInfo":
                // The app counts weeks from 0 (day index / 7); weeks.json counts the pregnancy's weeks from 1.
                for (JsonElement element : storage.data("weeks.json").getAsJsonArray()) {
                    JsonObject week = element.getAsJsonObject();
                    if (week.get("week").getAsInt() == num(p, "week") + 1) {
                        week.addProperty("week", num(p, "week"));
                        week.addProperty("imgUrl", server.fileUrl(week.get("imgUrl").getAsString()));
                        return done("", week);
                    }
                }
                throw new JumperHandler.Refused("No information for week " + num(p, "week"));
            case "baby/fhrHelp": {
                JsonObject help = storage.data("help.json").getAsJsonObject();
                help.addProperty("imgUrl", server.fileUrl(help.get("imgUrl").getAsString()));
                return done("", help);
            }
            case "app/version": {
                JsonObject version = storage.data("angel_version.json").getAsJsonObject();
                version.addProperty("downUrl", server.fileUrl(version.get("downUrl").getAsString()));
                version.addProperty("updateTime", System.currentTimeMillis());
                return done("", version);
            }
            case "record/upload":
                return upload(p, parts);
            case "record/list": {
                Storage.User user = account(p, "userId");
                List<Storage.Record> records = new ArrayList<>();
                for (Storage.Record record : storage.tables.records) {
                    if (record.user_id == user.id && record.add_millis != 0) {
                        records.add(record);
                    }
                }
                records.sort(Comparator.comparingLong((Storage.Record record) -> record.add_millis).reversed());
                int size = Math.max(1, num(p, "pageSize"));
                JsonArray page = new JsonArray();
                for (int i = (Math.max(1, num(p, "page")) - 1) * size; i < records.size() && page.size() < size; i++) {
                    page.add(record(records.get(i)));
                }
                return found(page);
            }
            case "record/detail":
                return done("", record(record(p)));
            case "record/pdf": {
                Storage.Record record = record(p);
                String name = "report-" + record.id + ".pdf";
                Files.write(storage.file(name).toPath(), report(record));
                return done("", obj("id", record.id, "pdfPath", server.fileUrl(name), "pngPath", ""));
            }
            case "record/delete": {
                Storage.Record record = record(p);
                if (record.user_id != account(p, "userId").id) {
                    throw new JumperHandler.Refused("No such record");
                }
                storage.tables.records.remove(record);
                for (String name : new String[]{record.sound_file, record.data_file, record.fetal_file, record.toco_file, "report-" + record.id + ".pdf"}) {
                    storage.deleteFile(name);
                }
                storage.save();
                return done("Deleted");
            }
            default:
                throw new JumperHandler.Refused("Unknown call " + call);
        }
    }

    /** By e-mail and password, or (a third-party account) by open id; a code mailed for it is used up. */
    JsonObject register(JsonObject p) throws IOException {
        Storage.User user = new Storage.User();
        user.open_id = str(p, "openId");
        if (user.open_id.isEmpty()) {
            user.email = email(p);
            if (storage.userByEmail(user.email) != null) {
                throw new JumperHandler.Refused("This e-mail is already registered");
            }
            user.password = password(p, "password");
            storage.takeVerified(user.email);
        } else {
            for (Storage.User known : storage.tables.users) {
                if (user.open_id.equals(known.open_id)) {
                    throw new JumperHandler.Refused("This account is already registered");
                }
            }
            user.email = str(p, "email").isEmpty() ? null : str(p, "email");
        }
        user.id = storage.nextId();
        user.user_type = num(p, "userType");
        user.add_time = Storage.now();
        profile(user, p);
        storage.tables.users.add(user);
        storage.save();
        return done("Registered", user(user));
    }

    void profile(Storage.User user, JsonObject p) {
        user.nick_name = str(p, "nickName");
        user.age = num(p, "age");
        user.country = num(p, "country");
        if (!str(p, "expectedDate").isEmpty()) {
            user.expected_confinement = JumperHandler.date(p, "expectedDate").toString();
        }
        // Our own files come back as their absolute URL; the stored name outlives the port.
        String image = str(p, "userImg");
        user.user_img = image.startsWith(server.url() + "/files/") ? image.substring(server.url().length() + 7) : image;
    }

    JsonObject upload(JsonObject p, List<ApiServer.Part> parts) throws IOException {
        Storage.User user = account(p, "userId");
        long addTime;
        try {
            addTime = Long.parseLong(str(p, "addTime").trim());
        } catch (NumberFormatException e) {
            addTime = 0;
        }
        if (addTime <= 0) {
            throw new JumperHandler.Refused("Wrong addTime");
        }
        // addTime is the app's key: a record sent again answers the id it has.
        for (Storage.Record record : storage.tables.records) {
            if (record.user_id == user.id && record.add_millis == addTime) {
                return done("Uploaded", obj("id", record.id));
            }
        }
        Storage.Record record = new Storage.Record();
        record.id = storage.nextId();
        record.user_id = user.id;
        record.add_millis = addTime;
        record.add_time = time(addTime);
        record.test_time = num(p, "testTime");
        record.average_rate = num(p, "averageRate");
        record.fetal_move_times = num(p, "fetalMoveTimes");
        record.pregnant_days = num(p, "pregnantDays");
        record.fetal_file = storage.saveFile("fetal_move.json", str(p, "fetalMoveValue").getBytes(StandardCharsets.UTF_8));
        record.sound_file = save(file(parts, "voice"));
        record.data_file = save(file(parts, "fhr"));
        record.toco_file = save(file(parts, "toco"));
        storage.tables.records.add(record);
        storage.save();
        return done("Uploaded", obj("id", record.id));
    }

    String save(ApiServer.Part part) throws IOException {
        return part == null ? null : storage.saveFile(part.fileName, part.data);
    }

    static ApiServer.Part file(List<ApiServer.Part> parts, String name) {
        for (ApiServer.Part part : parts) {
            if (part.fileName != null && part.name.equals(name)) {
                return part;
            }
        }
        return null;
    }

    JsonObject user(Storage.User user) {
        long due = user.expected_confinement == null ? 0
                : LocalDate.parse(user.expected_confinement).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return obj("id", user.id, "email", user.email, "nickName", user.nick_name, "userImg", server.fileUrl(user.user_img),
                "age", user.age, "country", user.country, "expectedDate", user.expected_confinement,
                "expectedDateOfConfinement", due, "openId", user.open_id, "userType", user.user_type);
    }

    JsonObject record(Storage.Record record) throws IOException {
        return obj("id", record.id, "addTime", record.add_millis, "testTime", record.test_time, "averageRate", record.average_rate,
                "fetalMoveTimes", record.fetal_move_times, "pregnantDays", record.pregnant_days, "userId", record.user_id,
                "shareUrl", server.url() + API + "share/heartrate?id=" + record.id, "fetalMoveValue", text(record.fetal_file),
                "rawFiles", server.fileUrl(record.sound_file), "recordFiles", server.fileUrl(record.data_file),
                "uterusRecord", server.fileUrl(record.toco_file));
    }

    /** The record of the "id" parameter. */
    Storage.Record record(JsonObject p) {
        for (Storage.Record record : storage.tables.records) {
            if (record.id == num(p, "id") && record.add_millis != 0) {
                return record;
            }
        }
        throw new JumperHandler.Refused("No such record");
    }

    Storage.User account(JsonObject p, String key) {
        Storage.User user = storage.user(num(p, key));
        if (user == null) {
            throw new JumperHandler.Refused("Unknown user");
        }
        return user;
    }

    String text(String name) throws IOException {
        return name == null || !storage.file(name).exists() ? "" : Files.readString(storage.file(name).toPath());
    }

    /** The FHR samples of the record (two a second; 0 where there was no signal). */
    List<Integer> samples(Storage.Record record) throws IOException {
        List<Integer> samples = new ArrayList<>();
        String json = text(record.data_file);
        for (JsonElement value : json.isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray()) {
            samples.add(value.getAsInt());
        }
        return samples;
    }

    /** A one-page report: the record's figures, its FHR curve (50 to 210 bpm) with the fetal moves marked, and its samples. */
    byte[] report(Storage.Record record) throws IOException {
        List<Integer> samples = samples(record);
        List<String> moves = new ArrayList<>();
        List<Integer> marks = new ArrayList<>();
        String fetal = text(record.fetal_file);
        for (JsonElement move : fetal.isEmpty() ? new JsonArray() : JsonParser.parseString(fetal).getAsJsonArray()) {
            moves.add(str(move.getAsJsonObject(), "time"));
            marks.add(num(move.getAsJsonObject(), "x"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, out);
        document.open();
        document.add(new Paragraph("Fetal heart rate report", new Font(Font.HELVETICA, 16, Font.BOLD)));
        document.add(new Paragraph("Time: " + record.add_time));
        document.add(new Paragraph("Test time: " + record.test_time + " s"));
        document.add(new Paragraph("Pregnancy: week " + record.pregnant_days / 7 + " day " + record.pregnant_days % 7));
        document.add(new Paragraph("Average rate: " + record.average_rate + " bpm"));
        document.add(new Paragraph("Fetal moves: " + record.fetal_move_times + (moves.isEmpty() ? "" : " at " + String.join(", ", moves))));
        PdfTemplate chart = writer.getDirectContent().createTemplate(500, 170);
        chart.rectangle(0, 10, 500, 160);
        chart.stroke();
        float step = 500f / Math.max(1, samples.size() - 1);
        for (int i = 1; i < samples.size(); i++) {
            if (samples.get(i - 1) > 0 && samples.get(i) > 0) {
                chart.moveTo((i - 1) * step, 10 + Math.max(0, Math.min(160, samples.get(i - 1) - 50)));
                chart.lineTo(i * step, 10 + Math.max(0, Math.min(160, samples.get(i) - 50)));
            }
        }
        for (int x : marks) {
            chart.moveTo(x * step, 0);
            chart.lineTo(x * step, 10);
        }
        chart.setLineWidth(0.8f);
        chart.stroke();
        document.add(Image.getInstance(chart));
        document.add(new Paragraph("FHR samples (bpm, two a second): " + samples.toString().replaceAll("[\\[\\]]", ""),
                new Font(Font.HELVETICA, 8)));
        document.close();
        return out.toByteArray();
    }

    /** A plain page of the record of ?id=; 404 when there is none. */
    void share(HttpExchange exchange) throws IOException {
        JsonObject p = new JsonObject();
        ApiServer.query(exchange).forEach(p::addProperty);
        Storage.Record record;
        try {
            record = record(p);
        } catch (JumperHandler.Refused e) {
            ApiServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Fetal heart rate</title></head><body>"
                + "<h1>Fetal heart rate</h1><p>Time: " + record.add_time + "</p><p>Test time: " + record.test_time + " s</p>"
                + "<p>Average rate: " + record.average_rate + " bpm</p><p>Fetal moves: " + record.fetal_move_times + "</p>"
                + (record.sound_file == null ? "" : "<audio controls src=\"" + server.fileUrl(record.sound_file) + "\"></audio>")
                + "</body></html>";
        ApiServer.send(exchange, 200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
