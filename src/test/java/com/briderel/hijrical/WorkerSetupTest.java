/*
 * A Robolectric test of the worker's first and second setup, each started by a boot broadcast to
 * hcalrcvr in a fresh process. The first start must create the settings database and the data file
 * and record the data file's place in hijrical.ini. The second start must reopen that same file
 * and leave the ini unchanged. A row written into the data file between the two starts shows which
 * file was opened.
 */
package com.briderel.hijrical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkerSetupTest {
    /**
     * Loads hijrical.ini from the app's files folder as key=value Properties; an absent file
     * throws FileNotFoundException.
     */
    private static Properties ini(Context app) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(app.getFilesDir(), "hijrical.ini"))) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void firstStartCopiesBothDatabasesAndSavesTheirPlace_secondStartOpensTheSameFile() throws Exception {
        Context app = FreshProcess.start();
        FreshProcess.broadcast(hcalrcvr.class, "android.intent.action.BOOT_COMPLETED");

        assertTrue(gl._cwrkr._dbinitialized);
        assertTrue(new File(app.getFilesDir(), "hcalsettings.db").exists());
        Properties saved = ini(app);
        assertEquals("hijrical.db", saved.getProperty("DataFile"));
        // The data file lies in the folder named by DataDir, under the name saved as DataFile.
        File data = new File(saved.getProperty("DataDir"), "hijrical.db");
        assertTrue(data.exists());
        // The settings database starts with 6 alarm rows.
        assertEquals("6", gl._cwrkr._sqlal.ExecQuerySingleResult("SELECT count(*) FROM alarms"));

        // a mark in the saved copy shows that the next process opens that file, not a new copy
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(data.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("INSERT INTO config(key, num_value) VALUES ('Mark', 7)");
        }
        FreshProcess.start();
        FreshProcess.broadcast(hcalrcvr.class, "android.intent.action.BOOT_COMPLETED");
        assertEquals("7", gl._cwrkr._sql1.ExecQuerySingleResult("SELECT num_value FROM config WHERE key = 'Mark'"));
        // Properties compares all keys and values, so the second start must not change anything in
        // the ini.
        assertEquals(saved, ini(app));
    }
}
