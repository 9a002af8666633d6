/*
 * Robolectric tests drive MainActivity through its lifecycle against ReaderHelp, whose static
 * fields model the reader module and are shared across tests and threads. Each test launches the
 * activity through one controller and, where it needs to, puts tags into ReaderHelp.field or sets
 * noAnswer. It then clicks buttons and pumps the main looper so that callbacks from the background
 * inventory thread reach the activity. The after-test hook resets the module so that no reading
 * thread or tag carries into the next test.
 */
package com.mirolor.rfiddemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rfid.trans.ReadTag;
import com.rfid.trans.ReaderHelp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own controller; later lifecycle
     * calls such as pause or destroy act on the activity that launch created.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @After
    public void resetReader() {
        // Powering off calls DisConnect, which ends and joins any inventory thread before the
        // static field and flag are cleared.
        Reader.rrlib.PowerControll(null, false);
        ReaderHelp.field.clear();
        ReaderHelp.noAnswer = false;
    }

    private MainActivity launch() {
        // setup runs create, start and resume, so the activity is already connected, or has failed
        // to connect, when this returns.
        return controller.setup().get();
    }

    /**
     * A null EPC is allowed; inventory rounds still report such a tag to the callback.
     */
    private static void putTag(String epc) {
        ReadTag tag = new ReadTag();
        tag.epcId = epc;
        ReaderHelp.field.add(tag);
    }

    /** Lets the inventory rounds' messages reach the main thread until the condition holds, for 5 s at most. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 passes of 20 ms give the 5 s cap. On timeout the loop just ends, and the following
        // assertion reports the failure.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the list's rows, as laid out on screen. */
    private static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_recycler_layout);
        // Laying the list out creates view holders for the rows that fit, so a row that does not
        // fit in 800 pixels would make the lookup below return null.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text);
            texts.add(row.getText().toString());
        }
        return texts;
    }

    @Test
    public void launchShowsScreenAndAsksForStorage() {
        MainActivity activity = launch();
        assertEquals("Read", ((Button) activity.findViewById(R.id.button_read)).getText().toString());
        assertEquals("Stop", ((Button) activity.findViewById(R.id.button_stop)).getText().toString());
        assertNotNull(activity.findViewById(R.id.tv_number));
        assertEquals(List.of(), rows(activity));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void resumeConnectsReader() {
        MainActivity activity = launch();
        assertEquals(0, activity.getResults());
        assertTrue(ReaderHelp.powered && ReaderHelp.connected);
        // The activity sets Session to 255 on resume, and GetInventoryPatameter returns a copy of
        // the stored value.
        assertEquals(255, Reader.rrlib.GetInventoryPatameter().Session);
    }

    @Test
    public void resumeWithNoReaderShowsCode() {
        ReaderHelp.noAnswer = true;
        MainActivity activity = launch();
        // The failure code from Connect is kept as the result and appended to the toast text.
        assertEquals(ReaderHelp.NO_ANSWER, activity.getResults());
        assertEquals("串口链接失败！" + ReaderHelp.NO_ANSWER, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readListsEachTagOnce() throws InterruptedException {
        MainActivity activity = launch();
        putTag("e2ab01");
        // The null-EPC tag must be left out, so waiting for two entries proves the others arrived;
        // lowercase "e2ab01" must come back uppercased.
        putTag(null);
        putTag("E2AB02");
        activity.findViewById(R.id.button_read).performClick();
        await(() -> activity.getMap().size() == 2);
        activity.findViewById(R.id.button_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field shows the last tag reported in field order, here E2AB02.
        assertEquals("id号：E2AB02", ((TextView) activity.findViewById(R.id.tv_number)).getText().toString());
        List<String> rows = rows(activity);
        // The rows come from a map, so their order is not fixed and they are sorted before
        // comparing.
        rows.sort(null);
        assertEquals(List.of("E2AB01", "E2AB02"), rows);
        // The beep plays once per reported tag, through the pool the activity handed to
        // SetSoundID.
        assertTrue(shadowOf(ReaderHelp.soundPool).wasResourcePlayed(R.raw.barcodebeep));
    }

    @Test
    public void stopEndsReading() throws InterruptedException {
        MainActivity activity = launch();
        putTag("A1");
        activity.findViewById(R.id.button_read).performClick();
        await(() -> activity.getMap().size() == 1);
        activity.findViewById(R.id.button_stop).performClick();
        putTag("B2");
        // 100 ms spans five 20 ms round intervals, enough for a still-running round to report B2.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("A1"), rows(activity));
    }

    @Test
    public void pauseStopsReadingForGood() {
        MainActivity activity = launch();
        activity.findViewById(R.id.button_read).performClick();
        // StartRead sets the flag before it returns, so no waiting is needed.
        assertTrue(ReaderHelp.reading);
        controller.pause();
        assertFalse(ReaderHelp.reading);
        controller.resume();
        // Resume reconnects but does not restart reading.
        assertFalse(ReaderHelp.reading);
    }

    @Test
    public void destroyPowersOffAndUnregisters() {
        launch();
        controller.pause().stop().destroy();
        assertFalse(ReaderHelp.powered || ReaderHelp.connected);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
    }

    @Test
    public void homeKeyPowersOff() {
        MainActivity activity = launch();
        // Without a reason extra the broadcast leaves the module powered; only "homekey" turns it
        // off.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReaderHelp.powered);
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ReaderHelp.powered);
    }

    @Test
    public void adapterShowsListMapAndInsertedRow() {
        MainActivity activity = launch();
        IdAdapter adapter = activity.getAdapter();
        adapter.setData(new ArrayList<>(List.of("A", "B")));
        assertEquals(List.of("A", "B"), rows(activity));
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        map.put("k", "C");
        // setDatas replaces the list with the map's values, so "A" and "B" are gone.
        adapter.setDatas(map);
        assertEquals(List.of("C"), rows(activity));
        adapter.addItem(0, "D");
        // Each insert goes in at its index ahead of existing rows, giving D, E, C.
        adapter.addItem(1, "E");
        assertEquals(List.of("D", "E", "C"), rows(activity));
    }

    @Test
    public void writelogStampsTime() {
        TextView view = launch().findViewById(R.id.tv_number);
        Reader.writelog("ok", view);
        // Two-digit hours, minutes and seconds, then a space and the message.
        assertTrue(view.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d ok"));
    }
}
