/*
 * Generic callback that receives one event value through on; the four constants pair each event's
 * payload type with the hook subinterface that handles it.
 */
package tech.alteto.component.message.stream.api.hook;

import java.util.List;
import java.util.Set;

import tech.alteto.component.message.stream.api.hook.defaults.MessageConsumerRegisterHook;
import tech.alteto.component.message.stream.api.hook.defaults.MessageConsumerUnRegisterHook;
import tech.alteto.component.message.stream.api.hook.defaults.MessagePublishHook;
import tech.alteto.component.message.stream.api.hook.defaults.MessageStreamOpenHook;
import tech.alteto.component.message.stream.api.hook.entry.MessagePublishHookEntry;

public interface MessageStreamHook<E> {

    /**
     * Interface fields are implicitly public static final, so each type key is built once when the
     * interface initializes. Register hooks get a List of strings, unregister hooks one String,
     * publish hooks a MessagePublishHookEntry, and stream-open hooks a Set of strings.
     */
    MessageStreamHookType<List<String>, MessageConsumerRegisterHook> REGISTER =
            MessageStreamHookType.valueOf(MessageConsumerRegisterHook.class);

    MessageStreamHookType<String, MessageConsumerUnRegisterHook> UN_REGISTER =
            MessageStreamHookType.valueOf(MessageConsumerUnRegisterHook.class);

    MessageStreamHookType<MessagePublishHookEntry,MessagePublishHook> PUBLISH =
            MessageStreamHookType.valueOf(MessagePublishHook.class);

    MessageStreamHookType<Set<String>, MessageStreamOpenHook> STREAM_OPEN =
            MessageStreamHookType.valueOf(MessageStreamOpenHook.class);

    void on(E e);

}
