/*
 * Tests the zzh event bus. ex(n) gives an executor that stores n in on and runs the task at once,
 * and h() gives a handler that appends the payload plus on. So ae means payload a ran on executor
 * e.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.*;

public class ZzhTest {

    List<String> got = new ArrayList<>();
    String on;

    Executor ex(String n) {
        return r -> { on = n; r.run(); };
    }

    EventHandler<Object> h() {
        return e -> got.add(e.getPayload() + on);
    }

    @Test
    public void holdsEventsUntilStartedThenDeliversInOrderOnEachHandlersExecutor() {
        zzh bus = new zzh(ex("d"));
        EventHandler<Object> s = h();
        bus.subscribe(String.class, ex("e"), s);
        bus.subscribe(Integer.class, h());
        bus.publish(new Event<>(String.class, "a"));
        bus.publish(new Event<>(Integer.class, 1));
        bus.publish(new Event<>(String.class, "b"));
        assertEquals("[]", got.toString());
        bus.zza();
        bus.unsubscribe(String.class, s);
        bus.publish(new Event<>(String.class, "c"));
        bus.publish(new Event<>(Integer.class, 2));
        bus.zza();
        // Held events flush in publish order, each on its handler's executor, with Integer on the
        // default d. c is dropped after the unsubscribe, and the second zza repeats nothing.
        assertEquals("[ae, 1d, be, 2d]", got.toString());
    }

    @Test
    public void resubscribingReplacesTheExecutor() {
        zzh bus = new zzh(ex("d"));
        EventHandler<Object> s = h();
        bus.subscribe(String.class, ex("e"), s);
        bus.subscribe(String.class, ex("f"), s);
        bus.unsubscribe(Long.class, s);
        bus.zza();
        bus.publish(new Event<>(String.class, "x"));
        bus.publish(new Event<>(Long.class, 5L));
        // Only f runs, so resubscribing replaced the executor. Unsubscribing an unknown type and
        // publishing a type with no handler are both harmless.
        assertEquals("[xf]", got.toString());
        assertThrows(NullPointerException.class, () -> bus.publish(null));
    }
}
