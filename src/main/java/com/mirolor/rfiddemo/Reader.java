/*
 * Holds a single static ReaderHelp that the whole app shares, plus a helper that writes a
 * time-stamped message into a log TextView.
 */
package com.mirolor.rfiddemo;

import android.widget.TextView;

import com.rfid.trans.ReaderHelp;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class  Reader {
    public static ReaderHelp rrlib = new ReaderHelp();                                         //RFID封包处理对象    RFID connection object
/**
 * Replaces the view's whole text, so only the latest message shows. For example, "ok" logged at
 * 9:05:03 shows "09:05:03 ok".
 */
public static void writelog(String strlog,TextView textViewLOG) {                    //记录图形界面日志操作
    Date d = new Date(System.currentTimeMillis());

    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");// 可以方便地修改日期格式

    textViewLOG.setText(sdf.format(d)+" "+strlog);
}

}
