/*
 * Stand-in for the speech service of the speech SDK (AsrClient, AudioUploader): recognition and
 * format conversion of the audio a client posts (/v1/restService/asr), the voice-file register
 * (/v1/restService/mSave) and the converted files (/v1/restService/files/<name>). No speech
 * engine runs here: "recognition" describes the audio it received (length, silence or the pitch
 * of the sound), and conversion decodes Ogg/Speex (the stand-in codec's mu-law packets) or WAV to
 * PCM and writes WAV.
 */
package stubserver;

import com.belle.libsdk.encode.speex.Speex;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The speech service's endpoints, registered as the context {@link #PATH} of the stub server. */
public final class SpeechRoutes {
    public static final String PATH = "/v1/restService/";
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** Voice files registered through mSave: name -> {format, type}. */
    public static final Map<String, String[]> SAVED = new ConcurrentHashMap<>();

    private SpeechRoutes() {
    }

    static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith(PATH + "files/")) {
            byte[] file = FILES.get(path.substring((PATH + "files/").length()));
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "audio/wav");
            return;
        }
        JsonObject answer;
        if (path.equals(PATH + "mSave")) {
            Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
            String name = form.get("file_name");
            if (name == null || name.isEmpty()) {
                answer = fail("file_name missing");
            } else {
                SAVED.put(name, new String[] {form.get("file_format"), form.get("file_type")});
                JsonObject data = new JsonObject();
                data.addProperty("file_name", name);
                data.addProperty("file_id", Integer.toHexString(name.hashCode()));
                answer = ok(data);
            }
        } else if (path.equals(PATH + "asr")) {
            answer = asr(exchange, body);
        } else {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static JsonObject asr(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = multipart(body, type.substring(type.indexOf("boundary=") + 9));
        byte[] audio = parts.get("media_file");
        if (audio == null) {
            return fail("media_file missing");
        }
        int[] rate = new int[1];
        short[] pcm = decode(audio, rate);
        if (pcm == null) {
            return fail("不支持的音频格式");
        }
        String text = describe(pcm, rate[0]);
        String name = Long.toString(System.nanoTime(), 36);
        String toFormat = parts.containsKey("to_format") ? new String(parts.get("to_format"), StandardCharsets.UTF_8) : null;
        if (toFormat != null) {
            if (!toFormat.equals("wav")) {
                return fail("不支持转换为 " + toFormat);
            }
            name += ".wav";
            FILES.put(name, wav(pcm, rate[0]));
        } else {
            name += ".txt";
            FILES.put(name, text.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject data = new JsonObject();
        data.addProperty("asr_result", text);
        data.addProperty("asr_file", name);
        String host = exchange.getRequestHeaders().getFirst("Host");
        data.addProperty("asr_path", "http://" + host + PATH + "files/");
        return ok(data);
    }

    /** PCM of an Ogg/Speex file (the stand-in codec) or a 16-bit WAV file; null for other audio. */
    static short[] decode(byte[] audio, int[] rate) {
        if (startsWith(audio, "RIFF") && audio.length >= 44) {
            ByteBuffer header = ByteBuffer.wrap(audio).order(ByteOrder.LITTLE_ENDIAN);
            rate[0] = header.getInt(24);
            short[] pcm = new short[(audio.length - 44) / 2];
            header.position(44);
            header.asShortBuffer().get(pcm);
            return pcm;
        }
        if (!startsWith(audio, "OggS")) {
            return null;
        }
        List<byte[]> packets = oggPackets(audio);
        if (packets.size() < 2 || !new String(packets.get(0), 0, 8, StandardCharsets.US_ASCII).equals("Speex   ")) {
            return null;
        }
        rate[0] = ByteBuffer.wrap(packets.get(0)).order(ByteOrder.LITTLE_ENDIAN).getInt(36);
        Speex speex = new Speex();
        speex.init();
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        for (byte[] packet : packets.subList(2, packets.size())) {
            short[] frame = new short[packet.length];
            int n = speex.decode(packet, frame, packet.length);
            for (int i = 0; i < n; i++) {
                samples.write(frame[i] & 0xff);
                samples.write((frame[i] >> 8) & 0xff);
            }
        }
        byte[] bytes = samples.toByteArray();
        short[] pcm = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
        return pcm;
    }

    private static List<byte[]> oggPackets(byte[] audio) {
        List<byte[]> packets = new ArrayList<>();
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        int pos = 0;
        while (pos + 27 <= audio.length && startsWith(audio, pos, "OggS")) {
            int segments = audio[pos + 26] & 0xff;
            int data = pos + 27 + segments;
            for (int i = 0; i < segments; i++) {
                int lacing = audio[pos + 27 + i] & 0xff;
                packet.write(audio, data, Math.min(lacing, audio.length - data));
                data += lacing;
                if (lacing < 255) {
                    packets.add(packet.toByteArray());
                    packet.reset();
                }
            }
            pos = data;
        }
        return packets;
    }

    /** What the audio holds: its length, and silence or the pitch of its sound (zero crossings). */
    static String describe(short[] pcm, int rate) {
        double seconds = rate == 0 ? 0 : pcm.length / (double) rate;
        long energy = 0;
        int crossings = 0;
        for (int i = 0; i < pcm.length; i++) {
            energy += (long) pcm[i] * pcm[i];
            if (i > 0 && (pcm[i - 1] < 0) != (pcm[i] < 0)) {
                crossings++;
            }
        }
        String length = String.format(java.util.Locale.ROOT, "%.1f 秒", seconds);
        if (pcm.length == 0 || Math.sqrt(energy / (double) pcm.length) < 100) {
            return "静音 " + length;
        }
        long hertz = Math.round(crossings / 2.0 / seconds / 10) * 10;
        return "声音 " + length + "，音高 " + hertz + " Hz";
    }

    /** A 16-bit mono WAV file of the samples. */
    static byte[] wav(short[] pcm, int rate) {
        ByteBuffer out = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length * 2);
        for (short sample : pcm) {
            out.putShort(sample);
        }
        return out.array();
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            byte[] value = new byte[next - 2 - (headerEnd + 4)];
            System.arraycopy(body, headerEnd + 4, value, 0, value.length);
            parts.put(name, value);
            start = next;
        }
        return parts;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("data", message);
        return answer;
    }

    private static boolean startsWith(byte[] bytes, String text) {
        return startsWith(bytes, 0, text);
    }

    private static boolean startsWith(byte[] bytes, int at, String text) {
        byte[] prefix = text.getBytes(StandardCharsets.US_ASCII);
        return indexOf(bytes, prefix, at) == at;
    }

    private static int indexOf(byte[] bytes, byte[] part, int from) {
        outer:
        for (int i = from; i <= bytes.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (bytes[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
