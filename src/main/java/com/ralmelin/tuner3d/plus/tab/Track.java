/*
 * Holds one track's bars; the package-private list starts null until assigned.
 */
package com.ralmelin.tuner3d.plus.tab;

import com.ralmelin.tuner3d.plus.tab.bar.Bar;
import java.util.ArrayList;

public class Track{
    ArrayList<Bar> bars ;
}
