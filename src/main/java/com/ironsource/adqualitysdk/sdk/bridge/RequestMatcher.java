/*
 * Decides whether an intercepted Invocation should be handled. It first applies an optional type
 * check to the invocation, then an optional named Executable from a Registry whose boolean result
 * has the final say. MatcherBuilder fills in a single RequestMatcher, and each type setter
 * replaces the previous TypeMatcher, so only the last one called counts. The three TypeMatcher
 * subclasses differ in what they compare with the configured class: the method's type exactly, the
 * method's type by assignability, or the runtime target instance.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.ArrayList;
import java.util.List;

public final class RequestMatcher
{
    private TypeMatcher matcher;
    private String targetName;
    
    /**
     * A null matcher and a null targetName both count as a pass, so with neither set every
     * invocation matches. A name that the registry cannot resolve also passes rather than failing.
     */
    public final boolean test(final Invocation invocation, final Environment environment, final Registry registry, final List<Object> list) {
        if (this.matcher != null && !this.matcher.matches(invocation)) {
            return false;
        }
        if (this.targetName != null) {
            final Executable lookup = registry.lookup(this.targetName);
            if (lookup != null) {
                // Copies the caller's list so that prepending the invocation does not alter it;
                // the executable receives (invocation, list elements...).
                final ArrayList<Object> arguments = new ArrayList<Object>(list);
                arguments.add(0, invocation);
                return lookup.execute(environment, registry, arguments).asBoolean();
            }
        }
        return true;
    }
    
    static final class ExactTypeMatcher extends TypeMatcher
    {
        ExactTypeMatcher(final Class<?> clazz) {
            super(clazz);
        }
        
        @Override
        public final boolean matches(final Invocation invocation) {
            // Uses exact equality, so a method typed as a subclass of the configured class does
            // not match here, unlike SubtypeMatcher.
            return this.getType().equals(invocation.getMethod().getType());
        }
    }
    
    static final class InstanceMatcher extends TypeMatcher
    {
        InstanceMatcher(final Class<?> clazz) {
            super(clazz);
        }
        
        @Override
        final boolean matches(final Invocation invocation) {
            // Checks the runtime target object rather than the method's type; isInstance is false
            // for a null instance.
            return this.getType().isInstance(invocation.getInstance());
        }
    }
    
    public static final class MatcherBuilder
    {
        /**
         * The builder mutates this one instance and build() returns it as is, so builder calls
         * made after build() still change the returned matcher.
         */
        private RequestMatcher matcher = new RequestMatcher();
        
        public final MatcherBuilder exactType(final Class<?> clazz) {
            this.matcher.matcher = new ExactTypeMatcher(clazz);
            return this;
        }
        
        public final MatcherBuilder instanceOf(final Class<?> clazz) {
            this.matcher.matcher = new InstanceMatcher(clazz);
            return this;
        }
        
        public final MatcherBuilder subclassOf(final Class<?> clazz) {
            this.matcher.matcher = new SubtypeMatcher(clazz);
            return this;
        }
        
        public final MatcherBuilder withName(final String targetName) {
            this.matcher.targetName = targetName;
            return this;
        }
        
        public final RequestMatcher build() {
            return this.matcher;
        }
    }
    
    abstract static class TypeMatcher
    {
        private Class<?> type;
        
        TypeMatcher(final Class<?> type) {
            this.type = type;
        }
        
        final Class<?> getType() {
            return this.type;
        }
        
        abstract boolean matches(final Invocation invocation);
    }
    
    static final class SubtypeMatcher extends TypeMatcher
    {
        SubtypeMatcher(final Class<?> clazz) {
            super(clazz);
        }
        
        @Override
        public final boolean matches(final Invocation invocation) {
            // With configured type Foo, a method type of Foo or any subtype of Foo matches.
            return this.getType().isAssignableFrom(invocation.getMethod().getType());
        }
    }
}
