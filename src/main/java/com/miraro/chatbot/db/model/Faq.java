/*
 * Immutable FAQ entry that holds only its title text.
 */
package com.miraro.chatbot.db.model;

public class Faq {

    private final String title;

    public Faq(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
