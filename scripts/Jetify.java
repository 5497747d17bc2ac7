/*
 * Rewrites every .class file under the directory given as the first argument. Each file is parsed
 * only as far as its constant pool, and every Utf8 entry has the MAP prefixes replaced. A file is
 * overwritten only when some entry changed. Only string contents change, while the number and
 * order of pool entries stay the same, so every index elsewhere in the class still points at the
 * right entry.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build step: the refresh-layout kernel AAR still names the old support-library classes. This
 * rewrites those names in its class files' constant pools to the AndroidX classes on the class path.
 * Usage: java scripts/Jetify.java <dir of class files>
 */
public class Jetify {
    /**
     * Entries are applied in insertion order, so a full class name must come before its package
     * prefix. If the view/ entry ran first, android/support/v4/view/ViewPager would become
     * androidx/core/view/ViewPager, and the ViewPager entry would no longer match.
     */
    static final Map<String, String> MAP = new LinkedHashMap<>();
    static {
        MAP.put("android/support/annotation/", "androidx/annotation/");
        MAP.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
        MAP.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        MAP.put("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat");
        MAP.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        MAP.put("android/support/v4/view/", "androidx/core/view/");
        MAP.put("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView");
        MAP.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
    }

    public static void main(String[] args) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(Paths.get(args[0]))) {
            files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path p : files) {
            byte[] out = rewrite(Files.readAllBytes(p));
            if (out != null) {
                Files.write(p, out);
            }
        }
    }

    /** Returns the rewritten class file, or null when it names no support class. */
    static byte[] rewrite(byte[] in) throws IOException {
        DataInputStream r = new DataInputStream(new java.io.ByteArrayInputStream(in));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(bytes);
        w.writeInt(r.readInt());
        w.writeShort(r.readUnsignedShort());
        w.writeShort(r.readUnsignedShort());
        // Pool entries are numbered from 1 up to count minus 1.
        int count = r.readUnsignedShort();
        w.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = r.readUnsignedByte();
            w.writeByte(tag);
            switch (tag) {
                case 1:
                    // readUTF and writeUTF use the same two-byte-length modified UTF-8 as a Utf8
                    // entry, and writeUTF recomputes the length for the replaced text.
                    String s = r.readUTF();
                    String t = s;
                    for (Map.Entry<String, String> e : MAP.entrySet()) {
                        t = t.replace(e.getKey(), e.getValue());
                    }
                    changed |= !t.equals(s);
                    w.writeUTF(t);
                    break;
                // These entries hold one two-byte index: Class, String, MethodType, Module and
                // Package.
                case 7: case 8: case 16: case 19: case 20:
                    w.writeShort(r.readUnsignedShort());
                    break;
                case 15:
                    w.writeByte(r.readUnsignedByte());
                    w.writeShort(r.readUnsignedShort());
                    break;
                // These entries carry four bytes of payload: Integer, Float, the three member
                // refs, NameAndType, Dynamic and InvokeDynamic.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    w.writeInt(r.readInt());
                    break;
                case 5: case 6:
                    w.writeLong(r.readLong());
                    // Long and Double take two pool slots, so the next number is skipped.
                    i++;
                    break;
                default:
                    throw new IOException("unknown constant tag " + tag);
            }
        }
        if (!changed) {
            return null;
        }
        // Copies the rest of the class unchanged after the pool.
        r.transferTo(w);
        w.flush();
        return bytes.toByteArray();
    }
}
