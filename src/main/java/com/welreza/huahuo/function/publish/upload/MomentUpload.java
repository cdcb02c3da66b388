/*
 * Base for moment uploads, which reports the outcome to the publisher and then drops its reference
 * to it.
 */
package com.welreza.huahuo.function.publish.upload;

import com.welreza.huahuo.function.square.bean.Moment;

public class MomentUpload extends UploadTask<Moment> {
    public MomentUpload(Moment target, MomentPublisher publisher) {
        super(target, publisher);
    }

    @Override
    public void start() {
    }

    public void complete() {
        publisher.dispatchComplete(target);
        publisher = null;
    }

    public void fail() {
        publisher.dispatchFail(target);
        publisher = null;
    }
}
