/*
 * Turns the chat message passed in the intent into the one-URL list that ImagePagerActivity shows,
 * then lets that class build the screen.
 */
package com.welreza.huahuo.function.message;

import android.os.Bundle;

import com.welreza.huahuo.view.pictureview.ImagePagerActivity;

import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;

import java.util.ArrayList;

/**
 * Full-screen view of the picture of an image or GIF chat message (extra "message").
 */
public class ImPicturePagerActivity extends ImagePagerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Message message = getIntent().getParcelableExtra("message");
        ArrayList<String> urls = new ArrayList<>();
        // Content of any other type, or a missing message, leaves the list empty.
        if (message != null && message.getContent() instanceof ImageMessage) {
            urls.add(String.valueOf(((ImageMessage) message.getContent()).getRemoteUri()));
        } else if (message != null && message.getContent() instanceof GIFMessage) {
            urls.add(String.valueOf(((GIFMessage) message.getContent()).getRemoteUri()));
        }
        // The extra is written before super.onCreate so that the pager's setup already sees the
        // URL list.
        getIntent().putExtra("image_urls", urls);
        super.onCreate(savedInstanceState);
    }
}
