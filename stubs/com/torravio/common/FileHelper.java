package com.torravio.common;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Stand-in for the core system's FileHelper: writes text files, written from this module's callers. */
public class FileHelper {

    private FileHelper() {
    }

    /** Writes the text to the file, creating its folder. */
    public static void writeFile(String path, String content) throws Exception {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
