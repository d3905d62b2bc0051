/*
 * Orders files by path in descending order by reversing String.compareTo, and puts null entries
 * last.
 */
package com.ralmelin.tuner3d.plus.activity;

import java.io.File;
import java.util.Comparator;

class FilePathComparator implements Comparator {
    final FileSelectActivity activity;
    FilePathComparator(FileSelectActivity a) {
        activity = a;
    }

    @Override
    public int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        return comparePaths(f1, f2);
    }

    /**
     * Example: for paths "a" and "b", compareTo gives a negative value, so 1 is returned and "b"
     * sorts first. Two nulls also give 1.
     */
    public int comparePaths(File f1, File f2) {
        if (f1 == null) {
            return 1;
        }
        if (f2 == null) {
            return -1;
        }
        int val = f1.getPath().compareTo(f2.getPath());
        if (val < 0) {
            return 1;
        }
        if (val > 0) {
            return -1;
        }
        return 0;
    }
}
