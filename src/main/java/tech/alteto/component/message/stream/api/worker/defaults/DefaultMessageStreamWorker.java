/*
 * MessageStreamWorker backed by a ScheduledThreadPoolExecutor; the constructor argument sets how
 * many core threads the pool keeps.
 */
package tech.alteto.component.message.stream.api.worker.defaults;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import tech.alteto.component.message.stream.api.worker.MessageStreamWorker;

public class DefaultMessageStreamWorker extends ScheduledThreadPoolExecutor implements MessageStreamWorker{

    public DefaultMessageStreamWorker(int corePoolSize) {
        super(corePoolSize);
    }
}
