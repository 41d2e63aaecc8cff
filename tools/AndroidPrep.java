// Build step run by Maven (exec-maven-plugin, generate-sources) with the JDK's single-file launcher.
// Maven puts no AAR on a class path and Debian's aapt 1 rejects parts of current library res, so this:
//  1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes (test AARs: target/test-classes);
//  2. copies each library's res, mended for aapt 1, and compiles them with the app's res and manifest
//     into target/resources.ap_ (for Robolectric);
//  3. writes each library's R class from its R.txt with the ids of that aapt run.
// Usage: java tools/AndroidPrep.java <basedir>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    /**
     * Both are set once at the start of main; target is base/target, and every input and output
     * path below is resolved against it.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        // With no argument the current directory is the base; making it absolute gives aapt full
        // paths.
        base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath();
        target = base.resolve("target");
        // The empty stamp file marks a finished run; main writes it only as its last step, so any
        // failure before that makes the next run unzip classes and run aapt again.
        Path stamp = target.resolve("aars.done");
        // Each list holds only the .aar files of that directory, sorted by name, or is empty when
        // the directory is missing.
        List<Path> mainAars = list(target.resolve("aars-main")), testAars = list(target.resolve("aars-test"));
        // Classes are unzipped only while no stamp exists; REPLACE_EXISTING in unzipJar lets a
        // repeated run overwrite the earlier copies.
        if (!Files.exists(stamp)) {
            for (Path aar : mainAars) unzipClasses(aar, target.resolve("classes"));
            for (Path aar : testAars) unzipClasses(aar, target.resolve("test-classes"));
        }
        Path ap = target.resolve("resources.ap_");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");
        // Returns early when a previous run finished and resources.ap_ is newer than every file
        // under the app's res, manifest and assets; e.g. ap written at time 2000 with newest
        // source at 1500 skips all work. Only these three roots are compared.
        if (Files.exists(stamp) && Files.exists(ap) && newest(appRes, manifest, assets) < Files.getLastModifiedTime(ap).toMillis()) return;

        Path libRes = target.resolve("lib-res");
        // Clearing lib-res first keeps res copied by an earlier run, from an AAR that is gone now,
        // from reaching aapt.
        deleteTree(libRes);
        // The TreeMap keeps packages sorted; AARs sharing one package pool their R.txt lines into
        // one list, so a single R class is written for them.
        Map<String, List<String>> libSymbols = new TreeMap<>(); // package -> lines of its R.txt
        // The Java that -J writes is not used; only the text symbols in r-symbols feed writeR.
        List<String> aaptArgs = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "--min-sdk-version", "21", "--target-sdk-version", "34", "-F", ap.toString(),
                "--output-text-symbols", target.resolve("r-symbols").toString(),
                "-J", target.resolve("r-unused").toString(), "-A", assets.toString(), "-S", appRes.toString()));
        // Only main AARs add res and R classes; test AARs contribute classes alone.
        for (Path aar : mainAars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                String pkg = manifestPackage(zip);
                ZipEntry rtxt = zip.getEntry("R.txt");
                // An AAR without a manifest package or R.txt still has its res compiled but gets
                // no R class.
                if (pkg != null && rtxt != null)
                    libSymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).addAll(lines(zip, rtxt));
                // Each AAR gets its own folder named after the file, e.g. core-1.0.aar goes to
                // lib-res/core-1.0/res.
                Path dir = libRes.resolve(aar.getFileName().toString().replace(".aar", "")).resolve("res");
                // A -S is added only when copyRes wrote at least one file.
                if (copyRes(zip, dir)) aaptArgs.addAll(List.of("-S", dir.toString()));
            }
        }
        // Runs after every AAR is copied, since a macro defined in one library may be used in
        // another.
        inlineMacros(libRes);
        // aapt writes into these directories, so they must exist before it starts.
        Files.createDirectories(target.resolve("r-symbols"));
        Files.createDirectories(target.resolve("r-unused"));
        // inheritIO shows aapt's messages in the Maven log.
        Process p = new ProcessBuilder(aaptArgs).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> ids = new HashMap<>(); // "type name" -> value
        // Each line reads "<javaType> <resType> <name> <value>"; the split limit of 4 keeps a
        // styleable array value such as "{ a, b }" whole in f[3], and the key becomes e.g. "string
        // title".
        for (String l : Files.readAllLines(target.resolve("r-symbols/R.txt"))) {
            String[] f = l.split(" ", 4);
            ids.put(f[1] + " " + f[2], f[3]);
        }
        Path gen = target.resolve("generated-sources/r");
        for (Map.Entry<String, List<String>> e : libSymbols.entrySet()) {
            String pkg = e.getKey();
            // A package that already has an R.java under src/main/java gets none generated, so two
            // classes of that name never meet.
            if (Files.exists(base.resolve("src/main/java/" + pkg.replace('.', '/') + "/R.java"))) continue; // checked in
            writeR(pkg, e.getValue(), ids, gen.resolve(pkg.replace('.', '/') + "/R.java"));
        }
        Files.writeString(stamp, "");
    }

    /**
     * Takes only names and kinds from the library's R.txt and every value from the shared aapt
     * run, so the fields match the ids packed in resources.ap_.
     */
    static void writeR(String pkg, List<String> symbols, Map<String, String> ids, Path out) throws IOException {
        Map<String, Set<String>> byType = new TreeMap<>();
        for (String l : symbols) {
            String[] f = l.split(" ", 4);
            // Lines with fewer than four fields are dropped; the TreeSet sorts entries and merges
            // duplicates from pooled AARs, e.g. "int[] styleable Foo <value>" is stored as "int[]
            // Foo" under styleable.
            if (f.length == 4) byType.computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[0] + " " + f[2]);
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Set<String>> t : byType.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String s : t.getValue()) {
                String[] f = s.split(" ");
                String v = ids.get(t.getKey() + " " + f[1]);
                // copyRes renames android:lStar to the library's own lStar, so aapt reports
                // Foo_lStar where the library's R.txt lists Foo_android_lStar.
                if (v == null) v = ids.get(t.getKey() + " " + f[1].replace("_android_lStar", "_lStar")); // see copyRes
                // Symbols the shared run did not produce, such as ones found only in skipped -v
                // folders, are left out instead of given a wrong value.
                if (v == null) continue;
                sb.append("    public static ").append(f[0].equals("int[]") ? "int[]" : "int").append(' ')
                  .append(f[1]).append(" = ").append(v).append(";\n");
            }
            sb.append("  }\n");
        }
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.append("}\n").toString());
    }

    // Copies res/ of an AAR, mended for aapt 1; returns false when the AAR has none.
    static boolean copyRes(ZipFile zip, Path dir) throws IOException {
        boolean any = false;
        Set<String> ids = new TreeSet<>();
        // Matches both @id/x and @+id/x and captures x.
        Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        for (ZipEntry ze : Collections.list(zip.entries())) {
            String n = ze.getName();
            if (!n.startsWith("res/") || ze.isDirectory()) continue;
            // The folder is the second path part, e.g. values-v21 for res/values-v21/styles.xml.
            String folder = n.split("/")[1];
            Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
            // Folders qualified above v29, e.g. layout-v31, are skipped whole; unqualified folders
            // and v29 or lower are copied.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
            any = true;
            // Strips "res/" so files keep their subfolders under dir.
            Path out = dir.resolve(n.substring(4));
            Files.createDirectories(out.getParent());
            byte[] data = zip.getInputStream(ze).readAllBytes();
            if (n.endsWith(".xml")) {
                String s = new String(data, "UTF-8");
                Matcher m = idRef.matcher(s);
                while (m.find()) ids.add(m.group(1));
                if (folder.startsWith("values")) s = mendValues(s);
                // The framework attribute becomes the library's own lStar; xmlns:app is placed
                // before xmlns:android only when missing, so the app: prefix resolves. A file
                // without xmlns:android gets no declaration.
                if (s.contains("android:lStar")) {
                    s = s.replace("?android:attr/lStar", "?attr/lStar").replace("android:lStar", "app:lStar");
                    if (!s.contains("xmlns:app=")) s = s.replaceFirst("xmlns:android=", "xmlns:app=\"http://schemas.android.com/apk/res-auto\" xmlns:android=");
                }
                data = s.getBytes("UTF-8");
            }
            Files.write(out, data);
        }
        if (!ids.isEmpty()) { // ids that layouts use before they are defined
            Files.createDirectories(dir.resolve("values"));
            Files.writeString(dir.resolve("values/aapt1_ids.xml"), "<resources>\n" + ids.stream()
                    .map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
        }
        return any;
    }

    /**
     * Applies regex rewrites in order: <id name="x"/> becomes <item type="id" name="x"/>, <dimen
     * name="d">50%</dimen> becomes a fraction item, and format is dropped from attr declarations
     * of android: attributes whichever order the two attributes come in.
     */
    static String mendValues(String s) {
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
             .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
        // android:lStar (API 31) becomes the app attribute lStar, declared once per styleable
        Matcher m = Pattern.compile("<declare-styleable[^>]*>.*?</declare-styleable>", Pattern.DOTALL).matcher(s);
        // Rebuilds the text block by block; only declare-styleable blocks naming android:lStar
        // change, losing that attr and gaining one <attr name="lStar"/> unless already present.
        // quoteReplacement keeps $ and \ in a block from being read as group references.
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String block = m.group();
            if (block.contains("\"android:lStar\"")) {
                block = block.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                if (!block.contains("name=\"lStar\"")) block = block.replaceFirst("</declare-styleable>", "<attr name=\"lStar\"/></declare-styleable>");
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(block));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // Material's <macro>s: aapt 1 knows none, so each @macro/x is replaced by its value.
    static void inlineMacros(Path libRes) throws IOException {
        // One map serves all libraries; a later definition of the same name overwrites an earlier
        // one.
        Map<String, String> macros = new HashMap<>();
        Pattern def = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        List<Path> xmls;
        // The list is collected once, so both passes see the same files.
        try (Stream<Path> w = Files.walk(libRes)) { xmls = w.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path f : xmls) {
            String s = Files.readString(f);
            if (!s.contains("<macro")) continue;
            Matcher m = def.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            // Definitions are removed, and a file is rewritten only when it held "<macro".
            Files.writeString(f, def.matcher(s).replaceAll(""));
        }
        if (macros.isEmpty()) return;
        Pattern use = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path f : xmls) {
            String s = Files.readString(f);
            if (!s.contains("@macro/")) continue;
            // Up to five passes resolve macros whose values name other macros; unknown names stay
            // as written, so the bound also stops the loop when they remain.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++) // macros may name macros
                s = use.matcher(s).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
            Files.writeString(f, s);
        }
    }

    static void unzipClasses(Path aar, Path into) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry ze : Collections.list(zip.entries())) {
                String n = ze.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))
                    unzipJar(zip.getInputStream(ze), into);
            }
        }
    }

    static void unzipJar(InputStream in, Path into) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                // Directory entries are skipped because createDirectories makes parents; META-INF
                // is left out except .kotlin_module files.
                if (e.isDirectory() || (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module"))) continue;
                Path out = into.resolve(n);
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream reads only the current entry.
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(ZipFile zip) throws IOException {
        ZipEntry m = zip.getEntry("AndroidManifest.xml");
        if (m == null) return null;
        // The manifest is searched as text for the first package="..." value; null when there is
        // none.
        Matcher p = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(m).readAllBytes(), "UTF-8"));
        return p.find() ? p.group(1) : null;
    }

    static List<String> lines(ZipFile zip, ZipEntry e) throws IOException {
        return new BufferedReader(new InputStreamReader(zip.getInputStream(e), "UTF-8")).lines().collect(Collectors.toList());
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    }

    /**
     * Returns the latest modification time of any file or directory under the roots, ignoring
     * missing roots; 0 when none exist.
     */
    static long newest(Path... roots) throws IOException {
        long t = 0;
        for (Path r : roots) {
            if (!Files.exists(r)) continue;
            try (Stream<Path> w = Files.walk(r)) { t = Math.max(t, w.mapToLong(f -> f.toFile().lastModified()).max().orElse(0)); }
        }
        return t;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order puts children before their parents, so each directory is empty when it is
        // deleted.
        try (Stream<Path> w = Files.walk(p)) { w.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
    }
}
