package com.ralmelin.tuner3d.plus.tab;

/**
 * The header of a standard MIDI file: its format, number of tracks and division (ticks per
 * quarter note, or SMPTE frames and ticks per frame when negative).
 */
class Header{
   short format;
   short trackCount;
   short division;
}
