/*
 * Stand-in for the app's backend (the mobile API that ApiService names), which cannot be had here.
 * It listens on 127.0.0.1 and serves every endpoint of ApiService with the request and response
 * shapes of the app's request and model classes, keeping its state in memory from seed.json:
 * users and their tokens, the company's events and their occurrences, one survey's questions,
 * and the user surveys with their answers and files. Event dates are set relative to the day the
 * server starts.
 * Start it alone with: mvn test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=apiserver.ApiServer [-Dexec.args=PORT]
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ApiServer {
    public static final String ROOT = "/v1/api/mobileapi/";
    private static final String SEED = System.getProperty("apiserver.seed", "stubs/api-server/seed.json");
    private static final DateTimeFormatter SERVER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter COMPLETED_ON = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final JsonObject seed;
    private LocalDate today;
    private Map<String, String> passwords;
    private Map<String, Token> tokens;
    private Map<Integer, LocalDate> nextOccurrence;
    private Map<Integer, UserSurvey> surveys;
    private Map<Integer, Answer> answers;
    private Map<String, byte[]> files;
    private int nextSurveyId;
    private int nextAnswerId;

    private static final class Token {
        final JsonObject user;
        final long expiresAt;

        Token(JsonObject user, long expiresAt) {
            this.user = user;
            this.expiresAt = expiresAt;
        }
    }

    private static final class UserSurvey {
        int id;
        int eventId;
        int userId;
        String assetId;
        LocalDate scheduled;
        String completedOn;
        final Map<Integer, Answer> answers = new TreeMap<>();
    }

    private static final class Answer {
        int id;
        JsonObject request;
        String documentUrl;
    }

    public ApiServer(int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(ROOT, this::handle);
        server.start();
    }

    /**
     * Drops all state and starts again from the seed, dated from today.
     */
    public synchronized void reset() {
        today = LocalDate.now();
        passwords = new HashMap<>();
        tokens = new HashMap<>();
        nextOccurrence = new HashMap<>();
        surveys = new LinkedHashMap<>();
        answers = new HashMap<>();
        files = new HashMap<>();
        nextSurveyId = 5001;
        nextAnswerId = 7001;
        for (JsonElement user : seed.getAsJsonArray("users")) {
            passwords.put(str(user, "username"), str(user, "password"));
        }
        for (JsonElement event : seed.getAsJsonArray("events")) {
            nextOccurrence.put(num(event, "id"), today.plusDays(num(event, "nextInDays")));
        }
    }

    /**
     * The base URL that the app takes through the norvoto.baseUrl property.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    /**
     * The save request last recorded for the question of the user survey, or null.
     */
    public synchronized JsonObject savedAnswer(int userSurveyId, int questionId) {
        Answer answer = surveys.get(userSurveyId).answers.get(questionId);
        return answer == null ? null : answer.request;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in listening at " + apiServer.baseUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.startsWith("UPLOADS/") || path.startsWith("images/")) {
                serveFile(exchange, path);
                return;
            }
            switch (path) {
                case "token":
                    login(exchange, form(new String(body, StandardCharsets.UTF_8)));
                    return;
                case "forgotpassword":
                    forgotPassword(exchange, query.get("username"));
                    return;
                default:
                    break;
            }
            JsonObject user = authorizedUser(exchange);
            if (user == null) {
                JsonObject denied = new JsonObject();
                denied.addProperty("message", "Authorization has been denied for this request.");
                send(exchange, 401, denied);
                return;
            }
            JsonObject request = body.length > 0 && !path.equals("uploadFile") && !path.equals("changepassword")
                    ? new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
            switch (path) {
                case "changepassword":
                    changePassword(exchange, user, form(new String(body, StandardCharsets.UTF_8)));
                    break;
                case "getEventList":
                    eventList(exchange, user, num(request, "contextId"));
                    break;
                case "saveAssetId":
                    saveAssetId(exchange, user, request);
                    break;
                case "getNextQuestion":
                    nextQuestion(exchange, request);
                    break;
                case "saveAnswer":
                    saveAnswer(exchange, request);
                    break;
                case "uploadFile":
                    uploadFile(exchange, Integer.parseInt(query.get("questionAnswerID")), body);
                    break;
                case "userResponseToEvent":
                    responses(exchange, request);
                    break;
                case "getQuestionById":
                    questionById(exchange, request);
                    break;
                case "completeprevoccurrences":
                    completePrevious(exchange, Integer.parseInt(query.get("user_survey_id")));
                    break;
                default:
                    send(exchange, 404, envelope(404));
            }
        } catch (RuntimeException e) {
            JsonObject error = envelope(400);
            error.addProperty("message", String.valueOf(e.getMessage()));
            send(exchange, 400, error);
        }
    }

    // ------------------------------------------------------------------ accounts

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        String username = form.get("username");
        JsonObject result = new JsonObject();
        if (!"password".equals(form.get("grant_type"))) {
            result.addProperty("error", "unsupported_grant_type");
            send(exchange, 400, result);
            return;
        }
        JsonObject user = userNamed(username);
        if (user == null || !passwords.get(username).equals(form.get("password"))) {
            result.addProperty("error", "invalid_grant");
            result.addProperty("error_description", "The user name or password is incorrect.");
            send(exchange, 400, result);
            return;
        }
        int lifetime = num(seed, "tokenLifetimeSeconds");
        String token = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        tokens.put(token, new Token(user, now + lifetime * 1000L));
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        result.addProperty("access_token", token);
        result.addProperty("token_type", "bearer");
        result.addProperty("expires_in", lifetime);
        result.addProperty("userName", username);
        result.addProperty(".issued", http.format(now));
        result.addProperty(".expires", http.format(now + lifetime * 1000L));
        result.addProperty("userId", String.valueOf(num(user, "id")));
        result.addProperty("companyId", String.valueOf(num(company(), "id")));
        result.addProperty("companyName", str(company(), "name"));
        result.addProperty("firstName", str(user, "firstName"));
        result.addProperty("lastName", str(user, "lastName"));
        send(exchange, 200, result);
    }

    private void forgotPassword(HttpExchange exchange, String username) throws IOException {
        JsonObject result = new JsonObject();
        boolean known = userNamed(username) != null;
        result.addProperty("status", known);
        result.addProperty("message", known ? "Password reset instructions were sent to " + username + "'s email."
                : "No user is registered as " + username + ".");
        send(exchange, 200, result);
    }

    private void changePassword(HttpExchange exchange, JsonObject user, Map<String, String> form) throws IOException {
        String username = str(user, "username");
        JsonObject result;
        if (!username.equals(form.get("userName")) || !passwords.get(username).equals(form.get("oldPassword"))) {
            result = envelope(400);
            result.addProperty("message", "The old password is incorrect.");
        } else {
            passwords.put(username, form.get("newPassword"));
            result = envelope(200);
            result.addProperty("message", "The password was changed.");
        }
        send(exchange, 200, result);
    }

    private JsonObject authorizedUser(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Token token = header == null ? null : tokens.get(header.replaceFirst("(?i)^bearer ", ""));
        return token == null || token.expiresAt < System.currentTimeMillis() ? null : token.user;
    }

    // ------------------------------------------------------------------ events

    private void eventList(HttpExchange exchange, JsonObject user, int contextId) throws IOException {
        JsonArray data = new JsonArray();
        if (contextId == 2) {
            for (UserSurvey survey : surveys.values()) {
                if (survey.completedOn != null && survey.userId == num(user, "id")) {
                    JsonObject event = event(survey.eventId);
                    JsonObject row = new JsonObject();
                    row.addProperty("inspection_event_id", survey.eventId);
                    row.addProperty("userSurveyUniqueId", survey.id);
                    row.addProperty("event_title", str(event, "title"));
                    row.addProperty("completed_on", survey.completedOn);
                    row.addProperty("status", status(survey));
                    row.addProperty("address", str(event, "address"));
                    row.addProperty("asset_id", survey.assetId);
                    data.add(row);
                }
            }
        } else {
            for (JsonElement element : seed.getAsJsonArray("events")) {
                JsonObject event = element.getAsJsonObject();
                int id = num(event, "id");
                LocalDate next = nextOccurrence.get(id);
                if (contextId == 4 && !next.isBefore(today)) {
                    continue;
                }
                LocalDate start = today.plusDays(num(event, "startInDays"));
                JsonObject row = new JsonObject();
                row.addProperty("inspection_event_id", id);
                row.addProperty("survey_id", num(event, "surveyId"));
                row.addProperty("event_title", str(event, "title"));
                row.addProperty("event_start_date", start.atTime(9, 0).format(SERVER_DATE));
                row.addProperty("next_occurance_date", next.atTime(9, 0).format(SERVER_DATE));
                row.addProperty("total_occurance", ChronoUnit.DAYS.between(start, next) / num(event, "intervalDays") + 1);
                row.addProperty("overdueby", ChronoUnit.DAYS.between(next, today));
                row.addProperty("address", str(event, "address"));
                row.addProperty("asset_name", str(event, "assetName"));
                row.addProperty("asset_id_value", str(event, "assetIdValue"));
                data.add(row);
            }
        }
        JsonObject result = envelope(200);
        result.addProperty("total_events", data.size());
        result.addProperty("company_name", str(company(), "name"));
        result.add("data", data);
        send(exchange, 200, result);
    }

    /**
     * Pass unless a yes/no answer of the survey is false.
     */
    private String status(UserSurvey survey) {
        for (Answer answer : survey.answers.values()) {
            if (num(answer.request, "queTypeId") == 1 && "false".equalsIgnoreCase(str(answer.request, "answer"))) {
                return "Fail";
            }
        }
        return "Pass";
    }

    /**
     * Starts an inspection of the event's occurrence on the scheduled date, unless that occurrence
     * is already done.
     */
    private void saveAssetId(HttpExchange exchange, JsonObject user, JsonObject request) throws IOException {
        int eventId = num(request, "inspection_event_id");
        JsonObject event = event(eventId);
        JsonObject result = envelope(200);
        JsonArray data = new JsonArray();
        result.add("data", data);
        if (event == null) {
            result.addProperty("message", "No event " + eventId + " is known.");
            send(exchange, 200, result);
            return;
        }
        LocalDate scheduled = LocalDate.parse(str(request, "scheduled_date").substring(0, 10), DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        if (scheduled.isBefore(nextOccurrence.get(eventId))) {
            result.addProperty("eventAlreadyUsed", true);
            result.addProperty("message", "The occurrence of " + str(event, "title") + " on " + scheduled + " is already completed.");
            send(exchange, 200, result);
            return;
        }
        UserSurvey survey = new UserSurvey();
        survey.id = nextSurveyId++;
        survey.eventId = eventId;
        survey.userId = num(user, "id");
        survey.assetId = str(request, "asset_id");
        survey.scheduled = scheduled;
        surveys.put(survey.id, survey);
        result.addProperty("userSurveyUniqueId", String.valueOf(survey.id));
        result.addProperty("totalQuestion", questions(eventId).size());
        result.addProperty("message", "Inspection started.");
        data.add(question(0, eventId));
        send(exchange, 200, result);
    }

    private void completePrevious(HttpExchange exchange, int userSurveyId) throws IOException {
        UserSurvey survey = surveys.get(userSurveyId);
        JsonObject event = event(survey.eventId);
        int completed = 0;
        while (nextOccurrence.get(survey.eventId).isBefore(today)) {
            nextOccurrence.put(survey.eventId, nextOccurrence.get(survey.eventId).plusDays(num(event, "intervalDays")));
            completed++;
        }
        JsonObject result = envelope(200);
        result.addProperty("flag", completed > 0);
        result.addProperty("msg", completed > 0 ? completed + " previous occurrences were completed." : "There are no previous occurrences to complete.");
        send(exchange, 200, result);
    }

    // ------------------------------------------------------------------ questions and answers

    /**
     * The questions of the event's survey.
     */
    private List<JsonObject> questions(int eventId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement survey : seed.getAsJsonArray("surveys")) {
            if (num(survey, "id") == num(event(eventId), "surveyId")) {
                for (JsonElement question : survey.getAsJsonObject().getAsJsonArray("questions")) {
                    list.add(question.getAsJsonObject());
                }
            }
        }
        return list;
    }

    /**
     * Question ids are the survey id times 1000 plus the one-based position.
     */
    private int questionId(int eventId, int index) {
        return num(event(eventId), "surveyId") * 1000 + 1 + index;
    }

    /**
     * The question at the zero-based index, in the shape of SaveAssetIdDataModel and
     * InspectionLocalData.
     */
    private JsonObject question(int index, int eventId) {
        JsonObject seedQuestion = questions(eventId).get(index);
        JsonObject question = new JsonObject();
        int type = num(seedQuestion, "type");
        question.addProperty("inspection_question_id", questionId(eventId, index));
        question.addProperty("inspection_event_id", eventId);
        question.addProperty("text", str(seedQuestion, "text"));
        question.addProperty("question_type_id", type);
        question.addProperty("type", type == 2 ? "options" : "answer");
        question.addProperty("question_order_id", index + 1);
        question.addProperty("is_mandatory", flag(seedQuestion, "mandatory"));
        question.addProperty("select_type", seedQuestion.has("selectType") ? num(seedQuestion, "selectType") : 0);
        question.addProperty("option_type_id", seedQuestion.has("optionType") ? num(seedQuestion, "optionType") : 1);
        question.addProperty("sliderRange", seedQuestion.has("sliderRange") ? str(seedQuestion, "sliderRange") : "");
        question.addProperty("is_photo_required", flag(seedQuestion, "photo"));
        question.addProperty("is_document_required", flag(seedQuestion, "document"));
        question.addProperty("is_signature_required", flag(seedQuestion, "signature"));
        question.addProperty("is_qr_required", flag(seedQuestion, "qr"));
        question.addProperty("signature_caption", seedQuestion.has("signatureCaption") ? str(seedQuestion, "signatureCaption") : "");
        JsonArray options = new JsonArray();
        if (seedQuestion.has("options")) {
            int optionIndex = 1;
            for (JsonElement text : seedQuestion.getAsJsonArray("options")) {
                JsonObject option = new JsonObject();
                option.addProperty("multiple_choice_option_id", questionId(eventId, index) * 10 + optionIndex++);
                option.addProperty("option", num(question, "option_type_id") == 2
                        ? baseUrl() + "images/" + text.getAsString() + ".png" : text.getAsString());
                options.add(option);
            }
        }
        question.add("options", options);
        JsonArray followUps = new JsonArray();
        if (seedQuestion.has("followUp")) {
            JsonObject followUp = seedQuestion.getAsJsonObject("followUp");
            JsonObject row = new JsonObject();
            row.addProperty("follow_up_question_id", num(followUp, "id"));
            row.addProperty("text", str(followUp, "text"));
            row.addProperty("question_type_id", num(followUp, "type"));
            followUps.add(row);
        }
        question.add("followup_questions", followUps);
        return question;
    }

    private void nextQuestion(HttpExchange exchange, JsonObject request) throws IOException {
        int index = num(request, "lastQuestionNo");
        JsonObject result = envelope(200);
        JsonArray data = new JsonArray();
        int eventId = num(request, "inspectionEventId");
        if (index >= 0 && index < questions(eventId).size()) {
            data.add(question(index, eventId));
        }
        result.add("data", data);
        result.addProperty("is_last_question", index == questions(eventId).size() - 1);
        send(exchange, 200, result);
    }

    /**
     * Stores the answer of a question of a user survey, replacing an earlier one but keeping its
     * QR code when the new one carries none. The answer to the last question completes the
     * occurrence.
     */
    private void saveAnswer(HttpExchange exchange, JsonObject request) throws IOException {
        UserSurvey survey = surveys.get(Integer.parseInt(str(request, "userSurveyUniqueId")));
        int questionId = num(request, "inspectionQueId");
        Answer answer = survey.answers.get(questionId);
        if (answer == null) {
            answer = new Answer();
            answer.id = nextAnswerId++;
            answers.put(answer.id, answer);
        } else if (str(request, "qrCode") == null || str(request, "qrCode").isEmpty()) {
            request.addProperty("qrCode", str(answer.request, "qrCode"));
        }
        answer.request = request;
        survey.answers.put(questionId, answer);
        if (questionId == questionId(survey.eventId, questions(survey.eventId).size() - 1) && survey.completedOn == null) {
            survey.completedOn = LocalDateTime.now().format(COMPLETED_ON);
            if (!survey.scheduled.isBefore(nextOccurrence.get(survey.eventId))) {
                nextOccurrence.put(survey.eventId, survey.scheduled.plusDays(num(event(survey.eventId), "intervalDays")));
            }
        }
        JsonObject result = envelope(200);
        result.addProperty("data", true);
        result.addProperty("questionAnswerID", String.valueOf(answer.id));
        result.addProperty("message", "Answer saved.");
        send(exchange, 200, result);
    }

    /**
     * Stores the multipart "file" part for the answer; it is served back under UPLOADS/.
     */
    private void uploadFile(HttpExchange exchange, int answerId, byte[] body) throws IOException {
        Answer answer = answers.get(answerId);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int headerEnd = text.indexOf("\r\n\r\n");
        String headers = text.substring(0, headerEnd);
        int nameStart = headers.indexOf("filename=\"") + 10;
        String fileName = headers.substring(nameStart, headers.indexOf('"', nameStart));
        int end = text.indexOf("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1), headerEnd);
        byte[] content = new byte[end - headerEnd - 4];
        System.arraycopy(body, headerEnd + 4, content, 0, content.length);
        String path = "UPLOADS/" + answerId + "/" + fileName;
        files.put(path, content);
        answer.documentUrl = baseUrl() + path;
        JsonObject result = envelope(200);
        result.addProperty("data", true);
        result.addProperty("message", "File uploaded.");
        send(exchange, 200, result);
    }

    private void responses(HttpExchange exchange, JsonObject request) throws IOException {
        UserSurvey survey = surveys.get(num(request, "userSurveyUniqueId"));
        JsonArray data = new JsonArray();
        for (Map.Entry<Integer, Answer> entry : survey.answers.entrySet()) {
            JsonObject seedQuestion = questions(survey.eventId).get(entry.getKey() - questionId(survey.eventId, 0));
            JsonObject answerRequest = entry.getValue().request;
            JsonObject row = new JsonObject();
            row.addProperty("inspection_question_id", entry.getKey());
            row.addProperty("inspection_event_id", survey.eventId);
            row.addProperty("userSurveyUniqueId", survey.id);
            row.addProperty("text", str(seedQuestion, "text"));
            row.addProperty("question_type_id", num(seedQuestion, "type"));
            String answer = str(answerRequest, "answer");
            if (num(seedQuestion, "type") == 2 && answer != null && !answer.isEmpty()) {
                // Option questions are listed with the chosen options' texts.
                List<String> texts = new ArrayList<>();
                for (String optionId : answer.split(",")) {
                    texts.add(seedQuestion.getAsJsonArray("options").get(Integer.parseInt(optionId) - entry.getKey() * 10 - 1).getAsString());
                }
                answer = String.join(", ", texts);
            }
            row.addProperty("answer", answer);
            if (num(seedQuestion, "type") == 1) {
                row.addProperty("status", "false".equalsIgnoreCase(str(answerRequest, "answer")) ? "Fail" : "Pass");
            }
            JsonArray images = new JsonArray();
            for (String extra : new String[]{"photo_required_answer", "signature_required_answer"}) {
                String base64 = str(answerRequest, extra);
                if (base64 != null && !base64.isEmpty()) {
                    String path = "UPLOADS/" + entry.getValue().id + "/" + extra + ".jpg";
                    files.put(path, Base64.getMimeDecoder().decode(base64));
                    JsonObject image = new JsonObject();
                    image.addProperty("url", baseUrl() + path);
                    images.add(image);
                }
            }
            row.add("answer_images", images);
            data.add(row);
        }
        JsonObject result = envelope(200);
        result.addProperty("inspection_event_id", survey.eventId);
        result.addProperty("total_questions", questions(survey.eventId).size());
        result.add("data", data);
        send(exchange, 200, result);
    }

    private void questionById(HttpExchange exchange, JsonObject request) throws IOException {
        UserSurvey survey = surveys.get(Integer.parseInt(str(request, "userSurveyUniqueId")));
        int questionId = num(request, "questionId");
        JsonObject detail = question(questionId - questionId(survey.eventId, 0), survey.eventId);
        Answer answer = survey.answers.get(questionId);
        detail.addProperty("userSurveyUniqueId", String.valueOf(survey.id));
        if (answer != null) {
            detail.addProperty("userAnswerDetail", str(answer.request, "answer"));
            detail.addProperty("signature_required_answer", str(answer.request, "signature_required_answer"));
            detail.addProperty("photo_required_answer", str(answer.request, "photo_required_answer"));
            detail.addProperty("document_required_answer", answer.documentUrl);
            JsonObject followUpAnswer = answer.request.getAsJsonObject("saveFollowUpAnswer");
            if (followUpAnswer != null && detail.getAsJsonArray("followup_questions").size() > 0) {
                detail.getAsJsonArray("followup_questions").get(0).getAsJsonObject().add("answer", followUpAnswer.get("answer"));
            }
        }
        JsonObject result = envelope(200);
        result.add("questionDetail", detail);
        send(exchange, 200, result);
    }

    /**
     * Uploaded files, and a solid square in the named colour for each image option.
     */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] content = files.get(path);
        if (content == null && path.startsWith("images/")) {
            String name = path.substring(7, path.length() - 4);
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Color color;
            try {
                color = (Color) Color.class.getField(name.toUpperCase(Locale.US)).get(null);
            } catch (ReflectiveOperationException e) {
                color = Color.GRAY;
            }
            for (int x = 0; x < 48; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            content = png.toByteArray();
        }
        if (content == null) {
            send(exchange, 404, envelope(404));
            return;
        }
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject company() {
        return seed.getAsJsonObject("company");
    }

    private JsonObject userNamed(String username) {
        for (JsonElement user : seed.getAsJsonArray("users")) {
            if (str(user, "username").equals(username)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject event(int id) {
        for (JsonElement event : seed.getAsJsonArray("events")) {
            if (num(event, "id") == id) {
                return event.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject envelope(int responseCode) {
        JsonObject result = new JsonObject();
        result.addProperty("$id", "1");
        result.addProperty("responseCode", responseCode);
        return result;
    }

    private static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int num(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static boolean flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
