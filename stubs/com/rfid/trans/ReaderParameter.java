/*
 * Stand-in for the reader SDK (com.rfid.trans), which cannot be had here: the reader module's
 * inventory parameters.
 */
package com.rfid.trans;

public class ReaderParameter {
    public int Session;
}
