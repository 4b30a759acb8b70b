// Part of the back-end stand-in (see StubServer): the recognition service that OcrActivity,
// ShowActivity and DiscernActivity post to (android_ocr Constant.OCR_URL). Recognising a document
// is what no served package does, so this is a plain stand-in: it takes the multipart upload and
// answers with what it can tell from it (the document of that address, the side asked for, the
// picture's file name and size) as JSON text, which the screens show; an upload without the picture
// is refused with an error status.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class PushApi {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    static void register(StubServer server) {
        for (JsonElement e : server.store.list("ocrDocuments")) {
            final JsonObject document = e.getAsJsonObject();
            server.on("/" + document.get("path").getAsString(), r -> recognise(document, r));
        }
    }

    private static Object recognise(JsonObject document, StubServer.Request r) throws IOException {
        Map<String, String> values = new HashMap<>();
        Map<String, String> files = new HashMap<>();
        String type = r.headers.getOrDefault("content-type", "");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        // ISO-8859-1 keeps one char a byte, so the picture's bytes come back whole
        for (String part : new String(r.bytes, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            Matcher file = FILE.matcher(part.substring(0, head));
            values.put(name.group(1), value);
            if (file.find()) files.put(name.group(1), file.group(1));
        }
        String image = document.get("image").getAsString();
        BufferedImage picture = files.containsKey(image)
                ? ImageIO.read(new ByteArrayInputStream(values.get(image).getBytes(StandardCharsets.ISO_8859_1))) : null;
        if (picture == null) {
            throw new IllegalArgumentException("no picture in " + image);
        }
        JsonObject data = new JsonObject();
        data.addProperty("ret", 0);
        data.addProperty("document", document.get("name").getAsString());
        if (document.has("sides")) {
            data.addProperty("side", document.getAsJsonArray("sides").get(Integer.parseInt(values.get("type"))).getAsString());
        }
        data.addProperty("file", files.get(image));
        data.addProperty("size", picture.getWidth() + "x" + picture.getHeight());
        // the screens read the answer as one JSON string (their RestTemplate has only Jackson to read with)
        return new JsonPrimitive(data.toString());
    }
}
