package com.seltanex.soltefen.helper.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.seltanex.soltefen.Stand;
import com.soltefen.sentinel.StatisticsProcesser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class THStatisticsUtilsTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    /** The statistics events the server stand-in received (its store is not public). */
    @SuppressWarnings("unchecked")
    static List<Map<String, String>> received() throws Exception {
        // A null receiver reads the static field.
        Object server = field(Stand.class, null, "server");
        Object store = field(server.getClass(), server, "store");
        // Copying the list lets the filter below work on a snapshot rather than on a list that may
        // still grow.
        return new ArrayList<>((List<Map<String, String>>) field(store.getClass(), store, "statEvents"));
    }

    static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static Map<String, String> waitFor(String event) throws Exception {
        Map<String, String>[] found = new Map[1];
        Stand.until(() -> {
            try {
                // Reflection errors or a copy taken while the list is changing are swallowed, so
                // the poll just tries again on the next pass.
                received().stream().filter(e -> event.equals(e.get("event"))).findFirst().ifPresent(e -> found[0] = e);
            } catch (Exception ignored) {
            }
            return found[0] != null;
        });
        // After about 10 s without a match this fails, naming the event that never arrived.
        assertTrue("server got " + event, found[0] != null);
        return found[0];
    }

    @Test
    public void bundleValuesReachTheServerTypeFirst() throws Exception {
        // the app's init chain points the statistics sender at the server on a background thread
        Stand.until(() -> {
            try {
                // The sender's client stays null until the init chain sets it; sending before that
                // would not reach the server.
                return field(StatisticsProcesser.class, StatisticsProcesser.getInstance(), "client") != null;
            } catch (Exception e) {
                return false;
            }
        });
        String name = "t_login_" + System.nanoTime();
        Bundle b = new Bundle();
        b.putString("from", "email");
        b.putString("method", "email");
        b.putString("type", "register");
        THStatisticsUtils.recordEventOnlyToFB(name, b);
        // The server sees the name with a bebecam_ prefix; value1 carries the bundle's "type", and
        // value2 holds "email", which "from" and "method" both carry.
        Map<String, String> ev = waitFor("bebecam_" + name);
        assertEquals("register", ev.get("value1"));
        assertEquals("email", ev.get("value2"));

        String keyed = "t_keyed_" + System.nanoTime();
        // With the key and value overload, the single value lands in value1.
        THStatisticsUtils.recordEventOnlyToFB(keyed, "from", "normal");
        assertEquals("normal", waitFor("bebecam_" + keyed).get("value1"));
    }
}
