/*
 * Inserts into the activity-task content provider with the paths "create" and "destroy" and reads
 * the reply from the returned Uri's query. A create must raise nowSize one above prevSize and move
 * the state from 0 to 1. A destroy must bring the size back and move the state from 1 to 0. The
 * starting size is taken from the first reply, so the test holds whatever count the provider
 * already has.
 */
package com.renvozo.airvid.gid;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.renvozo.airvid.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The device-id SDK's task provider counts the activities that the host reports to it. */
public class ActivityTaskProviderTest extends AppTestBase {

    private static Uri report(String path) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Both reports carry the same key, so the destroy applies to the entry the create added.
        Uri uri = Uri.parse("content://com.renvozo.airvid.gid.activityTaskProvider/" + path + "?key=4242:7");
        // The values are empty; everything the provider reads is in the Uri.
        return resolver.insert(uri, new ContentValues());
    }

    @Test
    public void createAndDestroyAreCountedPerTask() {
        Uri created = report("create");
        int before = Integer.parseInt(created.getQueryParameter("prevSize"));
        assertEquals(before + 1, Integer.parseInt(created.getQueryParameter("nowSize")));
        assertEquals("0", created.getQueryParameter("prevState"));
        assertEquals("1", created.getQueryParameter("nowState"));

        Uri destroyed = report("destroy");
        assertEquals(before, Integer.parseInt(destroyed.getQueryParameter("nowSize")));
        assertEquals("1", destroyed.getQueryParameter("prevState"));
        assertEquals("0", destroyed.getQueryParameter("nowState"));
    }
}
