package com.mellelix.co.network;

import j.a.b0;
import j.a.x0.o_2;

import java.util.concurrent.TimeUnit;

/**
 * retryCount belongs to the instance and is never reset, so subscriptions sharing one instance
 * share one retry budget.
 */
public class RetryWhen implements o_2<b0<? extends Throwable>, b0<?>> {
    private final int maxRetries;
    private final int retryDelayMillis;
    private int retryCount;

    public RetryWhen(final int maxRetries, final int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    @Override
    public b0<?> apply(final b0<? extends Throwable> attempts) {
       return attempts.p(new o_2<Throwable, b0<?>>() {
            @Override
            public b0<?> apply(Throwable throwable) {
                // With maxRetries 3, the first two errors retry and the third fails, so maxRetries
                // counts total attempts.
                if (++retryCount < maxRetries) {
                    // When this Observable calls onNext, the original
                    // Observable will be retried (i.e. re-subscribed).
                    return b0.r(retryDelayMillis,
                            TimeUnit.MILLISECONDS);
                }
                // Max retries hit. Just pass the error along.
                return b0.b(throwable);
            }
        });
    }

}
