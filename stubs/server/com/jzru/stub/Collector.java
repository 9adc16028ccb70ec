// Stand-in for the data server (collection/config, collection/upload) and for the log upload
// (client/common/genUploadAuth and the upload host it names), in memory, run on loopback for the
// tests and the start command.
package com.jzru.stub;

import static com.jzru.stub.ServerStub.BAD_REQUEST;
import static com.jzru.stub.ServerStub.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jzru.stub.ServerStub.ApiError;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Collector {
    /** Event keys the remote event config lists: the events the SDK's own code sends. */
    private static final List<String> EVENT_KEYS = List.of("init_cp_sdk", "login", "pay_finished_pay_page", "app_crashed",
            "login_start", "login_end", "third_login_start", "third_login_end", "goods_display", "order_checkout",
            "pay_request", "pay_callback", "pay_notify", "order_consume", "order_reissue");

    private final String baseUrl;
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<String, String> pending = new HashMap<>();        // filePath -> policy + " " + signature
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    Collector(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    JsonArray eventConfig(String appId) {
        if (appId == null || appId.isEmpty()) {
            throw new ApiError(BAD_REQUEST, "appId is required");
        }
        JsonArray list = new JsonArray();
        for (String key : EVENT_KEYS) {
            JsonObject c = new JsonObject();
            c.addProperty("eventKey", key);
            c.add("eventAttributes", new JsonArray());
            list.add(c);
        }
        return list;
    }

    synchronized Object upload(String timestamp, String signature, String body) {
        if (timestamp == null || !timestamp.matches("\\d+") || signature == null || signature.isEmpty()) {
            throw new ApiError(BAD_REQUEST, "timestamp and signature headers are required");
        }
        JsonArray batch;
        try {
            batch = JsonParser.parseString(body).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(BAD_REQUEST, "body is not a JSON array");
        }
        List<JsonObject> received = new ArrayList<>();
        for (JsonElement e : batch) {
            if (!e.isJsonObject() || str(e.getAsJsonObject(), "eventKey") == null) {
                throw new ApiError(BAD_REQUEST, "every event needs an eventKey");
            }
            received.add(e.getAsJsonObject());
        }
        events.addAll(received);
        return null;
    }

    synchronized JsonObject genUploadAuth(JsonObject b) {
        String ext = str(b, "fileExtensionName");
        String path = "sdk-log/" + UUID.randomUUID() + (ext == null || ext.isEmpty() ? "" : "." + ext);
        String policy = UUID.randomUUID().toString();
        String signature = UUID.randomUUID().toString().replace("-", "");
        pending.put(path, policy + " " + signature);

        JsonObject d = new JsonObject();
        d.addProperty("host", baseUrl + "upload");
        d.addProperty("filePath", path);
        d.addProperty("policy", policy);
        d.addProperty("accessKeyId", "loopback");
        d.addProperty("signature", signature);
        d.addProperty("fileUrl", baseUrl + "files/" + path);
        return d;
    }

    /**
     * Takes the multipart form LogUploader posts (key, policy, AccessKeyId, signature, file) and
     * keeps the file when key, policy and signature match one genUploadAuth answer, once.
     */
    synchronized boolean receiveFile(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return false;
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 maps each byte to one char, so the file bytes survive the round trip.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content);
        }
        String key = parts.get("key");
        String file = parts.get("file");
        String expected = key == null ? null : pending.get(key);
        if (expected == null || file == null || parts.get("AccessKeyId") == null
                || !expected.equals(parts.get("policy") + " " + parts.get("signature"))) {
            return false;
        }
        pending.remove(key);
        files.put(key, file.getBytes(StandardCharsets.ISO_8859_1));
        return true;
    }

    synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    synchronized Map<String, byte[]> files() {
        return new LinkedHashMap<>(files);
    }
}
