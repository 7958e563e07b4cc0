/*
 * Robolectric tests of the bridge classes. They cover RequestMatcher type checks and named
 * predicates, RequestRule building a Pipeline, and Bridge commands run over a Session. A matcher
 * is always tested against a Registry, where withName finds its Executable, together with an
 * Environment and a list of extra arguments.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Shared by all tests. LIST_CALL has method type ArrayList and an empty ArrayList as its
     * instance, so both type checks and instance checks can pass on it.
     */
    private static final Environment ENVIRONMENT = new Environment();
    private static final Invocation LIST_CALL = new Invocation(new Invocation.Method(ArrayList.class), new ArrayList<>());

    private static boolean test(RequestMatcher matcher, Invocation invocation, Registry registry) {
        // Passes no extra arguments, so a named predicate receives only the invocation.
        return matcher.test(invocation, ENVIRONMENT, registry, Collections.emptyList());
    }

    @Test
    public void typeMatchersAcceptByMethodTypeOrInstance() {
        Registry registry = new Registry();
        // exactType and subclassOf compare against the method's type, ArrayList, so exact List
        // fails even though ArrayList implements it.
        assertTrue(test(new RequestMatcher.MatcherBuilder().exactType(ArrayList.class).build(), LIST_CALL, registry));
        assertFalse(test(new RequestMatcher.MatcherBuilder().exactType(List.class).build(), LIST_CALL, registry));
        assertTrue(test(new RequestMatcher.MatcherBuilder().subclassOf(List.class).build(), LIST_CALL, registry));
        assertFalse(test(new RequestMatcher.MatcherBuilder().subclassOf(String.class).build(), LIST_CALL, registry));
        Invocation onString = new Invocation(new Invocation.Method(ArrayList.class), "text");
        // instanceOf checks the instance instead: a String matches CharSequence but not List, even
        // with an ArrayList method type.
        assertTrue(test(new RequestMatcher.MatcherBuilder().instanceOf(CharSequence.class).build(), onString, registry));
        assertFalse(test(new RequestMatcher.MatcherBuilder().instanceOf(List.class).build(), onString, registry));
    }

    @Test
    public void namedPredicateDecidesLastAndGetsTheInvocationFirst() {
        Registry registry = new Registry();
        List<Object> seen = new ArrayList<>();
        registry.register("isList", (environment, reg, args) -> {
            seen.addAll(args);
            // Compares by identity, so only the shared LIST_CALL object passes.
            return new Executable.Result(args.get(0) == LIST_CALL);
        });
        RequestMatcher named = new RequestMatcher.MatcherBuilder().subclassOf(List.class).withName("isList").build();
        assertTrue(named.test(LIST_CALL, ENVIRONMENT, registry, Collections.singletonList("extra")));
        // The invocation comes first, followed by the caller's extra arguments in order.
        assertEquals(Arrays.asList(LIST_CALL, "extra"), seen);
        Invocation other = new Invocation(new Invocation.Method(ArrayList.class), null);
        // The invocation with a null instance passes the type check, so the predicate's false
        // decides the result.
        assertFalse(test(named, other, registry));
        // A failing type check rejects the call even though the predicate would accept LIST_CALL.
        assertFalse(test(new RequestMatcher.MatcherBuilder().exactType(String.class).withName("isList").build(), LIST_CALL, registry));
        // A name with no registered Executable does not reject the invocation.
        assertTrue(test(new RequestMatcher.MatcherBuilder().withName("unregistered").build(), LIST_CALL, registry));
    }

    @Test
    public void builtRuleHandsItsNamesAndVersionToThePipeline() throws Exception {
        RequestRule.RuleBuilder builder = new RequestRule.RuleBuilder(Arrays.asList("click", "view"), 3);
        // An unknown step name gives null rather than an exception.
        assertNull(builder.invoke("no such step", Collections.emptyList(), new Session(), ENVIRONMENT));
        // The steps' names are hidden strings, so the building step is reached the way its name would reach it.
        Method buildResult = RequestRule.RuleBuilder.class.getDeclaredMethod("buildResult");
        // setAccessible lifts the language access check, so the method can be invoked whatever its
        // visibility.
        buildResult.setAccessible(true);
        RequestRule rule = (RequestRule) buildResult.invoke(builder);
        Request request = new Request();
        // The pipeline carries the very request object passed in, plus the names and version given
        // to the builder.
        Pipeline pipeline = rule.build(request);
        assertSame(request, pipeline.getRequest());
        assertEquals(Arrays.asList("click", "view"), pipeline.getNames());
        assertEquals(3, pipeline.getVersion());
        // The builder was given no type conditions, so its filter accepts this call.
        assertTrue(test(rule.getFilter(), LIST_CALL, new Registry()));
    }

    @Test
    public void bridgeSetsLooksUpAndReadsItsValue() {
        Registry registry = new Registry();
        Executable always = (environment, reg, args) -> new Executable.Result(true);
        registry.register("always", always);
        Bridge bridge = new Bridge(registry);
        Session session = new Session();
        // setValue stores its second argument and returns it; getValue with no arguments then
        // reads it back through the same session.
        assertEquals("blue", bridge.call("setValue", Arrays.asList(7, "blue"), session));
        assertEquals("blue", bridge.call("getValue", Collections.emptyList(), session));
        // lookup returns the registered Executable itself, or null for an unknown name; an unknown
        // command also gives null.
        assertSame(always, bridge.call("lookup", Collections.singletonList("always"), session));
        assertNull(bridge.call("lookup", Collections.singletonList("missing"), session));
        assertNull(bridge.call("unknown", Collections.emptyList(), session));
    }
}
