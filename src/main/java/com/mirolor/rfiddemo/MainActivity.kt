/*
 * Shows the IDs of tags seen by an RFID reader as a list, with Read and Stop buttons. onCreate
 * registers the key receiver, runs the permission and sound setup, builds the list and installs
 * the static handler. onResume connects the reader through RFIDInitialization.RFIDRead and keeps
 * its return code. Each tag the reader reports reaches the handler, which adds its ID to a map and
 * passes the map to the adapter. onPause stops reading, and onDestroy powers off, unregisters the
 * receiver, drops the handler and disconnects.
 */
package com.mirolor.rfiddemo

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirolor.rfiddemo.rfidTool.RFIDInitialization
import com.mirolor.rfiddemo.rfidTool.VirtualKeyListenerBroadcastReceiver
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class MainActivity : AppCompatActivity(), View.OnClickListener {
    var mVirtualKeyListenerBroadcastReceiver: VirtualKeyListenerBroadcastReceiver? = null
    /**
     * Passed to the adapter once in initData; later updates go through setDatas with the map
     * instead.
     */
    var arrayList: ArrayList<String> = ArrayList()
    var number: Int = -1
    /**
     * Return code of the last RFIDRead call; it stays -1 until the first onResume, and 0 means the
     * connection succeeded.
     */
    var results: Int = -1
    var adapter: IdAdapter? = null
    /**
     * Each ID is used as both key and value, so a tag read repeatedly is stored once; a concurrent
     * map is used because IDs are added while Stop logs the map's size and contents.
     */
    var map = ConcurrentHashMap<String, String>()

    @SuppressLint("HandlerLeak")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Powers the reader off when the home or recent-apps key closes the system dialogs
        mVirtualKeyListenerBroadcastReceiver = VirtualKeyListenerBroadcastReceiver(true)
        val intentFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(mVirtualKeyListenerBroadcastReceiver, intentFilter)
        // Must run before onResume's RFIDRead, since it stores this activity and registers the
        // beep sound with the reader.
        RFIDInitialization.verifyStoragePermissions(this)
        /**
         * 初始化视图控件
         */
        initView()

        /**
         * 初始化数据
         */
        initData()

        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so handleMessage may update views; it is stored statically so MsgCallback can
        // reach it.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                val ID = msg.obj
                findViewById<TextView>(R.id.tv_number).text = "id号：${ID}"
                Log.e("编号", number.toString())
                Log.e("ID号", ID.toString())
                // If "AB12" is read three times, the map keeps one "AB12" entry and the list shows
                // it once.
                map[ID.toString()] = ID.toString()
                adapter?.setDatas(map)
            }
        }
    }

    override fun onResume() {
        // Runs on every resume, so the reader is reconnected each time and the main thread waits
        // at least the 1.5 s sleep in RFIDRead.
        results = RFIDInitialization.RFIDRead(this)
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Reading is not restarted by onResume; the user has to press Read again.
        Reader.rrlib.StopRead()
    }

    override fun onDestroy() {
        // Power is cut, the receiver removed and the handler dropped before super, and the
        // disconnect call comes after it.
        Reader.rrlib.PowerControll(null, false)
        unregisterReceiver(mVirtualKeyListenerBroadcastReceiver)
        handler?.removeCallbacksAndMessages(null)
        handler = null
        super.onDestroy()
        Reader.rrlib.DisConnect()
    }

    companion object {
        var handler: Handler? = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_read -> {
                // Starts reading without checking results.
                Reader.rrlib.StartRead()
            }
            R.id.button_stop -> {
                // Stop acts only after a successful connect, and any exception from stopping or
                // logging is swallowed.
                if (results == 0) {
                    try {
                        Reader.rrlib.StopRead()
                        // map.size is the number of distinct IDs, not the number of reads.
                        Log.e("arraylist", "数量为：" + map.size + ",//n编号为" + map.toString())
                    } catch (_: Exception) {

                    }
                }
            }
        }
    }

    /**
     * 初始化视图控件
     */
    private fun initView() {
        findViewById<Button>(R.id.button_read).setOnClickListener(this@MainActivity)
        findViewById<Button>(R.id.button_stop).setOnClickListener(this@MainActivity)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The list starts empty because arrayList has no items at this point.
        adapter = IdAdapter(this, arrayList)
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_recycler_layout).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_recycler_layout).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_recycler_layout).itemAnimator = DefaultItemAnimator()
    }

}
