/*
 * Opens the filter, transition and text-style material screens against the content server and
 * reads their lists by binding items into fresh view holders. The filter screen must list a filter
 * from the local store ahead of the server's, and download the server's on a tap, turning its
 * label from Download to Use. A second tap must finish the screen with RESULT_OK and the filter id
 * under "result_use_id". The other two screens are only checked for the name of their single item.
 */
package com.renvozo.airvid.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renvozo.airvid.AppTestBase;
import com.renvozo.airvid.R;
import com.renvozo.airvid.entity.DBHelper;
import com.renvozo.airvid.entity.FilterEntity;
import com.renvozo.airvid.material.filter.FilterMaterialActivity;
import com.renvozo.airvid.material.interlude.InterludeMaterialActivity;
import com.renvozo.airvid.material.word.WordMaterialActivity;
import com.renvozo.contentserver.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The older filter, transition and text-style screens: the store's and the server's materials, a download. */
public class MaterialScreensTest extends AppTestBase {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startContentServer();
    }

    @AfterClass
    public static void stopServer() {
        stopContentServer(server);
    }

    /**
     * Up to 250 rounds of 20 ms, about 5 s, sleeping before each idle so background results have
     * been posted; fails unless the condition holds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Binds the position into a new view-type-0 holder, so the text can be read whether or not the
     * list has laid out that row.
     */
    private static String text(RecyclerView.Adapter adapter, RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsStoreAndServerMaterialsAndDownloadsOne() throws Exception {
        FilterEntity local = new FilterEntity(5);
        local.setName("Plain");
        local.setMaxShowVersion(Integer.MAX_VALUE);
        // State 1 is the value the download later sets, so this filter counts as already on the
        // device.
        local.setState(1);
        DBHelper.getInstance().getFilterEntityDao().insert(local);

        ActivityController<FilterMaterialActivity> c = Robolectric.buildActivity(FilterMaterialActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.recycler_view);
        // Two items: the local filter and the server's one.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals("Plain", text(adapter, list, 0, R.id.material_name));
        assertEquals("Dusk", text(adapter, list, 1, R.id.material_name));
        assertEquals("Download", text(adapter, list, 1, R.id.material_state));

        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 1);
        holder.itemView.performClick();
        // Id 101 is the server's filter; once its state is 1, its stored path must name a
        // non-empty file.
        await(() -> DBHelper.getInstance().getFilterEntityDao().load(101L).getState() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(DBHelper.getInstance().getFilterEntityDao().load(101L).getPath()).length() > 0);
        assertEquals("Use", text(adapter, list, 1, R.id.material_state));
        // Rebinding picks up the downloaded state, so this click uses the filter instead of
        // downloading it again.
        adapter.bindViewHolder(holder, 1);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals(101L, shadowOf(c.get()).getResultIntent().getLongExtra("result_use_id", 0));
        c.destroy();

        Class<?>[] screens = {InterludeMaterialActivity.class, WordMaterialActivity.class};
        String[] names = {"Fade", "Bold"};
        // Each screen is opened, its single item's name compared, and the screen destroyed before
        // the next one opens.
        for (int i = 0; i < 2; i++) {
            ActivityController<? extends Activity> s = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
            RecyclerView other = s.get().findViewById(R.id.recycler_view);
            await(() -> other.getAdapter() != null && other.getAdapter().getItemCount() == 1);
            assertEquals(names[i], text(other.getAdapter(), other, 0, R.id.material_name));
            s.destroy();
        }
    }
}
