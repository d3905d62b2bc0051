/*
 * Package-private class with no fields or behaviour beyond its no-argument constructor.
 */
package com.ralmelin.tuner3d.plus.activity;

class EmptyStub {

    EmptyStub() {
        super();
    }
}
