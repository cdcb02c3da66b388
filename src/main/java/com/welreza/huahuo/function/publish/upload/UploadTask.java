/*
 * Holds the item being uploaded and the publisher to report to; subclasses do the work in start.
 */
package com.welreza.huahuo.function.publish.upload;

public abstract class UploadTask<T> {
    protected MomentPublisher publisher;
    protected T target;

    public abstract void start();

    public UploadTask(T target, MomentPublisher publisher) {
        this.publisher = publisher;
        this.target = target;
    }
}
