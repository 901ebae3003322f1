/*
 * Robolectric tests for FileHelper's static file methods. Each test builds real files under a
 * JUnit temporary folder with the small helpers below, calls FileHelper on them, then checks the
 * results on disk. The folder is new for every test, so tests share no files and can run in any
 * order. Robolectric's application supplies the Context for the methods that take one.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Creates any missing parent folders first, so nested names such as "d/x.tmp" work. Then
     * writes the text as UTF-8 and returns the path as a string, the form FileHelper takes.
     */
    private String file(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * File.list gives names in no fixed order, so they are sorted before the assert compares them;
     * a missing folder gives null and fails here.
     */
    private String[] list(String dir) {
        String[] names = new File(tmp.getRoot(), dir).list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void mimeTypeComesFromTheExtension() {
        // Registers png with the shadowed map so it has an answer. The asserts below show that
        // "PNG" matches ignoring case, and that neither a dot in a folder name nor a query string
        // is taken as the extension. A path with no extension, or an empty extension, gives null.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        assertEquals("image/png", FileHelper.getMimeType("file:///sdcard/a.b/Icon.PNG", ctx));
        assertEquals("image/png", FileHelper.getMimeType("http://127.0.0.1/i.png?x=1", ctx));
        assertNull(FileHelper.getMimeType("file:///sdcard/README", ctx));
        assertNull(FileHelper.getMimeTypeForExtension(""));
    }

    @Test
    public void copyDeleteAndRename() throws Exception {
        String a = file("a.txt", "alpha");
        String b = file("b.txt", "old");
        assertTrue(FileHelper.copyFile(a, b));
        assertEquals("alpha", read(b));
        assertTrue(new File(a).exists());
        String c = tmp.getRoot() + "/c.txt";
        assertTrue(FileHelper.copyFile(a, c, true));
        assertEquals("alpha", read(c));
        assertFalse(new File(a).exists());
        // The move above removed a, so copying it now fails; copying a folder fails too, and
        // neither failure changes b.
        assertFalse(FileHelper.copyFile(a, b));
        assertFalse(FileHelper.copyFile(tmp.getRoot().getPath(), b));
        assertEquals("alpha", read(b));
        // The target's folder does not exist, so the copy fails; b, the source here, is kept even
        // though deletion was asked for.
        assertFalse(FileHelper.copyFile(b, tmp.getRoot() + "/none/e.txt", true));
        assertEquals("alpha", read(b));

        FileHelper.renameFile(c, b);
        assertFalse(new File(c).exists());
        assertEquals("alpha", read(b));
        assertTrue(FileHelper.deleteFile(b));
        assertFalse(new File(b).exists());

        file("d/x.tmp", "");
        file("d/Y.TMP", "");
        file("d/z.txt", "");
        file("d/k.log", "");
        String d = tmp.getRoot() + "/d";
        // Y.TMP goes with ".tmp" but k.log stays despite ".LOG", so the file name's case is
        // ignored while the filter's is not.
        assertTrue(FileHelper.deleteFolderFilesWithFilters(d, new String[] {".tmp", ".LOG"}));
        assertEquals("[k.log, z.txt]", Arrays.toString(list("d")));
        // Only the files go: the folder must still exist, since list would give null otherwise.
        assertTrue(FileHelper.deleteFolderFiles(d));
        assertEquals(0, list("d").length);
    }

    @Test
    public void saveFileAndMd5Check() throws Exception {
        String base = tmp.getRoot() + "/dl/";
        // Gives the folder joined with the name and creates the folder, as the next assert checks.
        assertEquals(base + "g.zip", FileHelper.generateSaveFile(ctx, base, "g.zip", 10));
        assertTrue(new File(base).isDirectory());
        String f = file("dl/g.zip", "hello");
        // The expected value is the MD5 of the file's "hello" content in hex. Upper-case hex also
        // passes, one changed digit fails, and an empty path gives false.
        assertTrue(FileHelper.fileValid(f, "5d41402abc4b2a76b9719d911017c592"));
        assertTrue(FileHelper.fileValid(f, "5D41402ABC4B2A76B9719D911017C592"));
        assertFalse(FileHelper.fileValid(f, "5d41402abc4b2a76b9719d911017c593"));
        assertFalse(FileHelper.fileValid("", "5d41402abc4b2a76b9719d911017c592"));
    }
}
