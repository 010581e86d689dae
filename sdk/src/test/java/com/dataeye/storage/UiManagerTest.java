package com.dataeye.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.dataeye.DCAccount;
import com.dataeye.DCCoin;
import com.dataeye.DCVirtualCurrency;
import com.dataeye.model.EventRecord;
import com.dataeye.model.HistoryRecord;
import com.dataeye.model.PaymentRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiManagerTest {

    private UiManager store;
    private SQLiteDatabase db;

    @Before
    public void open() {
        UiManager.init(RuntimeEnvironment.getApplication(), "dataeye.db");
        store = UiManager.getInstance();
        db = UiManager.getDbHelper().getWritableDatabase();
        db.execSQL("DELETE FROM dataeye_agenda_log");
        db.execSQL("DELETE FROM dataeye_history_log");
        StorageConfig.accountMode = 1;
        UiManager.clearPendingIds();
    }

    @Test
    public void gameCallsReachTheStore() {
        DCCoin.gain("7", "Gold", 30, 100);
        DCAccount.login("7");
        DCCoin.lost("7", "Gold", 10, 130);
        DCVirtualCurrency.paymentSuccess("", "", 60, "CP", "");

        ArrayList before = store.loadBeforeLoginEvents(db);
        assertEquals(1, before.size());
        assertEquals("coinGain", ((EventRecord) before.get(0)).eventId);

        ArrayList events = store.loadEvents("7", db);
        assertEquals(2, events.size());
        EventRecord lost = (EventRecord) events.get(0);
        assertEquals("coinLost", lost.eventId);
        assertEquals("10", lost.params.get("amount"));
        assertEquals("Gold", lost.params.get("coinType"));

        ArrayList payments = store.loadPayments("7", db);
        assertEquals("60", ((PaymentRecord) payments.get(0)).params.get("amount"));
        assertEquals(4, UiManager.pendingIds.size());
    }

    @Test
    public void accountModeTwoAddsDefaultAccountRows() {
        EventRecord own = new EventRecord();
        own.eventId = "own";
        EventRecord shared = new EventRecord();
        shared.eventId = "shared";
        store.saveEvent("9", own);
        store.saveEvent("_DESelf_DEFAULT_ACCOUNTID", shared);

        assertEquals(1, store.loadEvents("9", db).size());
        StorageConfig.accountMode = 2;
        assertEquals(2, store.loadEvents("9", db).size());
    }

    @Test
    public void deleteAndHistory() {
        EventRecord event = new EventRecord();
        event.eventId = "e";
        store.saveEvent("9", event);
        store.saveEvent("9", event);
        store.deleteAgenda(db, Collections.emptyList());
        store.loadEvents("9", db);
        store.deleteAgenda(db, UiManager.pendingIds);
        assertTrue(store.loadEvents("9", db).isEmpty());

        HistoryRecord history = new HistoryRecord();
        history.eventId = "h";
        history.params.put("k", "v");
        store.insertHistory(history, db);
        HashMap map = store.loadHistory(db);
        Integer key = (Integer) map.keySet().iterator().next();
        assertEquals("v", ((HistoryRecord) map.get(key)).params.get("k"));
        store.deleteHistory(db, key);
        assertTrue(store.loadHistory(db).isEmpty());
    }
}
