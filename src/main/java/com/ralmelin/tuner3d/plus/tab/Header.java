package com.ralmelin.tuner3d.plus.tab;

/**
 * Three short values read with a tab document; their meaning is not set here.
 */
class Header{
   short first;
   short second;
   short third;
}
