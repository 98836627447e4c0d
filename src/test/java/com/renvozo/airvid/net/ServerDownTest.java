/*
 * Starts the app with no reachable content server. It checks that the seeded filter and music stay
 * and that no server item arrives. It also checks that no filter hash is stored and no toast is
 * shown.
 */
package com.renvozo.airvid.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.utils.sp.ApplicationConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Surefire points airvid.server at a port where nothing listens. */
public class ServerDownTest extends AppTestBase {

    @Test
    public void aStartWithTheServerDownKeepsTheSeededDataAndShowsNoError() throws Exception {
        awaitIdle();
        String tables = SyncTest.snapshot();
        assertTrue(tables, tables.contains("\"m_id\":\"F0001\"") && tables.contains("\"m_id\":\"AORI0000\""));
        // F0011 and M0001 appear after a sync with the server in SyncTest, so their absence here
        // shows nothing was fetched.
        assertTrue(tables, !tables.contains("F0011") && !tables.contains("M0001"));
        assertEquals("", ApplicationConfig.getFilterMaterialsUpdateHash());
        assertNull(ShadowToast.getLatestToast());
    }
}
