/*
 * Holds a Message and a list of stream names in final fields for publish hooks; the list is stored
 * as given, not copied.
 */
package tech.alteto.component.message.stream.api.hook.entry;

import java.util.List;

import tech.alteto.component.message.stream.api.stream.entry.Message;

public class MessagePublishHookEntry {

    private final Message message;

    private final List<String> stream;

    public Message getMessage() {
        return message;
    }

    public List<String> getStream() {
        return stream;
    }

    /**
     * Neither argument is checked for null.
     */
    public MessagePublishHookEntry(Message message, List<String> stream) {
        this.message = message;
        this.stream = stream;
    }
}
