/*
 * Wires the message stream components into a Spring context and, once the context is refreshed,
 * connects consumers to streams. Importing it brings in the stream registry, the converters, the
 * publisher, the pattern matchers and the close handler, and it adds a worker bean. On refresh,
 * start registers every MessageConsumer bean and every public @StreamSubscribe method found on
 * singleton beans with MessageStreams. It opens the streams only after that, so each stream
 * already holds its topics when delivery begins.
 */
package tech.alteto.component.message.stream.api;

import java.lang.reflect.Method;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.util.ClassUtils;

import tech.alteto.component.message.stream.api.annotation.StreamSubscribe;
import tech.alteto.component.message.stream.api.consumer.MessageConsumer;
import tech.alteto.component.message.stream.api.consumer.StreamSubscribeConsumer;
import tech.alteto.component.message.stream.api.converter.MessageTypeConverters;
import tech.alteto.component.message.stream.api.stream.MessageStreams;
import tech.alteto.component.message.stream.api.utils.AntPathMatchers;
import tech.alteto.component.message.stream.api.utils.MessageStreamPublisher;
import tech.alteto.component.message.stream.api.worker.defaults.DefaultMessageStreamWorker;

/**
 * The configuration that an application imports.
 */
@Configuration
@Import({MessageStreams.class, MessageTypeConverters.class, MessageStreamPublisher.class, AntPathMatchers.class,
        OnApplicationContextClose.class})
public class MessageStreamConfiguration {

    @Bean
    public DefaultMessageStreamWorker worker(){
        // Passes the processor count the JVM reports, for example 8 on a machine that reports
        // eight.
        return new DefaultMessageStreamWorker(Runtime.getRuntime().availableProcessors());
    }

    /**
     * Registers every MessageConsumer bean and @StreamSubscribe method, then opens the streams.
     */
    @EventListener
    public void start(ContextRefreshedEvent event){
        ApplicationContext context = event.getApplicationContext();
        MessageStreams streams = context.getBean(MessageStreams.class);
        context.getBeansOfType(MessageConsumer.class).values().forEach(streams::register);
        // The arguments false, true limit the scan to singletons and allow eager initialisation,
        // so lazy beans and FactoryBean products can be inspected.
        for (Object bean : context.getBeansOfType(Object.class, false, true).values()){
            // getUserClass unwraps a CGLIB subclass, such as the one Spring makes for a
            // @Configuration class, because its overriding methods lose the annotation; getMethods
            // covers public methods, inherited ones included.
            for (Method method : ClassUtils.getUserClass(bean).getMethods()){
                if (method.isAnnotationPresent(StreamSubscribe.class)){
                    streams.register(new StreamSubscribeConsumer(bean, method));
                }
            }
        }
        // Runs last, so every consumer is in the list and its topics are on the streams before any
        // stream gets its callback.
        streams.open();
    }
}
