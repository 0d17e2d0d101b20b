/*
 * States an entry moves through; getName returns the constant's name.
 */
package com.lorsalin.blockmod.mcpe.model;

public enum InterstitialState {
    INIT, LOADED, FAILED, SHOWED, CLOSED, OPENED;

    public String getName() {
        return name();
    }
}
