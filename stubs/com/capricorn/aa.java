/*
 * A small stand-in for outside code that can't be had here: the com.capricorn ray menu's
 * "menu has opened" callback (its obfuscated name kept).
 */
package com.capricorn;

/**
 * Called once a menu has opened and its items are shown.
 */
public interface aa {

    void a();
}
