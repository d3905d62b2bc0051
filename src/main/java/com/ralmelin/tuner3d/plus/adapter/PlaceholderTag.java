/*
 * Empty class with no fields or methods.
 */
package com.ralmelin.tuner3d.plus.adapter;

class PlaceholderTag {
}
