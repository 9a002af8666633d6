/*
 * Stand-in for the reader SDK (com.rfid.trans), which cannot be had here: one tag in the reader
 * module's field, as an inventory round reports it.
 */
package com.rfid.trans;

public class ReadTag {
    /** The tag's EPC as hex; null for a tag that gave none. */
    public String epcId;
}
