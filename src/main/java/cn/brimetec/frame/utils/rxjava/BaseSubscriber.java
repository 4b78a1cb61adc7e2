/*
 * Adapts a Reactive Streams Subscriber into RxJava functional callbacks. A subclass's onNext,
 * onError, onComplete and onSubscribe can then be passed to the Flowable.subscribe overload that
 * takes separate consumers.
 */
package cn.brimetec.frame.utils.rxjava;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/** 订阅者基类：把Subscriber的四个回调转成RxJava的Consumer/Action，供Flowable.subscribe使用 */
public abstract class BaseSubscriber<T> implements Subscriber<T> {

    public Consumer<T> getNext() {
        return this::onNext;
    }

    public Consumer<Throwable> getError() {
        return this::onError;
    }

    public Action getOnComplete() {
        return this::onComplete;
    }

    public Consumer<Subscription> getOnSubscribe() {
        return subscription -> {
            onSubscribe(subscription);
            // Requesting Long.MAX_VALUE lifts backpressure, so every item arrives without the
            // subclass calling request. It runs after onSubscribe, so the subclass sees the
            // subscription first.
            subscription.request(Long.MAX_VALUE);
        };
    }
}
