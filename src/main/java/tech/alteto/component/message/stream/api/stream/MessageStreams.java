/*
 * A registry that links consumers to the MessageStream beans. publish wraps bytes in a Message,
 * notifies the PUBLISH hooks and passes the message to the selected streams. register and
 * unregister keep the consumer list and each stream's topics in step. open gives every stream a
 * callback into dispatch, which matches consumers by stream name and topic pattern. The matching
 * consumers are handed to the worker, which does the conversion and the delivery. A null stream
 * list means every stream throughout.
 */
package tech.alteto.component.message.stream.api.stream;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.context.ApplicationContext;

import tech.alteto.component.message.stream.api.consumer.MessageConsumer;
import tech.alteto.component.message.stream.api.converter.MessageTypeConverters;
import tech.alteto.component.message.stream.api.hook.MessageStreamHook;
import tech.alteto.component.message.stream.api.hook.MessageStreamHookType;
import tech.alteto.component.message.stream.api.hook.entry.MessagePublishHookEntry;
import tech.alteto.component.message.stream.api.stream.entry.Message;
import tech.alteto.component.message.stream.api.utils.AntPathMatchers;
import tech.alteto.component.message.stream.api.worker.MessageStreamWorker;

/**
 * Holds the MessageStream beans and the consumers, and hands each arriving message to those that match it.
 */
public class MessageStreams {

    @Resource
    private List<MessageStream> messageStreams;

    @Resource
    private MessageTypeConverters converters;

    @Resource
    private AntPathMatchers matchers;

    @Resource
    private MessageStreamWorker worker;

    @Resource
    private ApplicationContext context;

    /**
     * Copy-on-write, so dispatch can iterate without a lock while consumers are added or removed
     * on other threads.
     */
    private final List<MessageConsumer<?>> consumers = new CopyOnWriteArrayList<>();

    public void publish(String topic, byte[] bytes, Map<String, Object> attach, List<String> streams){
        Message message = new Message(topic, bytes, attach);
        // Hooks run synchronously on the caller's thread, before any stream sees the message.
        hook(MessageStreamHook.PUBLISH, new MessagePublishHookEntry(message, streams));
        select(streams).forEach(stream -> stream.publish(message));
    }

    public void register(MessageConsumer<?> consumer){
        // REGISTER hooks get the whole topic list at once, whereas UN_REGISTER hooks are called
        // once per topic.
        hook(MessageStreamHook.REGISTER, consumer.getTopic());
        consumers.add(consumer);
        select(consumer.getStream()).forEach(stream -> consumer.getTopic().forEach(stream::register));
    }

    public void unregister(MessageConsumer<?> consumer){
        // The consumer leaves the list first, so dispatch stops offering it messages before its
        // topics come off the streams.
        consumers.remove(consumer);
        consumer.getTopic().forEach(topic -> hook(MessageStreamHook.UN_REGISTER, topic));
        select(consumer.getStream()).forEach(stream -> consumer.getTopic().forEach(stream::unregister));
    }

    public void open(){
        hook(MessageStreamHook.STREAM_OPEN, messageStreams.stream().map(MessageStream::getName).collect(Collectors.toSet()));
        // Each callback carries its own stream's name, which dispatch checks against the
        // consumers' stream lists.
        messageStreams.forEach(stream -> stream.open(message -> dispatch(stream.getName(), message)));
    }

    public void close(){
        messageStreams.forEach(MessageStream::close);
    }

    private void dispatch(String streamName, Message message){
        for (MessageConsumer<?> consumer : consumers){
            if (allows(consumer.getStream(), streamName)
                    && consumer.getTopic().stream().anyMatch(topic -> matchers.match(topic, message.getTopic()))){
                // Conversion runs inside the task, so each matching consumer converts the bytes to
                // its own type separately.
                worker.execute(() -> accept(consumer, streamName, message));
            }
        }
    }

    private <M> void accept(MessageConsumer<M> consumer, String streamName, Message message){
        consumer.accept(converters.convert(message.getData(), consumer.messageType()), message.getTopic(), streamName, message.getAttach());
    }

    private List<MessageStream> select(List<String> names){
        return messageStreams.stream().filter(stream -> allows(names, stream.getName())).collect(Collectors.toList());
    }

    private static boolean allows(List<String> names, String name){
        // Null places no restriction, while an empty list allows no stream at all.
        return names == null || names.contains(name);
    }

    private <E, H extends MessageStreamHook<E>> void hook(MessageStreamHookType<E, H> type, E e){
        // Hook beans are looked up afresh on each call; when there are none, nothing happens.
        context.getBeansOfType(type.getType()).values().forEach(hook -> hook.on(e));
    }
}
