/*
 * Static helpers that prepare the RFID reader for MainActivity. verifyStoragePermissions stores
 * the activity, asks for storage access if needed and then sets up the beep sound, so it has to
 * run before initSound can find an activity. RFIDRead powers the reader on, connects over a serial
 * port, sets the inventory session and installs MsgCallback, and it returns the connect code, 0
 * meaning success. MsgCallback passes each tag's EPC, in upper case, to MainActivity.handler for
 * display.
 */
package com.mirolor.rfiddemo.rfidTool

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.SoundPool
import android.os.SystemClock
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.rfid.trans.ReadTag
import com.rfid.trans.ReaderHelp
import com.rfid.trans.ReaderParameter
import com.rfid.trans.TagCallback
import com.mirolor.rfiddemo.MainActivity
import com.mirolor.rfiddemo.R
import com.mirolor.rfiddemo.Reader
import java.util.Locale

class RFIDInitialization() {
    companion object {
        /**
         * This instance is used only for the power-on call in RFIDRead; every other reader call
         * here goes through Reader.rrlib.
         */
        var rrlib: ReaderHelp = ReaderHelp()
        private var REQUEST_EXTERNAL_STORAGE = 1
        private val PERMISSIONS_STORAGE =
            arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        private var soundPool: SoundPool? = null
        private var am: AudioManager? = null
        /**
         * The last activity given to verifyStoragePermissions, used as the context for loading the
         * sound.
         */
        private var mActivity: Activity? = null
        val soundMap = HashMap<Int, Int?>()

        fun verifyStoragePermissions(activity: Activity) {
            mActivity = activity
            val permission = ActivityCompat.checkSelfPermission(
                activity,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            );
            // Only the write permission is checked; the sound setup below runs whether or not it
            // is granted.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
                );
            }
            initSound()
        }

        fun initSound() {
            // The arguments are at most 10 streams at once, the music stream and a source quality
            // of 5.
            soundPool?.release()
            soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 5)
            soundMap[1] = soundPool!!.load(mActivity, R.raw.barcodebeep, 1)
            am = mActivity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            soundMap[1]?.let {
                Reader.rrlib.SetSoundID(
                    it, soundPool
                )
            }
        }

        fun RFIDRead(activity: Activity): Int {
            rrlib.PowerControll(null, true)
            // Waits 1.5 s after power-on before connecting, blocking the thread that called
            // RFIDRead.
            SystemClock.sleep(1500)
            // This first call's result is discarded; only the second Connect's code is checked and
            // returned.
            Reader.rrlib.Connect(
                "/dev/ttyHSL0",
                57600,
                1

            )
            //获取连接返回值
            val iret2 = Reader.rrlib.Connect(
                "/dev/ttyHSL0",
                57600,
                1

            )
            if (iret2 == 0) {
                // The current parameters are read, changed and written back, so only Session
                // changes to 255.
                val mReaderParameter: ReaderParameter = Reader.rrlib.GetInventoryPatameter()
                mReaderParameter.Session = 255
                Reader.rrlib.SetInventoryPatameter(mReaderParameter)
                try {
                    //扫存入集合
                    val msgCallback = MsgCallback()
                    // If setting the callback throws, the error is swallowed and RFIDRead still
                    // returns 0.
                    Reader.rrlib.SetCallBack(msgCallback)
                } catch (ex: Exception) {
                }
            } else {
                Toast.makeText(
                    activity,
                    "串口链接失败！$iret2", Toast.LENGTH_LONG
                ).show()
            }
            return iret2
        }

        /**
         * Tags with a null EPC are skipped. If the handler is null, before onCreate or after
         * onDestroy, nothing is sent. An EPC of "e2ab" is sent as "E2AB", upper-cased with the
         * default locale.
         */
        class MsgCallback : TagCallback {
            override fun tagCallback(tag: ReadTag) {
                if (tag.epcId != null) {
                    val msg = MainActivity.handler?.obtainMessage()
                    msg?.obj = tag.epcId!!.uppercase(Locale.getDefault())
                    if (msg != null) {
                        MainActivity.handler?.sendMessage(msg)
                    }
                }
            }

            override fun StopReadCallBack() {

            }
        }
    }
}
