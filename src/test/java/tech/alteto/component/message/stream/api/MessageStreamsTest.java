/*
 * Tests that run the example configuration and check the log lines it produces. Each test
 * publishes messages, then calls logged, which closes the context and waits for the worker so
 * every queued delivery has finished before the lines are read. Sorting removes whatever order the
 * worker threads happened to run in. Other tests cover unregistering, the closing of the streams
 * and the worker on ContextClosedEvent, and how MessageTypeConverters picks a converter.
 */
package tech.alteto.component.message.stream.api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.CharBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.event.ContextClosedEvent;

import tech.alteto.component.message.stream.api.MessageStreamExample.InMemoryMessageStream;
import tech.alteto.component.message.stream.api.consumer.MessageConsumer;
import tech.alteto.component.message.stream.api.converter.MessageTypeConverter;
import tech.alteto.component.message.stream.api.converter.MessageTypeConverters;
import tech.alteto.component.message.stream.api.converter.exception.NotFoundTypeConverterException;
import tech.alteto.component.message.stream.api.stream.MessageStreams;
import tech.alteto.component.message.stream.api.utils.MessageStreamPublisher;
import tech.alteto.component.message.stream.api.worker.MessageStreamWorker;

class MessageStreamsTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own context, streams
     * and worker.
     */
    private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(MessageStreamExample.class);

    private final MessageStreamPublisher publisher = context.getBean(MessageStreamPublisher.class);

    private final List<String> log = context.getBean(MessageStreamExample.class).log;

    private final MessageStreamWorker worker = context.getBean(MessageStreamWorker.class);

    /**
     * Runs even after logged has closed the context; a second close of a Spring context does
     * nothing.
     */
    @AfterEach
    void close(){
        context.close();
    }

    /**
     * The sorted lines that start with prefix, once the context is closed and the worker done.
     */
    private List<String> logged(String prefix) throws InterruptedException{
        context.close();
        // awaitTermination returns false on timeout, which fails the test rather than reading a
        // partial log.
        assertTrue(worker.awaitTermination(5, TimeUnit.SECONDS));
        // An empty prefix keeps every line.
        return log.stream().filter(line -> line.startsWith(prefix)).sorted().collect(Collectors.toList());
    }

    @Test
    void consumersAndStreamSubscribeMethodsGetTheMessagesOfTheirPatternsAndStreams() throws InterruptedException{
        publisher.publish("order/created", "a", Map.of("k", "v"));
        publisher.publish("order/paid", "b".getBytes(UTF_8), List.of("backup"));
        publisher.publish("stock/changed", "c");
        // Message a goes to both streams, so the consumer logs it twice. Message b goes only to
        // backup and has no attach, so its map prints as null. Message c matches no pattern.
        assertEquals(List.of("consumer a order/created backup {k=v}", "consumer a order/created memory {k=v}",
                "consumer b order/paid backup null"), logged("consumer"));
        // The subscriber listens on memory only, so b, which went to backup, is missing.
        assertEquals(List.of("subscriber a order/created memory {k=v}"), logged("subscriber"));
    }

    @Test
    void unregisteredConsumerGetsNothingMoreAndHooksGetTheirData() throws InterruptedException{
        // Fetches the same instance that start registered, so the list removes it.
        context.getBean(MessageStreams.class).unregister(context.getBean("orderConsumer", MessageConsumer.class));
        publisher.publish("order/paid", "b", List.of("memory"));
        // There are two register lines, one for the consumer bean and one for the subscriber, and
        // one unregister line for the single topic. The publish hook sees [memory], and only the
        // subscriber still logs the message.
        assertEquals(List.of("hook open [backup, memory]", "hook publish order/paid to [memory]", "hook register [order/*]",
                "hook register [order/*]", "hook unregister order/*", "subscriber b order/paid memory null"), logged(""));
    }

    @Test
    void contextClosedEventClosesStreamsAndWorker(){
        // Publishing the event by hand, without closing the context, shows that the close handler
        // reacts to the event itself.
        context.publishEvent(new ContextClosedEvent(context));
        // The consumer field is null only once the stream's close has run.
        assertTrue(context.getBean("memory", InMemoryMessageStream.class).consumer == null && worker.isShutdown());
    }

    /**
     * Reads a CharBuffer for its own type and a StringBuilder for a subtype.
     */
    static class CharSequenceConverter implements MessageTypeConverter<CharSequence> {

        public Class<CharSequence> forType(){
            return CharSequence.class;
        }

        public CharSequence from(byte[] datas){
            return CharBuffer.wrap(new String(datas, UTF_8));
        }

        public <R extends CharSequence> R from(byte[] datas, Class<R> type){
            // Always builds a StringBuilder, so type.cast throws ClassCastException for any
            // requested subtype that StringBuilder does not satisfy.
            return type.cast(new StringBuilder(new String(datas, UTF_8)));
        }

        public byte[] to(CharSequence message){
            return message.toString().getBytes(UTF_8);
        }
    }

    @Test
    void convertersTakeTheExactTypeElseASupertypeElseFail(){
        // Listing the class makes it a bean next to StringConverter, so the injected converter
        // list holds both.
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(CharSequenceConverter.class, MessageStreamExample.class);
        MessageTypeConverters converters = context.getBean(MessageTypeConverters.class);
        byte[] a = "a".getBytes(UTF_8);
        // StringConverter matches exactly, so its from(bytes) runs.
        assertEquals("a", converters.convert(a, String.class));
        // The CharSequence converter also matches exactly, so from(bytes) returns a CharBuffer.
        assertInstanceOf(CharBuffer.class, converters.convert(a, CharSequence.class));
        // No converter is registered for StringBuilder, so the supertype fallback picks the
        // CharSequence one and calls from(bytes, type).
        assertEquals("a", converters.convert(a, StringBuilder.class).toString());
        // Writing looks up the runtime class StringBuilder and reaches the CharSequence converter
        // by the same fallback.
        assertArrayEquals(a, converters.convert(new StringBuilder("a")));
        // Neither String nor CharSequence is a supertype of Integer, so find throws.
        assertThrows(NotFoundTypeConverterException.class, () -> converters.convert(a, Integer.class));
        context.close();
    }
}
