/*
 * Adds up the byte lengths of the regular files reachable from a list, descending into each folder
 * through recursive calls.
 */
package com.evmerel.widget.common.util;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FolderUtils {

    /**
     * 待传输文件的总字节数: 与 ZipUtils.zipFiles 相同的遍历, 跳过不存在和隐藏的文件, 递归进入文件夹
     */
    public static long computeTransferFilesSize(List<File> files) {
        // An empty list returns 0, and a hidden folder is skipped with everything below it,
        // including visible files.
        long size = 0;
        for (File file : files) {
            if (file.exists() && !file.isHidden()) {
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    // listFiles gives null when a folder cannot be listed; that folder then adds 0
                    // instead of failing.
                    if (children != null) {
                        size += computeTransferFilesSize(Arrays.asList(children));
                    }
                } else {
                    size += file.length();
                }
            }
        }
        return size;
    }
}
