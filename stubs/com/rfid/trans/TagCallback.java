/*
 * Stand-in for the reader SDK (com.rfid.trans), which cannot be had here: what the module calls
 * back during inventory rounds started by ReaderHelp.StartRead.
 */
package com.rfid.trans;

public interface TagCallback {
    void tagCallback(ReadTag tag);

    void StopReadCallBack();
}
