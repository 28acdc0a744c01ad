/*
 * Listens for Spring's ContextClosedEvent and, on each one, closes the injected MessageStreams and
 * then shuts down the MessageStreamWorker executor.
 */
package tech.alteto.component.message.stream.api;

import javax.annotation.Resource;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

import tech.alteto.component.message.stream.api.stream.MessageStreams;
import tech.alteto.component.message.stream.api.worker.MessageStreamWorker;

public class OnApplicationContextClose implements ApplicationListener<ContextClosedEvent>{

    @Resource
    private MessageStreams streams;

    @Resource
    private MessageStreamWorker worker;

    /**
     * Streams are closed first, and only then is the worker's executor shut down.
     */
    private void close(){
        streams.close();
        worker.shutdown();
    }

    @Override
    public void onApplicationEvent(ContextClosedEvent event) {
        close();
    }
}
