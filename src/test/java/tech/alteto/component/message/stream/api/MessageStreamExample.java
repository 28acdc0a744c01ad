/*
 * An example application: a Spring configuration that imports the message stream setup. It defines
 * two in-memory streams, a UTF-8 string converter, a MessageConsumer bean, a @StreamSubscribe
 * method, and one hook each for register, unregister, publish and open. Every consumer and hook
 * appends a line to log. main prints that log after it publishes four messages, closes the context
 * and waits for the worker. MessageStreamsTest reads the same list.
 */
package tech.alteto.component.message.stream.api;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.util.AntPathMatcher;

import tech.alteto.component.message.stream.api.annotation.MessageAttach;
import tech.alteto.component.message.stream.api.annotation.MessageContent;
import tech.alteto.component.message.stream.api.annotation.StreamName;
import tech.alteto.component.message.stream.api.annotation.StreamSubscribe;
import tech.alteto.component.message.stream.api.annotation.Topic;
import tech.alteto.component.message.stream.api.consumer.MessageConsumer;
import tech.alteto.component.message.stream.api.converter.MessageTypeConverter;
import tech.alteto.component.message.stream.api.hook.defaults.MessageConsumerRegisterHook;
import tech.alteto.component.message.stream.api.hook.defaults.MessageConsumerUnRegisterHook;
import tech.alteto.component.message.stream.api.hook.defaults.MessagePublishHook;
import tech.alteto.component.message.stream.api.hook.defaults.MessageStreamOpenHook;
import tech.alteto.component.message.stream.api.stream.MessageStream;
import tech.alteto.component.message.stream.api.stream.entry.Message;
import tech.alteto.component.message.stream.api.utils.MessageStreamPublisher;
import tech.alteto.component.message.stream.api.worker.MessageStreamWorker;

/**
 * An application's part; its consumers and hooks log what they get.
 */
@Configuration
@Import(MessageStreamConfiguration.class)
public class MessageStreamExample {

    /**
     * Copy-on-write because consumers append from worker threads while hooks append from the
     * caller's thread.
     */
    final List<String> log = new CopyOnWriteArrayList<>();

    @Bean
    public InMemoryMessageStream memory(){
        // The bean name equals the stream name, and the test relies on this when it fetches memory
        // by name.
        return new InMemoryMessageStream("memory");
    }

    @Bean
    public InMemoryMessageStream backup(){
        return new InMemoryMessageStream("backup");
    }

    @Bean
    public StringConverter stringConverter(){
        return new StringConverter();
    }

    @Bean
    public MessageConsumer<String> orderConsumer(){
        // Declares only topics and type, and the test expects it to receive from both memory and
        // backup.
        return new MessageConsumer<>(){
            public List<String> getTopic(){
                return List.of("order/*");
            }

            public Class<String> messageType(){
                return String.class;
            }

            public void accept(String message, String topic, String streamName, Map<String, Object> attach){
                log.add("consumer " + message + " " + topic + " " + streamName + " " + attach);
            }
        };
    }

    @StreamSubscribe(topic = "order/*", stream = "memory")
    public void onOrder(@Topic String topic, @MessageContent String message, @MessageAttach Map<String, Object> attach, @StreamName String streamName){
        log.add("subscriber " + message + " " + topic + " " + streamName + " " + attach);
    }

    @Bean
    public MessageConsumerRegisterHook registerHook(){
        return topics -> log.add("hook register " + topics);
    }

    @Bean
    public MessageConsumerUnRegisterHook unRegisterHook(){
        // Called once per topic of a consumer being unregistered.
        return topic -> log.add("hook unregister " + topic);
    }

    @Bean
    public MessagePublishHook publishHook(){
        return e -> log.add("hook publish " + e.getMessage().getTopic() + " to " + e.getStream());
    }

    @Bean
    public MessageStreamOpenHook openHook(){
        // Receives the names of all streams before any of them is opened.
        return names -> log.add("hook open " + names);
    }

    /**
     * An in-memory stand-in for a real broker: hands each message on a registered topic pattern to the
     * consumer it was opened with. A topic registered twice stays until unregistered twice.
     */
    public static class InMemoryMessageStream implements MessageStream {

        private final String name;

        private final List<String> topics = new CopyOnWriteArrayList<>();

        private final AntPathMatcher matcher = new AntPathMatcher();

        /**
         * Package-visible so the test can check that close cleared it; while it is null, publish
         * drops every message.
         */
        Consumer<Message> consumer;

        public InMemoryMessageStream(String name){
            this.name = name;
        }

        public String getName(){
            return name;
        }

        public void close(){
            consumer = null;
        }

        public void register(String topic){
            topics.add(topic);
        }

        public void unregister(String topic){
            topics.remove(topic);
        }

        public void open(Consumer<Message> consumer){
            this.consumer = consumer;
        }

        public void publish(Message message){
            // The stream filters by the patterns MessageStreams registered on it, and dispatch
            // then filters again per consumer.
            if (consumer != null && topics.stream().anyMatch(topic -> matcher.match(topic, message.getTopic()))){
                // Delivers on the publishing thread; MessageStreams moves each consumer's work to
                // the worker.
                consumer.accept(message);
            }
        }
    }

    public static class StringConverter implements MessageTypeConverter<String> {

        public Class<String> forType(){
            return String.class;
        }

        public String from(byte[] datas){
            return new String(datas, UTF_8);
        }

        public <R extends String> R from(byte[] datas, Class<R> type){
            // String is final, so R can only be String, and the cast just returns the decoded text
            // with that type.
            return type.cast(from(datas));
        }

        public byte[] to(String message){
            return message.getBytes(UTF_8);
        }
    }

    public static void main(String[] args) throws InterruptedException{
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(MessageStreamExample.class);
        MessageStreamExample example = context.getBean(MessageStreamExample.class);
        MessageStreamPublisher publisher = context.getBean(MessageStreamPublisher.class);
        MessageStreamWorker worker = context.getBean(MessageStreamWorker.class);
        publisher.publish("order/created", "order 1");
        publisher.publish("order/paid", "order 1".getBytes(UTF_8), Map.of("amount", 10));
        // Sent only to backup, so the subscriber, which is bound to memory, never logs order 2.
        publisher.publish("order/shipped", "order 2", List.of("backup"));
        publisher.publish("stock/changed", "nobody subscribed");
        // Closing shuts the streams and the worker, as the test shows; awaitTermination then waits
        // for queued deliveries before the log is printed.
        context.close();
        worker.awaitTermination(5, TimeUnit.SECONDS);
        example.log.forEach(System.out::println);
    }
}
