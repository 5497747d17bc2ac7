/*
 * Stand-in for the app's servers (stubs/server): the files of static.lorvotra.example that the data
 * links to. /img/...png is a solid-colour PNG made in memory (colour from the path, size from a
 * "-WxH" suffix, else 96x96); /apk/<game id>.apk is 300 KB of bytes fixed by the id, served with
 * Range support (206 + Content-Range) so a paused download resumes; /h5/... is a small HTML page.
 */
package com.lorvotra.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class StaticFiles {

    static final int APK_SIZE = 300 * 1024;
    private static final Pattern SIZE = Pattern.compile(".*-(\\d{1,4})x(\\d{1,4})\\.png");
    private static final Pattern APK = Pattern.compile("/apk/(\\d+)\\.apk");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private StaticFiles() {
    }

    static StubServer.Raw serve(String path, String range) {
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            byte[] png = CACHE.computeIfAbsent(path, StaticFiles::png);
            StubServer.Raw raw = new StubServer.Raw("image/png", png);
            raw.headers.put("Cache-Control", "max-age=86400");
            return raw;
        }
        Matcher apk = APK.matcher(path);
        if (apk.matches() && isLinked(path)) {
            byte[] body = CACHE.computeIfAbsent(path, p -> apk(Long.parseLong(apk.group(1))));
            return ranged(body, range, "application/vnd.android.package-archive");
        }
        if (path.startsWith("/h5/") && path.endsWith(".html")) {
            return StubServer.html("游戏大厅", "<p>" + path + "</p>");
        }
        StubServer.Raw raw = new StubServer.Raw("text/plain; charset=utf-8",
                "not found".getBytes(StandardCharsets.UTF_8));
        raw.status = 404;
        return raw;
    }

    /** Only APKs some game links to exist. */
    @SuppressWarnings("unchecked")
    private static boolean isLinked(String path) {
        Map<String, Object> root = Store.root();
        synchronized (root) {
            for (Map<String, Object> g : (List<Map<String, Object>>) Store.data().get("games")) {
                if (Store.str(g.get("url")).endsWith(path)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The whole body (200) or one byte range of it (206); an unsatisfiable range gets 416. */
    static StubServer.Raw ranged(byte[] body, String range, String type) {
        int total = body.length;
        StubServer.Raw raw;
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            raw = new StubServer.Raw(type, body);
        } else {
            long start;
            long end;
            if (m.group(1).isEmpty()) {
                long suffix = Long.parseLong(m.group(2));
                start = Math.max(0, total - suffix);
                end = total - 1;
            } else {
                start = Long.parseLong(m.group(1));
                end = m.group(2).isEmpty() ? total - 1 : Math.min(total - 1, Long.parseLong(m.group(2)));
            }
            if (start >= total || start > end) {
                raw = new StubServer.Raw(type, new byte[0]);
                raw.status = 416;
                raw.headers.put("Content-Range", "bytes */" + total);
            } else {
                byte[] part = new byte[(int) (end - start + 1)];
                System.arraycopy(body, (int) start, part, 0, part.length);
                raw = new StubServer.Raw(type, part);
                raw.status = 206;
                raw.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + total);
            }
        }
        raw.headers.put("Accept-Ranges", "bytes");
        raw.headers.put("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
        return raw;
    }

    /** Bytes fixed by the id: a zip-like header, then a xorshift stream. */
    static byte[] apk(long id) {
        byte[] b = new byte[APK_SIZE];
        long x = 0x9E3779B97F4A7C15L ^ (id * 0xBF58476D1CE4E5B9L);
        for (int i = 0; i < b.length; i++) {
            x ^= x << 13;
            x ^= x >>> 7;
            x ^= x << 17;
            b[i] = (byte) x;
        }
        b[0] = 'P';
        b[1] = 'K';
        b[2] = 3;
        b[3] = 4;
        return b;
    }

    static byte[] png(String path) {
        int w = 96;
        int h = 96;
        Matcher m = SIZE.matcher(path);
        if (m.matches()) {
            w = Math.max(1, Math.min(1280, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(1280, Integer.parseInt(m.group(2))));
        }
        String hash = Store.md5(path);
        int r = Integer.parseInt(hash.substring(0, 2), 16);
        int g = Integer.parseInt(hash.substring(2, 4), 16);
        int bl = Integer.parseInt(hash.substring(4, 6), 16);
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + w * 3);
            raw[row] = 0;
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) r;
                raw[row + 2 + x * 3] = (byte) g;
                raw[row + 3 + x * 3] = (byte) bl;
            }
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", z.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
