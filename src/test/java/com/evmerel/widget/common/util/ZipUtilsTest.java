/*
 * Tests ZipUtils against the JDK's own zip streams. A folder zipped by zipFiles must be exactly
 * the size that getTransferDataSize predicted, must read back entry by entry with ZipInputStream,
 * and must be restored by unZipFile. Two more tests cover failure: an archive whose entry name
 * climbs out of the target folder is refused without writing outside it, and zipping two files
 * with the same name returns false.
 */
package com.evmerel.widget.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The listener ignores progress; only the boolean result of unZipFile is checked.
     */
    private final ZipUtils.OnUnZipProgressListener unzipListener = new ZipUtils.OnUnZipProgressListener() {
        @Override
        public void onUnZipProgress(long currentSize, long zipFileSize) {
        }

        @Override
        public void onUnZipComplete() {
        }
    };

    private static void write(File f, String text) throws Exception {
        // Creates missing parent folders so that nested paths such as dir1/b.txt can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void folderRoundTripsAtThePredictedSize() throws Exception {
        File src = tmp.newFolder("src");
        write(new File(src, "a.txt"), "alpha");
        write(new File(src, "dir1/b.txt"), "bravo bravo");
        // The empty folder checks that a folder with no files is still stored as its own directory
        // entry.
        new File(src, "empty").mkdir();
        List<File> files = Collections.singletonList(src);
        File dest = new File(tmp.getRoot(), "out.zip");

        // The size is asked for before zipping, so it is computed from the source files alone and
        // must match the finished archive byte for byte.
        long predicted = ZipUtils.getTransferDataSize(files, dest);
        assertTrue(ZipUtils.zipFiles(files, dest, () -> { }));
        assertEquals(predicted, dest.length());

        // ZipInputStream checks each STORED entry against the CRC of its local header.
        Map<String, byte[]> read = new HashMap<>();
        // readAllBytes reads only the data of the current entry, so each name maps to its own
        // bytes.
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(dest))) {
            for (ZipEntry e; (e = zis.getNextEntry()) != null; ) {
                read.put(e.getName(), zis.readAllBytes());
            }
        }
        // There are three entries, two files and the empty folder; folders that hold files get no
        // entries of their own.
        assertEquals(3, read.size());
        assertArrayEquals("alpha".getBytes(StandardCharsets.UTF_8), read.get("src/a.txt"));
        assertArrayEquals("bravo bravo".getBytes(StandardCharsets.UTF_8), read.get("src/dir1/b.txt"));
        // A directory entry's name ends in a slash and the entry holds no data.
        assertEquals(0, read.get("src/empty/").length);

        File out = new File(tmp.getRoot(), "unzipped");
        // The output folder does not exist yet, so unZipFile must create it.
        assertTrue(ZipUtils.unZipFile(dest, out.getPath(), unzipListener));
        assertEquals("bravo bravo", new String(Files.readAllBytes(new File(out, "src/dir1/b.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("alpha", new String(Files.readAllBytes(new File(out, "src/a.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(out, "src/empty").isDirectory());
    }

    @Test
    public void unZipRefusesAnEntryOutsideTheFolder() throws Exception {
        File zip = new File(tmp.getRoot(), "evil.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            // An entry name starting with ../ would resolve to one level above the target folder.
            zos.putNextEntry(new ZipEntry("../evil.txt"));
            zos.write(1);
            zos.closeEntry();
        }
        File out = new File(tmp.getRoot(), "target");
        assertFalse(ZipUtils.unZipFile(zip, out.getPath(), unzipListener));
        // Checks that nothing was written at the escaped path, not just that false came back.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void zipFilesFailsWhenAFileCannotBeWritten() throws Exception {
        // Two files of the same name make the second entry a duplicate that the stream refuses.
        File a = new File(tmp.getRoot(), "a/same.txt");
        File b = new File(tmp.getRoot(), "b/same.txt");
        write(a, "one");
        write(b, "two");
        // zipFiles reports the refused entry as a false result rather than throwing.
        assertFalse(ZipUtils.zipFiles(List.of(a, b), new File(tmp.getRoot(), "out.zip"), () -> { }));
    }
}
