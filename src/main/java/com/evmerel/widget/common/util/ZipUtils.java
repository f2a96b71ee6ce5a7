/*
 * Packs files and folders into an uncompressed (STORED) zip archive, predicts that archive's byte
 * size before writing it, and extracts zip archives into a folder with progress callbacks.
 * zipFiles walks the list depth-first, writing empty folders as zero-length entries and handing
 * each regular file to zipFile. getHeadersLength repeats the same walk with empty entries to
 * measure only header and trailer bytes, which getTransferDataSize adds to a file-size total.
 * unZipFile rejects any entry whose canonical path leaves the target folder. zipFile and
 * getSingleHeaderLength share the static crc32 and reset it before each use.
 */
package com.evmerel.widget.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static final String TAG = "ZipUtils";
    /**
     * Shared by zipFile and getSingleHeaderLength; each call resets it before use, so its value
     * only means something within one call.
     */
    public static CRC32 crc32 = new CRC32();

    public static boolean zipFiles(List<File>files, File dest, OnZipFileCompleteProgressListener listener) {
        ZipOutputStream zos = null;
        boolean  result;
        String path = dest.getAbsolutePath();

        try {
            // Writes the archive straight to dest; on any failure the partly written file is left
            // there and false is returned.
            zos = new ZipOutputStream(new FileOutputStream(new File(path)));
            zos.setComment("Component Resource");
            result = zipFiles(files, zos, "", listener);

        } catch (Exception e) {
            VivoLog.d(TAG, "zipFiles", e);
            result = false;
        } finally {
            if (zos != null) {
                try {
                    //获取目前写入的长度
                    Field field = zos.getClass().getDeclaredField("written");
                    field.setAccessible(true);
                    // The byte count before and after close differs by what close appends, the
                    // central directory and end record; here that figure is only logged, while
                    // getHeadersLength adds it to its result.
                    long writeSize = field.getLong(zos);
                    zos.flush();
                    zos.close();
                    long trailerSize = field.getLong(zos) - writeSize;
                    VivoLog.d(TAG, "finally zipFile zipEntry size " + trailerSize);
                } catch (Exception e) {
                    VivoLog.d(TAG, "finally close", e);
                    // A second close releases the file handle when reflection fails before the
                    // first close is reached.
                    try { zos.close(); } catch (IOException ignored) { }
                }
            }
        }
        return result;
    }
    /**
     * @param files 待压缩的文件列表
     * @param zos   压缩流
     * @param relativePath   相对目录  用于文件夹压缩
     */
    public static boolean zipFiles(List<File>files, ZipOutputStream zos, String relativePath,
            OnZipFileCompleteProgressListener listener) {
        int length = files.size();
        String newPath;
        File file = null;
        try {
            for (int i = 0; i < length; i++) {
                file = files.get(i);
                // Missing and hidden files are skipped without an entry and do not make the result
                // false.
                if (file.exists() && !file.isHidden()) {

                    if (file.isDirectory()) {
                        // Example: relativePath "" and folder photos give "photos/", the prefix
                        // for every entry below it.
                        newPath = relativePath + file.getName() + "/";
                        File[] children = file.listFiles();
                        // listFiles gives null for an unreadable folder, so such a folder is
                        // stored like an empty one: a zero-byte STORED entry whose name ends in
                        // "/".
                        if (children == null || children.length == 0) {
                            ZipEntry zipEntry = new ZipEntry(newPath);
                            zipEntry.setMethod(ZipEntry.STORED);
                            zipEntry.setSize(0);
                            zipEntry.setCrc(0);
                            zos.putNextEntry(zipEntry);
                            zos.closeEntry();
                        } else {
                            int len = children.length;
                            List<File> childList = new ArrayList<>();
                            for (int j = 0; j < len; j++) {
                                childList.add(children[j]);
                            }
                            // The first failing entry ends the whole walk; entries already written
                            // stay in the stream.
                            if (!zipFiles(childList, zos, newPath, listener)) return false;
                        }
                    } else {
                        if (!zipFile(file, zos, relativePath)) return false;
                    }
                }
            }
            // Runs at the end of every call, nested ones too, so a tree with two non-empty
            // subfolders fires it three times; a null listener throws here and the method returns
            // false.
            listener.onZipFileComplete();
        } catch (Exception e) {
            VivoLog.d(TAG, "zipFiles", e);
            return false;
        }
        return true;
    }

    /**
     * 获取zip的头大小
     */
    public static long getHeadersLength(List<File> files, File dest) {
        // Builds a throwaway archive at dest, overwriting it, with only empty entries following
        // zipFiles' walk, and sums the bytes each header takes plus what close appends.
        long result = 0;
        ZipOutputStream zos = null;
        String path = dest.getAbsolutePath();
        VivoLog.d(TAG, "getPackageDataSize getHeadersLength start");

        try {
            zos = new ZipOutputStream(new FileOutputStream(new File(path)));
            zos.setComment("Component Resource");
            long headerLength = getSingleHeadersLength(files, dest, "", zos);
            result += headerLength;
        } catch (Exception e) {
            VivoLog.d(TAG, "getHeadersLength ", e);
        } finally {
            if (zos != null) {
                try {
                    //获取目前写入的长度
                    Field field = zos.getClass().getDeclaredField("written");
                    field.setAccessible(true);
                    long writeSize = field.getLong(zos);
                    zos.flush();
                    zos.close();
                    long trailerSize = field.getLong(zos) - writeSize;
                    // Adds the central directory and end record, which close writes after all
                    // local headers.
                    result += trailerSize;
                    VivoLog.d(TAG, "finally zipFile zipEntry size " + trailerSize);
                } catch (Exception e) {
                    VivoLog.d(TAG, "getHeadersLength finally close", e);
                    try { zos.close(); } catch (IOException ignored) { }
                }
            }
        }
        VivoLog.d(TAG, "getPackageDataSize getHeadersLength end");
        return result;
    }

    /**
     * 获取zip的单个头部的大小
     */
    public static long getSingleHeaderLength(File file, File dest, String basePath,
                                              ZipOutputStream zos) {
        // Writes one empty STORED entry named basePath plus the file name and returns how far the
        // stream's written counter moved during putNextEntry, which is that entry's local header
        // length; for "a.txt" with no extra field that is 30 fixed bytes plus 5 name bytes, 35.
        long singleHeadLen = 0;
        ZipEntry ze;
        try {
            ze = new ZipEntry(basePath + file.getName());
            ze.setMethod(ZipEntry.STORED);
            ze.setCrc(0);
            // lastModified goes into the header's date fields, so it adds no bytes.
            ze.setTime(file.lastModified());
            ze.setCompressedSize(0);
            ze.setSize(0);
            // After reset getValue is 0, matching the CRC set above, so closeEntry accepts this
            // zero-byte entry.
            crc32.reset();

            Field field = zos.getClass().getDeclaredField("written");
            field.setAccessible(true);
            long writtenBefore =  field.getLong(zos);
            zos.putNextEntry(ze);
            long writtenAfter =  field.getLong(zos);
            ze.setCrc(crc32.getValue());
            zos.closeEntry();

            //计算头部大小
            singleHeadLen += (writtenAfter - writtenBefore);
        } catch (IllegalAccessException | IOException | NoSuchFieldException e) {
            VivoLog.d(TAG, "getSingleHeaderLength ", e);
        }
        // On a reflection or I/O failure this returns 0, so that header is left out of the total.
        return singleHeadLen;
    }

    /**
     * 获取zip的单个头大小
     */
    public static long getSingleHeadersLength(List<File> files, File dest, String basePath, ZipOutputStream zos) {
        // Mirrors zipFiles' traversal, skip rules and entry names so the measured headers match
        // the ones zipFiles will write; a change to one walk must be made in the other.
        long headSize = 0;
        int length = files.size();
        String newPath;
        File file;
        ZipEntry ze;
        try {
            for (int i = 0; i < length; i++) {
                file = files.get(i);
                if (file.exists() && !file.isHidden()) {
                    if (file.isDirectory()) { // 是文件夹
                        newPath = basePath + file.getName() + "/";
                        File[] children = file.listFiles();
                        if (children == null || children.length == 0) {
                            ze = new ZipEntry(newPath);
                            ze.setMethod(ZipEntry.STORED);
                            ze.setSize(0);
                            ze.setCrc(0);
                            Field field = zos.getClass().getDeclaredField("written");
                            field.setAccessible(true);
                            long writtenBefore = field.getLong(zos);
                            zos.putNextEntry(ze);
                            // The same empty-folder entry zipFiles writes, measured in place.
                            headSize += field.getLong(zos) - writtenBefore;
                            zos.closeEntry();
                        } else {
                            int len = children.length;
                            List<File> childList = new ArrayList<>();
                            for (int j = 0; j < len; j++) {
                                childList.add(children[j]);
                            }
                            headSize += getSingleHeadersLength(childList, dest, newPath, zos);
                        }
                    } else {
                        headSize += getSingleHeaderLength(file, dest, basePath, zos);
                    }
                }
            }
        } catch (Exception e) {
            // A failure stops the walk and the bytes summed so far are returned.
            VivoLog.d(TAG, "getSingleHeadersLength ", e);
        }
        return headSize;
    }

    /**
     * 传输数据的data大小
     */
    public static long getTransferDataSize(List<File> files, File dest) {
        // Because entries are STORED, file bytes go into the archive unchanged, so headers and
        // trailer from the dry run plus the FolderUtils total give the archive size when that
        // helper totals the same files.
        long length = 0;
        //头部大小
        length += getHeadersLength(files, dest);
        //文件大小
        length += FolderUtils.computeTransferFilesSize(files);
        return length;
    }

    /**
     * @param folderPath 解压目标目录
     */
    public static boolean unZipFile(File zipFile, String folderPath, OnUnZipProgressListener onUnZipProgressListener) {
        boolean result;
        // Any null argument returns false before anything on disk is touched.
        if (zipFile == null || folderPath == null || onUnZipProgressListener == null) {
            return false;
        }
        // 目标目录
        File desDir = new File(folderPath);
        if (desDir.exists() == false) {
            desDir.mkdirs();
        }
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            ZipEntry entry;
            long currentSize = 0;
            // Progress compares extracted bytes with the archive's length on disk; for a STORED
            // archive the final currentSize stays below zipSize by the header and trailer bytes.
            long zipSize = zipFile.length();
            int bufferSize = 40 * 1024;
            byte[] buffer = new byte[bufferSize];
            // Resolved once; every entry's canonical path is compared against it.
            String basePath = new File(folderPath, "").getCanonicalPath();
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                // A name such as "../x" resolves outside basePath and aborts the extraction with
                // false; entries already extracted stay on disk.
                if (!isInsideDir(basePath, new File(folderPath, entry.getName()))) {
                    throw new IOException("Zip entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    File dir = new File(folderPath, entry.getName());
                    dir.mkdirs();
                    continue;
                }
                // Example: "a/b/c.txt" gives endIndex 3 and creates folder "a/b"; "c.txt" gives -1
                // and creates nothing.
                int endIndex = entry.getName().lastIndexOf("/");
                // 顶层条目没有父目录
                if (endIndex > 0) {
                    File file = new File(folderPath, entry.getName().substring(0, endIndex));
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(folderPath, entry.getName())));
                BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(entry));
                int count;
                while ((count = bis.read(buffer, 0, bufferSize)) != -1) {
                    bos.write(buffer, 0, count);
                    currentSize += count;
                    // Called after each read, at most 40 KiB at a time, with the running total
                    // across all entries.
                    onUnZipProgressListener.onUnZipProgress(currentSize, zipSize);
                }
                bis.close();
                bos.close();
            }
            zf.close();
            VivoLog.d(TAG, "unZipFile onUnZipComplete");
            // Reached only when every entry was extracted; an IOException skips it.
            onUnZipProgressListener.onUnZipComplete();
            result = true;
        } catch (IOException e) {
            VivoLog.d(TAG, "unZipFile ", e);
            if (zf != null) {
                try { zf.close(); } catch (IOException ignored) { }
            }
            result = false;
        }
        return result;
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. Appending the separator keeps
     * a sibling such as "/data/out2" from passing for base "/data/out", while the base itself is
     * still accepted.
     */
    private static boolean isInsideDir(String basePath, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }
    /**
     * @param file 待压缩的文件
     * @param zos   压缩流
     * @param relativePath   相对目录  用于文件夹压缩
     */
    public static boolean zipFile(File file, ZipOutputStream zos, String relativePath) {
        // Writes one regular file as a STORED entry named relativePath plus the file name, reading
        // the file twice: once for the CRC, once to copy it.
        boolean result;
        FileInputStream fis = null;
        byte[] buffer = new byte[50 * 1024];
        int n;
        ZipEntry ze;
        try {
            fis = new FileInputStream(file);
            ze = new ZipEntry(relativePath + file.getName());
            // STORED entries need size, compressed size and CRC before putNextEntry. available()
            // supplies the file length, and a first pass over the file supplies the CRC.
            ze.setMethod(ZipEntry.STORED);
            crc32.reset();
            while ((n = fis.read(buffer)) != -1) {
                crc32.update(buffer, 0, n);
            }
            ze.setCrc(crc32.getValue());
            fis.close();
            // Reopened because the first pass left the stream at end of file.
            fis = new FileInputStream(file);
            ze.setTime(file.lastModified());
            ze.setCompressedSize(fis.available());
            ze.setSize(fis.available());
            // The CRC is recomputed over the bytes actually copied, and closeEntry checks the
            // copied byte count against the declared size, so a file whose length changed between
            // passes gives false.
            crc32.reset();
            zos.putNextEntry(ze);
            while ((n = fis.read(buffer)) != -1) {
                crc32.update(buffer, 0, n);
                zos.write(buffer, 0, n);
            }
            ze.setCrc(crc32.getValue());
            zos.closeEntry();
            result = true;
        } catch (Exception e) {
            VivoLog.d(TAG, "ZipUtils ", e);
            result = false;
        } finally {

            // Closes whichever stream is still open, the second one on the normal path.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }


    /**
     * Receives running extracted-byte totals from unZipFile and one completion call after success.
     */
    public interface OnUnZipProgressListener {

        void onUnZipProgress(long currentSize, long zipFileSize);

        void onUnZipComplete();
    }

    /**
     * zipFiles calls this at the end of each call, nested ones included, not once per archive.
     */
    public interface OnZipFileCompleteProgressListener {
        void onZipFileComplete();
    }
}
