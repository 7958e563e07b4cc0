/*
 * Gathers settings through the mutable PipelineBuilder's setters, then build pairs them with a
 * request, a list of names and a version to make a Pipeline. The Pipeline exposes its request,
 * names, version and the builder's tag; the other settings are held in the builder but not read
 * back here. The builder carries no validation, so any int and any tag, including null, are
 * accepted.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

/**
 * How a request is handled: the rule's names and version, and the settings its rule gave.
 */
public final class Pipeline {

    private final Request request;
    private final List<String> names;
    private final int version;
    /**
     * A reference to the builder itself, not a snapshot; only its tag is read back here.
     */
    private final PipelineBuilder settings;

    /**
     * Private, so build is the only way to make a Pipeline.
     */
    private Pipeline(Request request, List<String> names, int version, PipelineBuilder settings) {
        this.request = request;
        this.names = names;
        this.version = version;
        this.settings = settings;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * The list is stored and returned as given, so changes made through either reference show in
     * both.
     */
    public List<String> getNames() {
        return names;
    }

    public int getVersion() {
        return version;
    }

    public String getTag() {
        return settings.tag;
    }

    public static final class PipelineBuilder {

        private int priority;
        private int capacity;
        private boolean verbose;
        private int timeout;
        private int retries;
        private boolean debug;
        private int delay;
        /**
         * The only setting that starts true; every other field starts at Java's default of zero,
         * false or null.
         */
        private boolean enabled = true;
        private int limit;
        private boolean async;
        private boolean strict;
        private String tag;

        public void setPriority(int priority) { this.priority = priority; }

        public void setCapacity(int capacity) { this.capacity = capacity; }

        public void setVerbose(boolean verbose) { this.verbose = verbose; }

        public void setTimeout(int timeout) { this.timeout = timeout; }

        public void setRetries(int retries) { this.retries = retries; }

        public void setDebug(boolean debug) { this.debug = debug; }

        public void setDelay(int delay) { this.delay = delay; }

        public void setEnabled(boolean enabled) { this.enabled = enabled; }

        public void setLimit(int limit) { this.limit = limit; }

        public void setAsync(boolean async) { this.async = async; }

        public void setStrict(boolean strict) { this.strict = strict; }

        public void setTag(String tag) { this.tag = tag; }

        public Pipeline build(Request request, List<String> names, int version) {
            // Passes this builder itself, so building twice from one builder and then calling
            // setTag changes the tag both pipelines report.
            return new Pipeline(request, names, version, this);
        }
    }
}
