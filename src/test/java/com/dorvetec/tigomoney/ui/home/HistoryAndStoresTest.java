/*
 * Tests the history and store screens opened from HomeActivity's launcher icons, for an account
 * signed in on the stub server. The activity starts with the task-clearing flag. Each test clicks
 * an icon, waits for the list adapter to fill in the background, and reads rows by building them
 * straight from the adapter. The store tests then feed in a location by hand or register a maps
 * app to receive the map intent.
 */
package com.dorvetec.tigomoney.ui.home;

import static com.dorvetec.tigomoney.JobTestSetup.idle;
import static com.dorvetec.tigomoney.JobTestSetup.signIn;
import static com.dorvetec.tigomoney.JobTestSetup.startServer;
import static com.dorvetec.tigomoney.JobTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.dorvetec.tigomoney.ui.lvi.LviStore;
import com.dorvetec.tigomoney.ui.lvi.LviTransaction;
import com.dorvetec.tigomoney.ui.lvi.LviWallet;
import com.dorvetec.tigomoney.util.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

import hn.tigo.mfsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** History and stores from the home launcher, with HomeActivity started as the login starts it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndStoresTest {
    private static final String MSISDN = "50431000001";

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        startServer();
        signIn(MSISDN, "1234");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    private Fragment current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    /**
     * The adapters mix wallet, transaction and other row types; this keeps only the items of one
     * class, in adapter order.
     */
    private static <T> List<T> items(ListView list, Class<T> type) {
        List<T> found = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) found.add(type.cast(adapter.getItem(i)));
        }
        return found;
    }

    private static View row(ListView list, int position) {
        // Passing null as the recycled view makes the adapter build a fresh row, so the row can be
        // read without the list being laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private int color(int colorRes) {
        // The color is resolved through the activity so it can be compared with a TextView's
        // current text color.
        return ContextCompat.getColor(home, colorRes);
    }

    @Test
    public void historyShowsTheRangeWithSignsAndOpensADetail() throws Exception {
        click(R.id.home_launcher_movimientos_ic);
        ListView list = home.findViewById(R.id.listview);
        // The rows load asynchronously, so the test waits until at least one transaction row
        // exists.
        waitFor("the history rows", () -> !items(list, LviTransaction.class).isEmpty());

        // the seed's rows of 2 and 10 days ago; the one of 45 days ago is out of the range
        List<LviTransaction> rows = items(list, LviTransaction.class);
        assertEquals(2, rows.size());
        // the balance's wallets head the list: the main one and the seed's "Bono"
        assertEquals(2, items(list, LviWallet.class).size());
        // The two transaction rows are the adapter's last two items, credit first and then debit.
        int credit = list.getAdapter().getCount() - 2;
        TextView creditAmount = row(list, credit).findViewById(R.id.amount);
        assertEquals(CurrencyFormatter.formatCents(25000), creditAmount.getText().toString());
        assertEquals(color(R.color.transaction_amount_positive), creditAmount.getCurrentTextColor());
        View debitRow = row(list, credit + 1);
        assertEquals("Pago Energia Nacional", ((TextView) debitRow.findViewById(R.id.description)).getText().toString());
        // a debit shows the amount less its fee
        TextView debitAmount = debitRow.findViewById(R.id.amount);
        // The list shows -15000 while the detail shows -16500 and a 1500 fee: -16500 plus 1500
        // gives -15000.
        assertEquals(CurrencyFormatter.formatCents(-15000), debitAmount.getText().toString());
        assertEquals(color(R.color.transaction_amount_negative), debitAmount.getCurrentTextColor());

        // Clicking the debit row replaces the list with LedgerDetailFrag.
        list.performItemClick(debitRow, credit + 1, 0);
        idle();
        assertTrue(current() instanceof LedgerDetailFrag);
        assertEquals("Pago Energia Nacional", ((TextView) home.findViewById(R.id.type)).getText().toString());
        ListView details = home.findViewById(R.id.home_telephone_listview);
        // Row 1 of the detail list holds the total amount and row 2 holds the fee.
        TextView amount = row(details, 1).findViewById(R.id.value);
        assertEquals(CurrencyFormatter.formatCents(-16500), amount.getText().toString());
        assertEquals(color(R.color.transaction_amount_negative), amount.getCurrentTextColor());
        assertEquals(CurrencyFormatter.formatCents(1500), ((TextView) row(details, 2).findViewById(R.id.value)).getText().toString());
    }

    private static List<String> storeNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (LviStore store : items(list, LviStore.class)) names.add(store.getStore().pos_name());
        return names;
    }

    @Test
    public void storesWithoutLocationAreTheDefaultListAndALocationSortsThemByDistance() throws Exception {
        click(R.id.home_launcher_locales_ic);
        ListView list = home.findViewById(R.id.store_listview);
        // no Play services here: the location decorator answers with no location
        waitFor("the four stores", () -> list.getAdapter().getCount() == 4);
        assertEquals("Agente Centro", storeNames(list).get(0));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.store_distance).getVisibility());

        Location sanPedroSula = new Location("fused");
        sanPedroSula.setLatitude(15.50);
        sanPedroSula.setLongitude(-88.03);
        ((StoreListFrag) current()).onLocationChanged(sanPedroSula);
        // Sorted by distance from a point near San Pedro Sula, Agente San Pedro comes first and
        // Tienda Comayagua second, and each row now shows a distance.
        waitFor("the stores by distance", () -> "Agente San Pedro".equals(storeNames(list).get(0)));
        assertEquals("Tienda Comayagua", storeNames(list).get(1));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.store_distance).getVisibility());
    }

    @Test
    public void aStoreRowOpensTheMap() throws Exception {
        // A fake maps app with a geo: VIEW filter gives the map intent an activity to resolve to.
        ComponentName maps = new ComponentName("org.example.maps", "org.example.maps.MapActivity");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(maps, geo);

        click(R.id.home_launcher_locales_ic);
        ListView list = home.findViewById(R.id.store_listview);
        waitFor("the four stores", () -> list.getAdapter().getCount() == 4);
        list.performItemClick(row(list, 0), 0, 0);

        // The intent is taken from the activity's shadow; the test checks the intent, not the map
        // app.
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo URI carries the first store's coordinates to six decimals and its name,
        // URL-encoded, in the query.
        assertEquals("geo:0,0?q=14.081800,-87.206800(Agente%20Centro)", map.getDataString());
    }
}
