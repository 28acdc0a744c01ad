/*
 * ScheduledExecutorService type for the stream worker, which OnApplicationContextClose shuts down.
 */
package tech.alteto.component.message.stream.api.worker;

import java.util.concurrent.ScheduledExecutorService;

public interface MessageStreamWorker extends ScheduledExecutorService {
}
