/*
 * Stand-in for the reader SDK (com.rfid.trans), which cannot be had here: a plain model of the
 * handheld's UHF RFID module on a serial port. There is one module, so its state is static and
 * shared by every ReaderHelp. Whether it answers and which tags lie in its field are set by the
 * run or test through noAnswer and field.
 */
package com.rfid.trans;

import android.content.Context;
import android.media.SoundPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReaderHelp {
    /** Error code of Connect when the module does not answer. */
    public static final int NO_ANSWER = 0x30;
    /** The port and baud rate the module answers on. */
    public static String port = "/dev/ttyHSL0";
    public static int baud = 57600;
    /** True when no module answers on the port. */
    public static volatile boolean noAnswer;
    /** Tags in the module's field, reported by every inventory round. */
    public static final List<ReadTag> field = new CopyOnWriteArrayList<>();

    public static volatile boolean powered, connected, reading;
    public static SoundPool soundPool;
    private static int soundId;
    private static final ReaderParameter parameter = new ReaderParameter();
    private static volatile TagCallback callback;
    private static Thread rounds;

    public void PowerControll(Context context, boolean on) {
        if (!on) DisConnect();
        powered = on;
    }

    public int Connect(String port, int baud, int logswitch) {
        connected = powered && !noAnswer && port.equals(ReaderHelp.port) && baud == ReaderHelp.baud;
        return connected ? 0 : NO_ANSWER;
    }

    public ReaderParameter GetInventoryPatameter() {
        ReaderParameter p = new ReaderParameter();
        p.Session = parameter.Session;
        return p;
    }

    public void SetInventoryPatameter(ReaderParameter p) {
        parameter.Session = p.Session;
    }

    public void SetCallBack(TagCallback tagCallback) {
        callback = tagCallback;
    }

    public void SetSoundID(int id, SoundPool pool) {
        soundId = id;
        soundPool = pool;
    }

    /** Runs inventory rounds on a background thread until StopRead, DisConnect or power-off. */
    public void StartRead() {
        if (!connected || reading) return;
        reading = true;
        rounds = new Thread(() -> {
            while (reading) {
                for (ReadTag tag : field) {
                    if (!reading) break;
                    if (callback != null) callback.tagCallback(tag);
                    if (soundPool != null) soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        rounds.start();
    }

    public void StopRead() {
        if (endRounds() && callback != null) callback.StopReadCallBack();
    }

    public void DisConnect() {
        endRounds();
        connected = false;
    }

    /** Ends the rounds and waits for the last one; true when rounds were running. */
    private static boolean endRounds() {
        if (!reading) return false;
        reading = false;
        try {
            rounds.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }
}
