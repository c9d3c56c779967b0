/*
 * An event-driven state machine: Builder collects one StateNode per State, and each node maps
 * Events to destination nodes. handleEvent follows that mapping from the current node. A valid
 * event notifies listeners of leaving the old state, switches current, then notifies them of
 * entering the new one. An unknown event only calls onInvalidTransition and leaves the state
 * unchanged. Listeners are iterated over copies, so they can be added or removed while callbacks
 * run.
 */
package com.tm.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a state machine driven by events; listeners are notified on transitions.
 *
 */

public class StateMachine {

    public static final class Builder {

        public final StateNode initial;

        public final Map<State, StateNode> nodes = new HashMap<>();

        public Listener listener;

        public Builder(final State initialState, final Listener stateMachineListener) {
            initial = new StateNode(initialState);
            nodes.put(initialState, initial);
            listener = stateMachineListener;
        }

        /**
         * Nodes are created on first mention of either state; adding the same state and event
         * twice keeps only the last destination. Returns the builder for chaining.
         */
        public Builder addTransition(final State state, final Event event, final State destination) {
            StateNode src = nodes.get(state);
            if (src == null) {
                src = new StateNode(state);
                nodes.put(state, src);
            }

            StateNode dst = nodes.get(destination);
            if (dst == null) {
                dst = new StateNode(destination);
                nodes.put(destination, dst);
            }
            src.transitions.put(event, dst);
            return this;
        }

    }

    public interface Listener {
        void onStateEntered(State state);

        void onStateExited(State state);

        void onInvalidTransition();
    }

    public static final class StateNode {

        public final State state;

        public final Map<Event, StateNode> transitions;

        public StateNode(final State creatorState) {
            state = creatorState;
            transitions = new HashMap<>();
        }

    }

    public final List<Listener> listeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * Starts null and must be assigned a node before the first handleEvent, which otherwise throws
     * NullPointerException.
     */
    public StateNode current;

    public StateMachine() {
    }

    /**
     * Synchronized, so events are applied one at a time and all listener callbacks run while the
     * machine's lock is held.
     */
    public synchronized void handleEvent(final Event event) {
        StateNode newState = current.transitions.get(event);

        final String desc = "EVENT: " + event.name();
        if (newState == null) {
            for (final Listener listener : snapshotListeners()) {
                listener.onInvalidTransition();
            }
            final String invalid = "invalid transition, current state: " + current.state.name();
            return;
        }

        final String transition = current.state.name() + " --> " + newState.state.name();

        final State oldState = current.state;
        for (final Listener listener : snapshotListeners()) {
            listener.onStateExited(oldState);
        }

        current = newState;
        final State currentState = current.state;
        for (final Listener listener : snapshotListeners()) {
            listener.onStateEntered(currentState);
        }
    }

    /**
     * Copies the list under its own lock, as synchronizedList requires for iteration; callbacks
     * then run on the copy.
     */
    public final List<Listener> snapshotListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    // Events that trigger transitions in the StateMachine.
    public enum Event {ACTIVATE, MONITOR_STARTED, DEACTIVATE, HEARTBEAT}

    public static class NoOpListener implements Listener {

        @Override
        public void onStateEntered(final State state) {
        }

        @Override
        public void onStateExited(final State state) {
        }

        @Override
        public void onInvalidTransition() {
        }
    }

    // States of the StateMachine.
    public enum State {UNKNOWN, STARTING, ACTIVE, INACTIVE, HEARTBEAT }

}
