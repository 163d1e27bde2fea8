/*
 * Checks that MVFilterAdapter serves the very filter objects of the FilterList it is given, and
 * that the four entries are all distinct. The set collects the filter, name and icon of each
 * entry, so a size of 12 means no value repeats across entries or kinds. Entry 0 must be the same
 * object that getDefaultFilter returns.
 */
package jp.co.cyberagent.android.gpuimage;

import com.h8.adapter.MVFilterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class FilterListTest {

    /** The filter lists show every entry with its own name and icon; entry 0 is the default picture. */
    @Test
    public void everyEntryHasItsFilterNameAndIcon() {
        FilterList filters = new FilterList(RuntimeEnvironment.getApplication());
        MVFilterAdapter adapter = new MVFilterAdapter(RuntimeEnvironment.getApplication(), filters);
        Set<Object> seen = new HashSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertSame(filters.getFilter(i), adapter.getFilter(i));
            seen.add(filters.getFilter(i));
            seen.add(filters.getName(i));
            seen.add(filters.getIcon(i));
        }
        assertEquals(4, adapter.getItemCount());
        assertEquals(12, seen.size());
        assertSame(filters.getFilter(0), filters.getDefaultFilter());
    }
}
