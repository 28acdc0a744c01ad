/*
 * One named stream: topics are registered or unregistered on it, open takes a Consumer of Message,
 * and publish sends a Message.
 */
package tech.alteto.component.message.stream.api.stream;

import java.util.function.Consumer;

import lombok.NonNull;

import tech.alteto.component.message.stream.api.stream.entry.Message;

public interface MessageStream {

    @NonNull
    String getName();

    void close();

    void register(String topic);

    void unregister(String topic);

    void open(Consumer<Message> consumer);

    void publish(Message message);

}
