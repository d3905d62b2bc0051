/*
 * Orders files by their path strings in descending order and places null entries after all
 * non-null ones.
 */
package com.ralmelin.tuner3d.plus.activity;

import java.io.File;
import java.util.Comparator;

class FileSortComparator implements Comparator
  {
  final DeleteAndReloadListener owner;

  FileSortComparator(DeleteAndReloadListener owner) {
    this.owner = owner;
  }
      @Override
      public int compare(Object arg0, Object arg1) {
          return comparePaths((File) arg0, (File) arg1);
      }

  /**
   * Inverts String.compareTo: "/rec/a.midi" against "/rec/b.midi" gives a negative diff, so this
   * returns 1 and b sorts first; equal paths give 0.
   */
  public int comparePaths(File path1, File path2) {
          if (path1 != null) {
              if (path2 == null) {
                  return -1;
              }
              int diff = path1.getPath().compareTo(path2.getPath());
              if (diff < 0) {
                  return 1;
              }
              return (diff > 0) ? -1 : 0;
          } else {
              return 1;
          }
      }
  }
