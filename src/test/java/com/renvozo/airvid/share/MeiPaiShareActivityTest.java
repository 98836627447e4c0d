package com.renvozo.airvid.share;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.renvozo.airvid.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeiPaiShareActivityTest extends AppTestBase {
    /** An answer that doesn't come from the Meipai app is not taken: the screen stays open. */
    @Test
    public void refusesAnAnswerNotFromTheMeipaiApp() {
        Intent answer = new Intent().putExtra("mp_command_type", 1).putExtra("mp_transaction", "1")
                .putExtra("mp_package_name", "com.example.other").putExtra("mp_resp_errcode", 0);
        MeiPaiShareActivity screen = Robolectric.buildActivity(MeiPaiShareActivity.class, answer).setup().get();
        assertFalse(screen.isFinishing());
    }
}
