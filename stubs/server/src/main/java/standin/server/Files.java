// Stands in for the app's backend, which can't be had: keeps uploaded pictures and serves them back by URL.
package standin.server;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** Pictures arrive as base64 form fields; each is kept and served at GET /files/{name}. */
class Files {
    private final StandInServer server;
    private final Map<String, byte[]> stored = new HashMap<>();

    Files(StandInServer server) {
        this.server = server;
        server.open("GET /files/{name}", req -> {
            byte[] bytes = stored.get(req.var("name"));
            if (bytes == null) {
                return StandInServer.Reply.json(404, StandInServer.error(404, 404, "not found"));
            }
            return new StandInServer.Reply(200, contentType(bytes), bytes);
        });
    }

    /** Keeps the picture and gives the URL that serves it. */
    String saveBase64(String encoded) throws ApiError {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(encoded);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, 4002, "图片格式错误");
        }
        byte[] id = new byte[8];
        StandInServer.RANDOM.nextBytes(id);
        String name = StandInServer.hex(id) + (contentType(bytes).equals("image/png") ? ".png" : ".jpg");
        stored.put(name, bytes);
        return "http://127.0.0.1:" + server.apiPort() + "/files/" + name;
    }

    private static String contentType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
