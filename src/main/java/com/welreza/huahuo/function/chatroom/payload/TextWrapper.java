/*
 * Holds one text string, set at construction and never changed.
 */
package com.welreza.huahuo.function.chatroom.payload;

public class TextWrapper {
    private String text;

    public TextWrapper(String text){
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
