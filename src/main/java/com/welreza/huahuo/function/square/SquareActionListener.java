/*
 * Callbacks for publishing, dismissal and cancellation, plus binding a SquareStorage and supplying
 * the topic name.
 */
package com.welreza.huahuo.function.square;

public interface SquareActionListener {

    void reset2();

    void onPublished(int type, String moment, String id);

    void bindStorage(SquareStorage storage);

    void onDismiss();

    void onCancel();

     String getTopicName();
}
