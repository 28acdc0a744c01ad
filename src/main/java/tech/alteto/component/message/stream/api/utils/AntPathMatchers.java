/*
 * Pools Spring AntPathMatcher instances in a concurrent queue so threads can reuse them instead of
 * creating one per match.
 */
package tech.alteto.component.message.stream.api.utils;

import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.springframework.util.AntPathMatcher;

public class AntPathMatchers {

    private final Queue<AntPathMatcher> matchers = new ConcurrentLinkedQueue<>();

    /**
     * Takes a pooled matcher, or builds a new one when the queue is empty; nothing caps how many
     * are created.
     */
    public AntPathMatcher get(){
        return Optional.ofNullable(matchers.poll()).orElseGet(AntPathMatcher::new);
    }

    public void roll(AntPathMatcher matcher){
        matchers.add(matcher);
    }

    public boolean match(String pattern, String value){
        AntPathMatcher matcher = get();
        boolean match = matcher.match(pattern, value);
        // The matcher goes back into the queue only after the match result is computed.
        roll(matcher);
        return match;
    }

}
