/*
 * Immutable wrapper that carries one string on an event bus; the message is fixed when the object
 * is built.
 */
package com.fendalin.bean;

/**
 * EventBus 上传递的一条消息，如 "hide_ad"。
 */
public class EventMessage {
    private final String message;

    public EventMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
