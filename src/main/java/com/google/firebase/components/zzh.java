/*
 * Buffers events until zza() is called, then dispatches each event to the handlers subscribed for
 * its exact type, each on the executor given at subscription. Before zza() runs, publish only
 * appends to pendingEvents. zza() takes that queue, nulls the field and replays it through
 * publish, so later events go straight to handlers. Handlers sit in a per-type ConcurrentHashMap
 * keyed by handler, so subscribing the same handler twice for a type keeps one entry with the
 * latest executor.
 */
package com.google.firebase.components;

import android.support.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class zzh implements Publisher, Subscriber {
    /**
     * The outer map is guarded by this, while each inner map is a ConcurrentHashMap so publish can
     * walk it after releasing the lock.
     */
    @GuardedBy("this")
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>>
            handlerMap = new HashMap<>();
    /**
     * Used by the two-argument subscribe.
     */
    private final Executor defaultExecutor;
    // Events published before zza() runs are held here; null once they have been handed on.
    @GuardedBy("this")
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

    zzh(Executor executor) {
        this.defaultExecutor = executor;
    }

    @Override
    public void publish(Event<?> event) {
        // A null event is rejected even while events are still being queued.
        Preconditions.checkNotNull(event);
        // Checking and queuing under the same lock that zza() uses means an event either enters
        // the queue before zza() takes it or is dispatched directly, never lost between them.
        synchronized(this) {
            if(this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }

        // Iteration runs outside the lock over a live ConcurrentHashMap view, so a handler added
        // or removed meanwhile may or may not receive this event, without
        // ConcurrentModificationException.
        Iterator<Entry<EventHandler<Object>, Executor>> iterator = this.getHandlers(event).iterator();

        while(iterator.hasNext()) {
            final Entry<EventHandler<Object>, Executor> entry = iterator.next();
            // publish does not wait for handlers; each runs whenever its own executor schedules
            // it.
            entry.getValue().execute(() -> ((EventHandler)entry.getKey()).handle(event));
        }

    }

    /**
     * Lookup uses event.getType() as an exact key, so a handler subscribed for a supertype is not
     * matched.
     */
    private synchronized Set<Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
        Map<EventHandler<Object>, Executor> map = this.handlerMap.get(event.getType());
        return map == null?Collections.emptySet():map.entrySet();
    }

    @Override
    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        // The inner map is created on the first subscription for a type; a later put for the same
        // handler replaces its executor.
        if(!this.handlerMap.containsKey(type)) {
            this.handlerMap.put(type, new ConcurrentHashMap<>());
        }

        ((ConcurrentHashMap)this.handlerMap.get(type)).put(handler, executor);
    }

    @Override
    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        // Delegates with defaultExecutor, so the checks and locking are the same.
        this.subscribe(type, this.defaultExecutor, handler);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        // Unsubscribing from a type that has no handlers does nothing.
        if(this.handlerMap.containsKey(type)) {
            ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.handlerMap.get(type);
            handlers.remove(handler);
            // An empty per-type map is dropped, so getHandlers(event) returns the empty set for that type.
            if(handlers.isEmpty()) {
                this.handlerMap.remove(type);
            }

        }
    }

    /**
     * A second call finds pendingEvents null and does nothing; replayed events pass through
     * publish in queue order, and since the field is now null they are dispatched rather than
     * queued again.
     */
    final void zza() {
        Queue<Event<?>> events = null;
        synchronized(this) {
            if(this.pendingEvents != null) {
                events = this.pendingEvents;
                this.pendingEvents = null;
            }
        }

        // The replay runs outside the lock because publish takes the lock itself and hands events
        // to executors.
        if(events != null) {
            Iterator<Event<?>> iterator = events.iterator();

            while(iterator.hasNext()) {
                Event<?> event = iterator.next();
                this.publish(event);
            }
        }

    }
}
