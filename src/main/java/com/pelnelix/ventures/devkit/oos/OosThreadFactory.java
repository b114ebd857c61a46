/*
 * Thread factory that gives each new thread a numbered name.
 */
package com.pelnelix.ventures.devkit.oos;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the upload pool's threads prefix-1, prefix-2, ...
 */
public class OosThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    public OosThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet starts at 1 and is atomic, so prefix oos gives oos-1, oos-2 and so on,
        // with no repeats even from concurrent calls.
        return new Thread(runnable, prefix + "-" + count.incrementAndGet());
    }
}
