/*
 * Links the app's resources together with those of the listed AARs, then checks the linked ids
 * against the committed R.java. main runs in a fixed order: it unpacks and gathers library
 * folders, parses R.java, and writes public.xml and id declarations into a fresh copy of
 * src/main/res. It then runs aapt package, parses aapt dump, and compares the result with R.java
 * before any bytes are changed. Only after that comparison does it rewrite the generated library R
 * sources and the .ap_ through swapTable and swapXml. Finally it writes the Robolectric config.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step (run by Maven with `java`): unpacks the AARs that target/aars.txt lists, links the app's
 * and the AARs' resources with Debian's aapt so that every resource that ships gets the id the committed
 * R.java gives it, and fails the build when one differs.
 *
 * aapt1 insists that type 0x01 is attr, while R.java has anim there: anim is linked at 0x03 and the two
 * type ids are swapped afterwards in resources.arsc, in every compiled XML of the .ap_ and in the
 * libraries' R classes.
 *
 * Arguments: project dir, build dir, framework-res.apk, app package.
 */
public class LinkResources {

    /**
     * Each match sets the current type for the field lines that follow it in R.java.
     */
    static final Pattern R_CLASS = Pattern.compile("public static final class (\\w+)");
    /**
     * Captures the field name and its hex literal; the value is parsed as an unsigned hex int.
     */
    static final Pattern R_FIELD = Pattern.compile("public static final int (\\w+) = (0x[0-9a-fA-F]+);");
    /**
     * Only these element names count as shipped values, so attr, id, declare-styleable and item
     * elements never add a name here.
     */
    static final Pattern VALUE = Pattern.compile("<(string|color|style|dimen|bool|integer|array|string-array|plurals)\\s+name=\"([^\"]+)\"");
    /**
     * Captures the id, the type and the entry name from the "pkg:type/name:" part of each aapt
     * dump line.
     */
    static final Pattern DUMP = Pattern.compile("spec resource (0x[0-9a-f]{8}) [^:]+:(\\w+)/([^:\\s]+):");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        String framework = args[2];
        String pkg = args[3];

        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        Set<String> libraryIds = new java.util.TreeSet<>();

        // aars.txt holds AAR paths joined by the platform path separator. The unpack folder is the
        // file name without ".aar".
        for (String aar : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            if (aar.isBlank()) continue;
            Path dir = target.resolve("aar").resolve(Path.of(aar).getFileName().toString().replace(".aar", ""));
            // Unpacking runs only when the folder is missing, so an existing folder is reused as
            // it is.
            if (!Files.exists(dir)) {
                unzip(Files.newInputStream(Path.of(aar)), dir);
                unpackJars(dir, classes);
                fixLibraryValues(dir.resolve("res"));
            }
            Path rTxt = dir.resolve("R.txt");
            // Only AARs with a res folder and a non-empty R.txt take part. Each R.txt line reads
            // "int type name value", so p[1] is the type and p[2] the name. The TreeSet sorts the
            // ids and drops duplicates.
            if (Files.exists(dir.resolve("res")) && Files.exists(rTxt) && Files.size(rTxt) > 0) {
                resDirs.add(dir.resolve("res").toString());
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
                for (String line : Files.readAllLines(rTxt)) {
                    String[] p = line.split(" ");
                    if (p.length >= 3 && p[1].equals("id")) libraryIds.add(p[2]);
                }
            }
        }

        // The committed R class: type -> name -> id.
        Path rJava = base.resolve("src/main/java").resolve(pkg.replace('.', '/')).resolve("R.java");
        // Keeps R.java's class order, with names sorted within each type.
        Map<String, Map<String, Integer>> committed = new LinkedHashMap<>();
        String type = null;
        // type carries over from the last class header to every field line after it.
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = R_CLASS.matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = R_FIELD.matcher(line);
            if (f.find()) committed.computeIfAbsent(type, k -> new TreeMap<>())
                    .put(f.group(1), Integer.parseUnsignedInt(f.group(2).substring(2), 16));
        }

        // The app's resources, with public.xml pinning what ships and the ids declared.
        Path res = target.resolve("res");
        // The folder is rebuilt from src/main/res on each run, which also keeps copy() from
        // hitting existing files.
        delete(res);
        copy(base.resolve("src/main/res"), res);
        // Computed before public.xml and ids_pinned.xml are written, so those generated files
        // never count as shipped.
        Map<String, Set<String>> shipped = shipped(res);
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, Integer>> t : committed.entrySet()) {
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                // Style fields are mapped back to their dotted XML name. The result is null when
                // no shipped style matches.
                String name = t.getKey().equals("style") ? styleName(shipped.get("style"), e.getKey()) : e.getKey();
                // Ids are declared and then fall through to be pinned, even when no file defines
                // them. Every other type is pinned only when it ships.
                if (t.getKey().equals("id")) {
                    ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                } else if (name == null || !shipped.getOrDefault(t.getKey(), Set.of()).contains(name)) {
                    continue;
                }
                // Anim is pinned at aapt's type 3, for example 0x7f010005 becomes 0x7f030005.
                int id = t.getKey().equals("anim") ? swap(e.getValue()) : e.getValue();
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t.getKey(), name, id));
            }
        }
        Files.createDirectories(res.resolve("values"));
        Files.writeString(res.resolve("values/public.xml"), pub + "</resources>\n");
        Files.writeString(res.resolve("values/ids_pinned.xml"), ids + "</resources>\n");

        // Material refers to ids of other libraries before they are declared: declare them all last.
        Path libIds = target.resolve("aar-ids");
        delete(libIds);
        Files.createDirectories(libIds.resolve("values"));
        StringBuilder lib = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : libraryIds) lib.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(libIds.resolve("values/ids.xml"), lib + "</resources>\n");

        Path gen = target.resolve("generated-sources/r");
        delete(gen);
        Files.createDirectories(gen);
        Path apk = target.resolve("app.ap_");
        // -m writes R sources into package folders under -J, and --auto-add-overlay lets the later
        // -S folders add new resources. The app's res is the first -S folder, the AAR folders
        // follow, and the library ids come last.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", framework, "-S", res.toString()));
        for (String dir : resDirs) cmd.addAll(List.of("-S", dir));
        cmd.addAll(List.of("-S", libIds.toString(), "-F", apk.toString(), "-J", gen.toString()));
        if (Files.isDirectory(base.resolve("src/main/assets")))
            cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        // The app package is removed so that --extra-packages, colon-joined, names only the
        // library packages that need their own R class.
        packages.remove(pkg);
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        run(cmd);

        // Every committed id of a resource that ships must be the linked one.
        Map<String, Integer> linked = new TreeMap<>();
        // Dumped ids are swapped back to R.java's numbering before they are stored, for example
        // anim/x at 0x7f030002 is kept as 0x7f010002.
        Matcher d = DUMP.matcher(output(List.of("aapt", "dump", "resources", apk.toString())));
        while (d.find()) linked.put(d.group(2) + "/" + d.group(3), swap(Integer.parseUnsignedInt(d.group(1).substring(2), 16)));
        List<String> wrong = new ArrayList<>();
        for (Map.Entry<String, Map<String, Integer>> t : committed.entrySet()) {
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                String name = t.getKey().equals("style") ? styleName(shipped.get("style"), e.getKey()) : e.getKey();
                // Resources missing from the dump, or styles with no shipped name, are skipped
                // rather than reported.
                Integer id = name == null ? null : linked.get(t.getKey() + "/" + name);
                if (id != null && !id.equals(e.getValue()))
                    wrong.add(String.format("%s/%s: R.java 0x%08x, linked 0x%08x", t.getKey(), name, e.getValue(), id));
            }
        }
        if (!wrong.isEmpty()) throw new IllegalStateException("Resource ids differ from R.java:\n" + String.join("\n", wrong));

        // The committed R.java stays the app's R class; the libraries' R classes get the swapped ids.
        Files.deleteIfExists(gen.resolve(pkg.replace('.', '/')).resolve("R.java"));
        try (Stream<Path> files = Files.walk(gen)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                // Matches lowercase 0x7f01 and 0x7f03 literals and swaps the type digit, for
                // example 0x7f030004 becomes 0x7f010004.
                Matcher m = Pattern.compile("0x7f0([13])([0-9a-f]{4})").matcher(Files.readString(f));
                Files.writeString(f, m.replaceAll(r -> "0x7f0" + (r.group(1).equals("1") ? "3" : "1") + r.group(2)));
            }
        }
        // Must follow the dump comparison, which assumes aapt's numbering in the .ap_.
        swapApk(apk);

        // Robolectric finds the linked resources, the manifest and the package through this file.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        // Written under test-classes at the package path, so the file ends up on the test
        // classpath.
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk.toAbsolutePath()
                + "\nandroid_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_merged_assets=" + base.resolve("src/main/assets").toAbsolutePath()
                + "\nandroid_custom_package=" + pkg + "\n");
    }

    /** A style's R field name is its XML name with dots as underscores. */
    static String styleName(Set<String> styles, String field) {
        // A linear scan that returns null when there are no styles or no name matches. If two
        // styles map to the same field, the first in shipped order wins.
        if (styles == null) return null;
        for (String s : styles) if (s.replace('.', '_').equals(field)) return s;
        return null;
    }

    /** type -> names of the resources in a res folder. */
    static Map<String, Set<String>> shipped(Path res) throws IOException {
        Map<String, Set<String>> out = new TreeMap<>();
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(Files::isRegularFile).toList()) {
                // Qualifiers are dropped from the folder name, so "drawable-hdpi" gives
                // "drawable".
                String type = f.getParent().getFileName().toString().split("-")[0];
                String file = f.getFileName().toString();
                if (type.equals("values")) {
                    Matcher m = VALUE.matcher(Files.readString(f));
                    while (m.find()) {
                        // string-array is recorded as array, the type its R field uses.
                        String t = m.group(1).equals("string-array") ? "array" : m.group(1);
                        out.computeIfAbsent(t, k -> new LinkedHashSet<>()).add(m.group(2));
                    }
                } else {
                    // The name runs up to the first dot, so "icon.9.png" gives "icon". A file
                    // without a dot makes substring throw.
                    out.computeIfAbsent(type, k -> new LinkedHashSet<>()).add(file.substring(0, file.indexOf('.')));
                }
            }
        }
        return out;
    }

    /**
     * Exchanges types 1 and 3 of package 0x7f and keeps the entry index, for example 0x7f01002a
     * becomes 0x7f03002a and back again. Every other id is returned unchanged, so calling it twice
     * returns the input.
     */
    static int swap(int id) {
        int type = id >>> 16;
        if (type == 0x7f01) return 0x7f030000 | (id & 0xffff);
        if (type == 0x7f03) return 0x7f010000 | (id & 0xffff);
        return id;
    }

    /** Res_value: size, res0, dataType, data. References and attribute references carry ids. */
    static void swapValue(ByteBuffer b, int at) {
        // Data types 0x01 and 0x02 are references and attribute references, and 0x07 and 0x08 are
        // their dynamic forms.
        int dataType = b.get(at + 3) & 0xff;
        if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08)
            b.putInt(at + 4, swap(b.getInt(at + 4)));
    }

    /**
     * Reads a little-endian unsigned 16-bit value at an absolute offset.
     */
    static int u16(ByteBuffer b, int at) {
        return b.getShort(at) & 0xffff;
    }

    static void swapTable(ByteBuffer b) {
        // Walks the top-level chunks after the table header, using the header size at +2, the
        // total size at +4 and each chunk's size at +4. Only package chunks (0x0200) are changed.
        for (int p = u16(b, 2); p < b.getInt(4); p += b.getInt(p + 4)) {
            if (u16(b, p) != 0x0200) continue;
            int end = p + b.getInt(p + 4);
            // The type names: index 0 is type 1, index 2 is type 3.
            int pool = p + b.getInt(p + 268);
            // Exchanging the first and third string offsets swaps the names of types 1 and 3,
            // which needs at least three type strings.
            int offsets = pool + u16(b, pool + 2);
            int first = b.getInt(offsets);
            b.putInt(offsets, b.getInt(offsets + 8));
            b.putInt(offsets + 8, first);
            // Child chunks start after the package header. Type spec chunks (0x0202) only need
            // their id byte at +8 changed, where 4 - id maps 1 to 3 and 3 to 1.
            for (int c = p + u16(b, p + 2); c < end; c += b.getInt(c + 4)) {
                int chunk = u16(b, c);
                if (chunk != 0x0201 && chunk != 0x0202) continue;
                int typeId = b.get(c + 8) & 0xff;
                if (typeId == 1 || typeId == 3) b.put(c + 8, (byte) (4 - typeId));
                if (chunk == 0x0202) continue;
                // entryCount is at +12 and entriesStart at +16. The offset array follows the chunk
                // header, and -1 marks an entry absent in that configuration.
                int count = b.getInt(c + 12);
                int entries = c + b.getInt(c + 16);
                for (int i = 0; i < count; i++) {
                    int offset = b.getInt(c + u16(b, c + 2) + 4 * i);
                    if (offset == -1) continue;
                    int e = entries + offset;
                    // Without the complex flag, the entry holds one Res_value right after its
                    // header, whose size is at e.
                    if ((u16(b, e + 2) & 0x0001) == 0) {
                        swapValue(b, e + u16(b, e));
                        continue;
                    }
                    // A complex entry holds a parent reference at +8 and a count at +12, followed
                    // by 12-byte maps, each an attribute id and a Res_value.
                    b.putInt(e + 8, swap(b.getInt(e + 8)));
                    int map = e + u16(b, e);
                    for (int j = 0; j < b.getInt(e + 12); j++, map += 12) {
                        b.putInt(map, swap(b.getInt(map)));
                        swapValue(b, map + 4);
                    }
                }
            }
        }
    }

    static void swapXml(ByteBuffer b) {
        // Walks the chunks after the XML header in the same way as swapTable.
        for (int p = u16(b, 2); p < b.getInt(4); p += b.getInt(p + 4)) {
            int chunk = u16(b, p);
            int body = p + u16(b, p + 2);
            if (chunk == 0x0180) {
                // The resource map is a plain array of attribute ids that runs to the end of the
                // chunk.
                for (int q = body; q < p + b.getInt(p + 4); q += 4) b.putInt(q, swap(b.getInt(q)));
            } else if (chunk == 0x0102) {
                // A start element gives its attribute start at +8, the attribute size at +10 and
                // the count at +12. Each attribute's typed value sits 12 bytes in.
                for (int i = 0; i < u16(b, body + 12); i++)
                    swapValue(b, body + u16(b, body + 8) + i * u16(b, body + 10) + 12);
            } else if (chunk == 0x0104) {
                // A CDATA chunk carries one typed value after its string index.
                swapValue(b, body + 4);
            }
        }
    }

    static void swapApk(Path apk) throws IOException {
        // Written to a sibling file and then moved over the .ap_, since the ZipFile is still
        // reading it.
        Path out = apk.resolveSibling("app.swapped");
        try (ZipFile zip = new ZipFile(apk.toFile());
             ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                // Edits are made in place within data, so entry lengths never change.
                byte[] data = zip.getInputStream(entry).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (entry.getName().equals("resources.arsc")) swapTable(b);
                else if (entry.getName().endsWith(".xml") && data.length > 8 && u16(b, 0) == 0x0003) swapXml(b);
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setMethod(entry.getMethod());
                // A STORED entry needs its size and CRC set before putNextEntry, while deflated
                // ones are computed by the stream.
                if (entry.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                zos.putNextEntry(copy);
                zos.write(data);
                zos.closeEntry();
            }
        }
        Files.move(out, apk, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** aapt1 reads `<item type="id">`, not `<id>`, and no format on a redeclared android: attr. */
    static void fixLibraryValues(Path res) throws IOException {
        // Only .xml files in values* folders are read, and a file is rewritten only when a
        // replacement changed it.
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).toList()) {
                String xml = Files.readString(f);
                String fixed = xml.replaceAll("<id name=", "<item type=\"id\" name=")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                if (!fixed.equals(xml)) Files.writeString(f, fixed);
            }
        }
    }

    static void unpackJars(Path aar, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
        if (Files.isDirectory(aar.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(aar.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) unzip(Files.newInputStream(jar), classes);
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // META-INF is skipped except for META-INF/services. Entries whose normalised path
                // falls outside dir are skipped too.
                if (e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/")) continue;
                Path to = dir.resolve(e.getName()).normalize();
                if (!to.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(to);
                } else {
                    Files.createDirectories(to.getParent());
                    Files.write(to, zip.readAllBytes());
                }
            }
        }
    }

    static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : files.toList()) {
                // Uses the string form of the relative path so it can be resolved against a
                // different root. Files.copy without options throws when the destination exists.
                Path dest = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(dest);
                else Files.copy(f, dest);
            }
        }
    }

    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // The reverse order puts children before their parents, so each folder is empty by the
            // time it is deleted.
            for (Path f : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // Output goes straight to this process's console, and the error message names only the
        // first two words of the command.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
    }

    static String output(List<String> cmd) throws IOException, InterruptedException {
        // stderr is merged into stdout and read to the end before waitFor, so the child cannot
        // block on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.getInputStream().transferTo(out);
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
        return out.toString(StandardCharsets.UTF_8);
    }
}
