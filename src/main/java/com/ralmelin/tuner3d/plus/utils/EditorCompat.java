/*
 * Saves a SharedPreferences editor with apply when the Editor class has that method, found once by
 * reflection, and with commit otherwise.
 */
package com.ralmelin.tuner3d.plus.utils;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class EditorCompat {
  /**
   * Looked up once when the class loads; it stays null when Editor has no public apply method.
   */
  private static final Method applyMethod = findApplyMethod();

  private static Method findApplyMethod() {
    try {
      return SharedPreferences.Editor.class.getMethod("apply");
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  public static void applyEditor(SharedPreferences.Editor editor) {
    try {
      if (applyMethod != null) {
        applyMethod.invoke(editor);
        return;
      }
    } catch (IllegalArgumentException e) {
    } catch (IllegalAccessException e2) {
    } catch (InvocationTargetException e3) {
    }
    // Reached when apply is missing or its reflective call throws. commit writes synchronously.
    editor.commit();
  }
}
