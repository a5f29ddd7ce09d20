/*
 * Replaces DexFile.getClassNameList under Robolectric, so code that lists an app's classes sees
 * the compiled test class path instead. It finds every class-path directory that holds the package
 * path it asks for and walks it. Each .class file becomes a dotted class name relative to the
 * class-path root. A TreeSet removes duplicates across roots and sorts the result. The cookie
 * argument is ignored.
 */
package com.minovik.common.admore;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

/**
 * Test replacement for the platform's dex reader (there is no APK under Robolectric): the class
 * names of a dex file are those compiled into the class path's directories under com/minovik.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected static String[] getClassNameList(Object cookie) throws IOException, URISyntaxException {
        Set<String> names = new TreeSet<>();
        // getResources returns every class-path root that holds this path, such as the main and
        // the test class output directories.
        Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources("com/minovik");
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            // Roots inside jars are skipped; only directories on disk are walked.
            if (!"file".equals(url.getProtocol())) {
                continue;
            }
            // Two getParent calls go up from the package directory to the class-path root. For
            // example, root/com/a/B$C.class becomes "com/a/B$C.class" relative to the root, and
            // then "com.a.B$C".
            Path root = Paths.get(url.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(Paths.get(url.toURI()))) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String relative = root.relativize(p).toString();
                    names.add(relative.substring(0, relative.length() - ".class".length()).replace(File.separatorChar, '.'));
                });
            }
        }
        return names.toArray(new String[0]);
    }
}
