/*
 * Writes configuration rows through the Room DAOs on one background thread and reads them back
 * through their LiveData queries. It checks that parameters are keyed by name, with later inserts
 * replacing earlier ones. It also checks that hour rows and marquee lines are stored, found by day
 * and wiped by deleteAll. onIo blocks until each write is done, and read pumps the main looper
 * until the query's value has been delivered.
 */
package com.synotec.owner.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperation;
import com.synotec.owner.core.domain.hoursOfOperations.HourOfOperationMarquee;
import com.synotec.owner.core.domain.parameters.Parameter;
import com.synotec.owner.data.db.HoursOfOperationDatabase;
import com.synotec.owner.data.db.ParameterDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.db.HourOfOperationDao;
import app.db.HourOfOperationMarqueeDao;
import app.db.ParameterDao;

/**
 * The configuration that sign-in stores on the device (parameters, hours of operation), written off
 * the main thread as the repositories do and read back through the DAOs' LiveData.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A single thread keeps writes off the main thread and runs them one after another in the
     * order they were submitted.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    private <T> T onIo(Callable<T> work) throws Exception {
        // get() blocks the test until the work has finished and rethrows its failure wrapped in an
        // ExecutionException, so the read that follows always sees the write.
        return io.submit(work).get();
    }

    /** Observes the LiveData until the query that it runs on Room's executor has posted a value. */
    private static <T> T read(LiveData<T> live) throws InterruptedException {
        AtomicBoolean delivered = new AtomicBoolean();
        // The observer is what makes the LiveData active and starts Room's query; without one,
        // getValue would stay null however long the test waited.
        live.observeForever(value -> delivered.set(true));
        // Polls up to 500 times at 10 ms, about five seconds. Idling the main looper lets the
        // posted value reach the observer. If nothing arrives, the loop just ends and getValue
        // returns null, which is also what a missing row gives.
        for (int i = 0; i < 500 && !delivered.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return live.getValue();
    }

    private static Parameter parameter(String name, String value) {
        return new Parameter.Builder().name(name).value(value).build();
    }

    @Test
    public void parametersAreKeptByNameAndReplaced() throws Exception {
        ParameterDao dao = ParameterDatabase.getDatabase(context).getParameterDao();
        // The second insert reuses RENEWAL_DAY. The asserts expect 12 for it and the first value
        // still in place for CX_CONTACT, so insert replaces a row with the same name instead of
        // adding a second one or failing.
        onIo(() -> dao.insert(Arrays.asList(parameter("CX_CONTACT", "+1 212-555-0100"), parameter("RENEWAL_DAY", "5"))));
        onIo(() -> dao.insert(Arrays.asList(parameter("RENEWAL_DAY", "12"))));

        assertEquals("12", read(dao.getByName("RENEWAL_DAY")).getValue());
        assertEquals("+1 212-555-0100", read(dao.getByName("CX_CONTACT")).getValue());
        // An unknown name reads back as null, not as an empty Parameter.
        assertNull(read(dao.getByName("NO_SUCH_PARAMETER")));
    }

    @Test
    public void hoursAreKeptByDayAndClearedWithTheirMarquees() throws Exception {
        HoursOfOperationDatabase database = HoursOfOperationDatabase.getDatabase(context);
        HourOfOperationDao hours = database.getHoursOfOperationDao();
        HourOfOperationMarqueeDao marquees = database.getHoursOfOperationRangeDao();
        // Days 1 and 6 are the keys that getByDay looks up below.
        onIo(() -> hours.insert(Arrays.asList(new HourOfOperation.Builder().day(1L).data("7:00-22:00").build(),
                new HourOfOperation.Builder().day(6L).data("9:00-18:00").build())));
        onIo(() -> marquees.insert(Arrays.asList(new HourOfOperationMarquee.Builder().data("Mon-Fri 7:00-22:00").build(),
                new HourOfOperationMarquee.Builder().data("Sat 9:00-18:00").build())));

        HourOfOperation saturday = read(hours.getByDay(6L));
        assertEquals(Long.valueOf(6L), saturday.getDay());
        assertEquals("9:00-18:00", saturday.getData());
        List<HourOfOperationMarquee> lines = read(marquees.getAll());
        assertEquals(2, lines.size());

        // Both tables are cleared in one background task; returning null only makes the lambda fit
        // Callable.
        onIo(() -> { hours.deleteAll(); marquees.deleteAll(); return null; });
        assertNull(read(hours.getByDay(6L)));
        assertEquals(0, read(marquees.getAll()).size());
    }
}
