// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which is not served; see stubs/README.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A decoded SVGA animation: canvas size, frame rate, frame count, the images by key and the
 * sprites (an image key plus alpha, layout box and transform for every frame). Reads format 2
 * (zlib-deflated protocol buffers, also inside a zip as movie.binary) and format 1 (a zip of
 * movie.spec JSON and PNG files).
 */
public class SVGAVideoEntity {

    /** Where and how one sprite is drawn in one frame. */
    static class Frame {
        float alpha;
        float x;
        float y;
        float width;
        float height;
        /** a, b, c, d, tx, ty of the affine transform. */
        final float[] transform = {1, 0, 0, 1, 0, 0};
    }

    static class Sprite {
        String imageKey;
        final List<Frame> frames = new ArrayList<Frame>();
    }

    float videoWidth;
    float videoHeight;
    int fps = 20;
    int frames;
    final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
    final List<Sprite> sprites = new ArrayList<Sprite>();

    SVGAVideoEntity() {
    }

    static SVGAVideoEntity decode(byte[] data) throws IOException {
        SVGAVideoEntity entity = new SVGAVideoEntity();
        if (data.length >= 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            entity.readZip(data);
        } else {
            entity.readMovie(new ProtoReader(inflate(data)));
        }
        if (entity.frames <= 0 || entity.fps <= 0) {
            throw new IOException("not an SVGA animation");
        }
        return entity;
    }

    private static byte[] inflate(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated SVGA data");
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException("bad SVGA data", e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    private void readZip(byte[] data) throws IOException {
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    String name = entry.getName();
                    files.put(name.substring(name.lastIndexOf('/') + 1), readAll(zip));
                }
            }
        } finally {
            zip.close();
        }
        if (files.containsKey("movie.binary")) {
            readMovie(new ProtoReader(files.get("movie.binary")));
            return;
        }
        byte[] spec = files.get("movie.spec");
        if (spec == null) {
            throw new IOException("SVGA zip without movie.spec");
        }
        try {
            readSpec(new JSONObject(new String(spec, "UTF-8")), files);
        } catch (JSONException e) {
            throw new IOException("bad movie.spec", e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- format 1: JSON ----

    private void readSpec(JSONObject spec, Map<String, byte[]> files) throws JSONException {
        JSONObject movie = spec.getJSONObject("movie");
        JSONObject viewBox = movie.optJSONObject("viewBox");
        if (viewBox != null) {
            videoWidth = (float) viewBox.optDouble("width", 0);
            videoHeight = (float) viewBox.optDouble("height", 0);
        }
        fps = movie.optInt("fps", 20);
        frames = movie.optInt("frames", 0);
        JSONObject imageNames = spec.optJSONObject("images");
        if (imageNames != null) {
            Iterator<String> keys = imageNames.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String file = imageNames.optString(key);
                byte[] png = files.get(file);
                if (png == null) {
                    png = files.get(file + ".png");
                }
                if (png == null) {
                    png = files.get(key + ".png");
                }
                putImage(key, png);
            }
        }
        JSONArray spriteArray = spec.optJSONArray("sprites");
        for (int i = 0; spriteArray != null && i < spriteArray.length(); i++) {
            JSONObject s = spriteArray.getJSONObject(i);
            Sprite sprite = new Sprite();
            sprite.imageKey = s.optString("imageKey", null);
            JSONArray frameArray = s.optJSONArray("frames");
            for (int j = 0; frameArray != null && j < frameArray.length(); j++) {
                JSONObject f = frameArray.getJSONObject(j);
                Frame frame = new Frame();
                frame.alpha = (float) f.optDouble("alpha", 0);
                JSONObject layout = f.optJSONObject("layout");
                if (layout != null) {
                    frame.x = (float) layout.optDouble("x", 0);
                    frame.y = (float) layout.optDouble("y", 0);
                    frame.width = (float) layout.optDouble("width", 0);
                    frame.height = (float) layout.optDouble("height", 0);
                }
                JSONObject t = f.optJSONObject("transform");
                if (t != null) {
                    String[] names = {"a", "b", "c", "d", "tx", "ty"};
                    for (int k = 0; k < names.length; k++) {
                        frame.transform[k] = (float) t.optDouble(names[k], frame.transform[k]);
                    }
                }
                sprite.frames.add(frame);
            }
            sprites.add(sprite);
        }
    }

    private void putImage(String key, byte[] data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            images.put(key, bitmap);
        }
    }

    // ---- format 2: protocol buffers ----

    private void readMovie(ProtoReader r) throws IOException {
        while (r.hasMore()) {
            int tag = r.readTag();
            switch (tag >>> 3) {
                case 2:
                    readParams(r.message());
                    break;
                case 3: {
                    ProtoReader entry = r.message();
                    String key = null;
                    byte[] value = null;
                    while (entry.hasMore()) {
                        int t = entry.readTag();
                        if (t >>> 3 == 1) {
                            key = new String(entry.bytes(), "UTF-8");
                        } else if (t >>> 3 == 2) {
                            value = entry.bytes();
                        } else {
                            entry.skip(t);
                        }
                    }
                    if (key != null) {
                        putImage(key, value);
                    }
                    break;
                }
                case 4:
                    sprites.add(readSprite(r.message()));
                    break;
                // Audio entries are skipped, so a movie plays silently here, unlike the library,
                // which plays its embedded sounds.
                default:
                    r.skip(tag);
            }
        }
    }

    private void readParams(ProtoReader r) throws IOException {
        fps = 20;
        while (r.hasMore()) {
            int tag = r.readTag();
            switch (tag >>> 3) {
                case 1:
                    videoWidth = r.float32();
                    break;
                case 2:
                    videoHeight = r.float32();
                    break;
                case 3:
                    fps = (int) r.varint();
                    break;
                case 4:
                    frames = (int) r.varint();
                    break;
                default:
                    r.skip(tag);
            }
        }
    }

    private Sprite readSprite(ProtoReader r) throws IOException {
        Sprite sprite = new Sprite();
        while (r.hasMore()) {
            int tag = r.readTag();
            if (tag >>> 3 == 1) {
                sprite.imageKey = new String(r.bytes(), "UTF-8");
            } else if (tag >>> 3 == 2) {
                sprite.frames.add(readFrame(r.message()));
            } else {
                // A sprite's matte key is skipped here, so masks are lost; the library keeps it
                // and masks the sprite with that matte.
                r.skip(tag);
            }
        }
        return sprite;
    }

    private Frame readFrame(ProtoReader r) throws IOException {
        Frame frame = new Frame();
        while (r.hasMore()) {
            int tag = r.readTag();
            switch (tag >>> 3) {
                case 1:
                    frame.alpha = r.float32();
                    break;
                case 2: {
                    ProtoReader layout = r.message();
                    while (layout.hasMore()) {
                        int t = layout.readTag();
                        switch (t >>> 3) {
                            case 1: frame.x = layout.float32(); break;
                            case 2: frame.y = layout.float32(); break;
                            case 3: frame.width = layout.float32(); break;
                            case 4: frame.height = layout.float32(); break;
                            default: layout.skip(t);
                        }
                    }
                    break;
                }
                case 3: {
                    ProtoReader t = r.message();
                    float[] m = {0, 0, 0, 0, 0, 0};
                    while (t.hasMore()) {
                        int tt = t.readTag();
                        int field = tt >>> 3;
                        if (field >= 1 && field <= 6) {
                            m[field - 1] = t.float32();
                        } else {
                            t.skip(tt);
                        }
                    }
                    System.arraycopy(m, 0, frame.transform, 0, 6);
                    break;
                }
                // Clip paths and vector shapes of a frame land here and are skipped, so they are
                // never drawn, unlike in the library.
                default:
                    r.skip(tag);
            }
        }
        return frame;
    }

    /** Reads the protocol buffer wire format. */
    static class ProtoReader {
        private final byte[] data;
        private int pos;
        private final int end;

        ProtoReader(byte[] data) {
            this(data, 0, data.length);
        }

        ProtoReader(byte[] data, int start, int end) {
            this.data = data;
            this.pos = start;
            this.end = end;
        }

        boolean hasMore() {
            return pos < end;
        }

        int readTag() throws IOException {
            return (int) varint();
        }

        long varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IOException("truncated varint");
                }
                byte b = data[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IOException("malformed varint");
        }

        float float32() throws IOException {
            if (pos + 4 > end) {
                throw new IOException("truncated float");
            }
            int bits = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16
                    | (data[pos + 3] & 0xff) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        private int length() throws IOException {
            int length = (int) varint();
            if (length < 0 || pos + length > end) {
                throw new IOException("bad length");
            }
            return length;
        }

        byte[] bytes() throws IOException {
            int length = length();
            byte[] out = new byte[length];
            System.arraycopy(data, pos, out, 0, length);
            pos += length;
            return out;
        }

        ProtoReader message() throws IOException {
            int length = length();
            ProtoReader sub = new ProtoReader(data, pos, pos + length);
            pos += length;
            return sub;
        }

        void skip(int tag) throws IOException {
            switch (tag & 7) {
                case 0:
                    varint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2:
                    pos += length();
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IOException("unsupported wire type " + (tag & 7));
            }
        }
    }
}
