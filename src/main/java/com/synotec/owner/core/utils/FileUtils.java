/*
 * Writes a Serializable object, using Java serialization, to a named file in the app's internal
 * files directory, replacing any earlier contents of that file.
 */
package com.synotec.owner.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileUtils {
    private static final String LOG_TAG = "FileUtils";

    public static File getFile(String fileName, Context context) {
        File fileDir = context.getFilesDir();
        return new File(fileDir, fileName);
    }

    public static void save(Serializable object, String fileName, Context context) throws IOException {
        File file = getFile(fileName, context);

        // try-with-resources closes the object stream and then the file stream, even on failure.
        // An IOException is reported as a non-fatal and rethrown to the caller; this includes a
        // NotSerializableException for an object graph with a non-serializable member.
        try (FileOutputStream fileOut = new FileOutputStream(file);
             ObjectOutputStream out = new ObjectOutputStream(fileOut)
        ) {
            out.writeObject(object);
        } catch (IOException ex) {
            LogUtils.nonFatal(LOG_TAG, "Error saving file. File corrupted?", ex);
            throw ex;
        }

    }
}
