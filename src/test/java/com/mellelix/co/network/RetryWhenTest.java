/*
 * Drives RetryWhen as the handler of Observable.retryWhen over a source that always fails,
 * counting subscriptions to see how many attempts it allows before the error passes through, then
 * reuses the same instance to show its attempt count is not reset by a new subscription.
 */
package com.mellelix.co.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

public class RetryWhenTest {

    @Test
    public void retriesMaxRetriesMinusOneTimesThenPassesTheErrorAndTheBudgetIsPerInstance() {
        RetryWhen retryWhen = new RetryWhen(3, 1);
        IOException failure = new IOException("down");
        AtomicInteger subscriptions = new AtomicInteger();
        // defer counts every subscription, one per attempt.
        Observable<Object> failing = Observable.defer(() -> {
            subscriptions.incrementAndGet();
            return Observable.error(failure);
        });

        failing.retryWhen(retryWhen).test().awaitDone(5, TimeUnit.SECONDS).assertError(failure);
        assertEquals(3, subscriptions.get()); // first try + 2 retries

        // the same instance has spent its budget: a new subscription fails on its first error
        subscriptions.set(0);
        failing.retryWhen(retryWhen).test().awaitDone(5, TimeUnit.SECONDS).assertError(failure);
        assertEquals(1, subscriptions.get());
    }
}
