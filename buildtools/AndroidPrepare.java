/*
 * Reads the two AAR lists, then sends each compile AAR through jetifyIfSupportLibrary, unpack and
 * manifestPackage, collecting resource folders and package names for one aapt run; test AARs only
 * go through unpack. The methods share nothing but the TARGET tree, and the order matters: every
 * AAR must be unpacked before aapt starts, since aapt reads the unpacked res folders, and
 * Manifest.java can only be deleted after aapt has written it. Any IOException or aapt failure
 * ends main and so the build.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven before compiling (see pom.xml): Maven resolves AARs but never puts them on a class path.
 * It unpacks each AAR (making the support-library ones androidx with Jetifier first), puts its classes into
 * target/classes (test-only AARs into target/test-classes), compiles the resources with aapt into R.java for the
 * app and every library package plus target/resources.ap_, and writes the file Robolectric reads to find them.
 * Arguments: compile AAR list, test AAR list (path lists as dependency:build-classpath writes them), framework-res.apk.
 */
public class AndroidPrepare {
    /**
     * Relative path, so every output lands under the directory the step is started in.
     */
    static final File TARGET = new File("target");
    /**
     * Substrings searched in the whole AAR path, not just its file name; one match sends the AAR
     * through Jetifier.
     */
    static final String[] JETIFY = {"material-dialogs", "materialprogressbar", "refresh-"};

    public static void main(String[] args) throws Exception {
        List<File> compileAars = readList(args[0]);
        List<File> testAars = readList(args[1]);
        // An AAR on both lists counts as a compile dependency only, so its classes go to
        // target/classes and its resources are compiled; File equality compares path strings, so
        // both lists must spell a shared AAR the same way.
        testAars.removeAll(compileAars);
        List<String> resDirs = new ArrayList<>();
        // The app's own res comes first, and aapt gives the first -S directory precedence, so app
        // resources win over same-named library ones.
        resDirs.add("src/main/res");
        // Insertion-ordered and free of duplicates, so two AARs with one package add it once and
        // --extra-packages keeps dependency order.
        Set<String> packages = new LinkedHashSet<>();
        for (File aar : compileAars) {
            File dir = unpack(jetifyIfSupportLibrary(aar), new File(TARGET, "classes"));
            File res = new File(dir, "res");
            String[] entries = res.list();
            // list() is null when the AAR has no res folder; an empty folder is skipped as well,
            // so aapt only gets folders with content.
            if (entries != null && entries.length > 0) {
                resDirs.add(res.getPath());
            }
            packages.add(manifestPackage(new File(dir, "AndroidManifest.xml")));
        }
        for (File aar : testAars) {
            unpack(aar, new File(TARGET, "test-classes"));
        }
        // aapt already writes the app's R from the -M manifest, and manifestPackage returns this
        // same name for a manifest with no package attribute, so such AARs add nothing.
        packages.remove("com.syrovio.tree");
        File gen = new File(TARGET, "generated-sources/r");
        gen.mkdirs();
        List<String> cmd = new ArrayList<>();
        // -f overwrites old output, -m writes R.java into package folders under -J, and
        // --auto-add-overlay lets later -S folders add new resources, not only override existing
        // ones; args[2] is the framework-res.apk passed to -I.
        Collections.addAll(cmd, "aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--extra-packages", String.join(":", packages),
                "-M", "src/main/AndroidManifest.xml", "-I", args[2]);
        for (String res : resDirs) {
            Collections.addAll(cmd, "-S", res);
        }
        Collections.addAll(cmd, "-J", gen.getPath(), "-F", new File(TARGET, "resources.ap_").getPath());
        // inheritIO sends aapt's messages to the build log; waitFor blocks until it exits, and any
        // nonzero code stops the build here.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // the app keeps its own hand-written com.syrovio.tree.Manifest: drop the copy aapt writes from <permission>
        Files.deleteIfExists(new File(gen, "com/syrovio/tree/Manifest.java").toPath());

        File config = new File(TARGET, "test-classes/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        // Absolute paths keep the properties valid whatever directory the tests run from; the file
        // is rewritten on every run.
        String text = "android_merged_manifest=" + new File("src/main/AndroidManifest.xml").getAbsolutePath() + "\n"
                + "android_resource_apk=" + new File(TARGET, "resources.ap_").getAbsolutePath() + "\n"
                + "android_custom_package=com.syrovio.tree\n";
        Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static List<File> readList(String listFile) throws IOException {
        List<File> files = new ArrayList<>();
        // trim drops the trailing newline before splitting on the platform separator, ':' on Unix
        // and ';' on Windows.
        for (String path : new String(Files.readAllBytes(new File(listFile).toPath()), StandardCharsets.UTF_8)
                .trim().split(File.pathSeparator)) {
            // Plain jars are dropped. An empty list file gives one empty string, which fails this
            // test, so the result is an empty list.
            if (path.endsWith(".aar")) {
                files.add(new File(path));
            }
        }
        return files;
    }

    static File jetifyIfSupportLibrary(File aar) {
        for (String name : JETIFY) {
            if (aar.getPath().contains(name)) {
                // Same file name as the input, so unpack picks the same target/aars folder whether
                // or not the AAR was jetified.
                File out = new File(TARGET, "jetified/" + aar.getName());
                out.getParentFile().mkdirs();
                Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, true, false, false, null);
                processor.transform2(Collections.singleton(new FileMapping(aar, out)), true, false);
                return out;
            }
        }
        return aar;
    }

    /** Unzips the AAR into target/aars/NAME and its classes.jar and libs/*.jar into classesDir. */
    static File unpack(File aar, File classesDir) throws IOException {
        // e.g. lib-1.0.aar unpacks to target/aars/lib-1.0; the regex strips only a trailing .aar.
        File dir = new File(TARGET, "aars/" + aar.getName().replaceAll("\\.aar$", ""));
        unzip(Files.newInputStream(aar.toPath()), dir);
        List<File> jars = new ArrayList<>();
        jars.add(new File(dir, "classes.jar"));
        File[] libs = new File(dir, "libs").listFiles();
        if (libs != null) {
            Collections.addAll(jars, libs);
        }
        for (File jar : jars) {
            // isFile skips an AAR with no classes.jar; all jars unzip into one classesDir, so a
            // later jar overwrites same-named files of an earlier one.
            if (jar.getName().endsWith(".jar") && jar.isFile()) {
                unzip(Files.newInputStream(jar.toPath()), classesDir);
            }
        }
        return dir;
    }

    static void unzip(InputStream in, File dir) throws IOException {
        // Closing the ZipInputStream closes the stream passed in, so callers open it inline.
        try (ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[65536];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                // Parent folders are made on demand, so directory entries need no work; META-INF
                // entries are dropped, so no jar's manifest or signature files reach the output.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    static String manifestPackage(File manifest) throws IOException {
        // Takes the first package="..." anywhere in the raw text, without parsing the XML.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                .matcher(new String(Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8));
        // Fallback to the app package, which main removes from the set again.
        return m.find() ? m.group(1) : "com.syrovio.tree";
    }
}
