package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the multimodal recognition server, on the loopback interface. It speaks the flow
 * manager's line protocol ("audio " + AudioData JSON, "video " + AvData JSON) but cannot recognise
 * speech: each answer's text describes what it received for the segment (seconds of audio, its
 * level, the video frames). It answers a quick "rpl" result once a second of audio has come and a
 * final "apd" result (status 2) when the segment's end (audio status 2) arrives.
 */
public class RecognitionServer implements AutoCloseable {
    private final ServerSocket serverSocket;

    public RecognitionServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "recognition-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * The "host:port" that the flow manager's setting takes.
     */
    public String address() {
        return "localhost:" + serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread session = new Thread(() -> serve(socket), "recognition-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        long samples = 0;
        double sumSquares = 0;
        int frames = 0;
        boolean quickSent = false;
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                int space = line.indexOf(' ');
                String kind = line.substring(0, Math.max(space, 0));
                JsonObject message = JsonParser.parseString(line.substring(space + 1)).getAsJsonObject();
                if ("video".equals(kind)) {
                    frames++;
                    continue;
                }
                JsonArray audio = message.getAsJsonArray("audio");
                for (int i = 0; i + 1 < audio.size(); i += 2) {
                    int sample = (short) ((audio.get(i).getAsInt() & 0xFF) | (audio.get(i + 1).getAsInt() << 8));
                    sumSquares += (double) sample * sample;
                    samples++;
                }
                String sid = message.get("sid").getAsString();
                if (message.get("status").getAsInt() == 2) {
                    answer(out, sid, 2, "apd", describe(samples, sumSquares, frames));
                    return;
                }
                if (!quickSent && samples >= 16000) {
                    quickSent = true;
                    answer(out, sid, 0, "rpl", describe(samples, sumSquares, frames));
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static String describe(long samples, double sumSquares, int frames) {
        double rms = samples == 0 ? 0 : Math.sqrt(sumSquares / samples);
        long dbfs = rms < 1 ? -96 : Math.round(20 * Math.log10(rms / 32768));
        return String.format(Locale.ROOT, "%.2f s speech at %d dBFS, %d video frames",
                samples / 16000.0, dbfs, frames);
    }

    private static void answer(OutputStream out, String sid, int status, String pgs, String text) throws IOException {
        JsonObject avsr = new JsonObject();
        avsr.addProperty("pgs", pgs);
        avsr.addProperty("text", text);
        JsonObject result = new JsonObject();
        result.add("avsr_result", avsr);
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.add("result", result);

        JsonObject pgsResult = new JsonObject();
        pgsResult.addProperty("text", data.toString());
        pgsResult.addProperty("encoding", "utf8");
        pgsResult.addProperty("compress", "raw");
        pgsResult.addProperty("format", "json");
        JsonObject payload = new JsonObject();
        payload.add("mmrec_pgs_result", pgsResult);
        JsonObject header = new JsonObject();
        header.addProperty("status", String.valueOf(status));
        header.addProperty("code", 0);
        header.addProperty("sid", sid);
        header.addProperty("message", "success");
        JsonObject response = new JsonObject();
        response.add("header", header);
        response.add("payload", payload);
        out.write((response + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
