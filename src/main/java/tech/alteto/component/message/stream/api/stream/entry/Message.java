package tech.alteto.component.message.stream.api.stream.entry;

import java.util.Map;

/**
 * An immutable message of a topic, its data bytes and an attach map that is null when there is none.
 */
public class Message {

    private final String topic;

    private final byte[] data;

    private final Map<String, Object> attach;

    public String getTopic() {
        return topic;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, Object> getAttach() {
        return attach;
    }

    /**
     * Attach is handed to consumers as given, null included. The topic is what consumers' patterns
     * are matched against.
     */
    public Message(String topic, byte[] data, Map<String, Object> attach) {
        this.topic = topic;
        this.data = data;
        this.attach = attach;
    }
}
