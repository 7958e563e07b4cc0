/*
 * Holds one configured rule: a RequestMatcher filter, plus a Pipeline.PipelineBuilder, names and
 * version that are used to build a Pipeline for a Request. RuleBuilder is a Function called by
 * name. invoke narrows the name by its hash code, confirms it against a decoded literal to pick an
 * action number, then a second switch applies that action. The action goes to the pipeline builder
 * or the matcher builder, and invoke returns itself for chaining, the finished RequestRule for
 * action 15, or null. Both decode helpers work on shared static cipher state under a lock.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.List;

public class RequestRule
{
    private Pipeline.PipelineBuilder builder;
    private RequestMatcher filter;
    private List<String> names;
    private int version;
    
    /**
     * Delegates to the shared builder, passing the names and version fixed when RuleBuilder was
     * constructed.
     */
    public final Pipeline build(final Request request) {
        return this.builder.build(request, this.names, this.version);
    }
    
    /**
     * Null until RuleBuilder's finishing action has run.
     */
    public final RequestMatcher getFilter() {
        return this.filter;
    }
    
    public static final class RuleBuilder extends BaseFunction implements Function
    {
        // Opaque counter state maintained by the obfuscation scheme
        private static int counterBase = 1;
        // Keys used to decode the obfuscated string literals
        private static long keyedDecodeKey = 5659340232023503234L;
        /**
         * Written on several invoke and buildResult paths but never read in this class.
         */
        private static int counterState;
        /**
         * XORed into every output char of decodeMixed.
         */
        private static char mixCharKey = '\u7de4';
        /**
         * Also XORed into every decodeMixed output char, together with mixCharKey and mixIntKey;
         * not assigned anywhere in this class.
         */
        private static long mixLongKey;
        private static int mixIntKey;
        /**
         * Collects the type and name criteria, which become the rule's filter only when action 15
         * runs.
         */
        private RequestMatcher.MatcherBuilder matcherBuilder;
        /**
         * The rule under construction; buildResult hands out this same object, so invoke calls
         * made afterwards keep mutating it.
         */
        private RequestRule result;
        
        /**
         * Names and version are stored up front; pipeline settings and filter criteria arrive
         * later through invoke.
         */
        public RuleBuilder(final List<String> names, final int version) {
            this.result = new RequestRule();
            this.result.builder = new Pipeline.PipelineBuilder();
            this.result.names = names;
            this.result.version = version;
            this.matcherBuilder = new RequestMatcher.MatcherBuilder();
        }
        
        /**
         * Attaches the matcher built so far as the filter and returns the same RequestRule. With
         * counterBase at its initial 1, next is 70, which is even, so the first return is taken.
         */
        private RequestRule buildResult() {
            final int counter = counterBase + 109;
            counterState = counter % 128;
            final int parity = counter % 2;
            this.result.filter = this.matcherBuilder.build();
            final RequestRule built = this.result;
            final int next = counterBase + 69;
            counterState = next % 128;
            if ((next % 2 != 0 ? 1 : 0) != 1) {
                return built;
            }
            try {
                final int length = ((Object[]) null).length;
                return built;
            } catch (final Throwable e) {
                throw e;
            }
        }
        
        /**
         * Dispatch has two stages. The hash switch only narrows the candidates, and name.equals
         * against a decoded literal confirms the match, so a colliding hash with a different name
         * ends as action -1. Every handler reads argument 0 of list through getArg with the type
         * it expects.
         */
        @Override
        public final Object invoke(final String name, final List<Object> list, final Session session, final Environment environment) {
            final int counter = counterBase + 87;
            counterState = counter % 128;
            // The initial 2 survives only on the 1202614773 path, where a match breaks without
            // reassigning action, which selects setVerbose.
            int action = 2;
            final int parity = counter % 2;
            final int hashCode = name.hashCode();
            // Most cases overwrite this with -1 before it is used; case 1080975014 is the
            // exception.
            int fallback = 9;
            final int flag = 1;
            // Case labels are String.hashCode values; a name whose hash equals none of them goes
            // to default and ends as action -1.
            switch (hashCode) {
                case -1930334554: {
                    fallback = -1;
                    final long uptimeMillis = SystemClock.uptimeMillis();
                    if (name.equals(decodeKeyed("",
                            1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)).intern())) {
                        action = 7;
                        break;
                    }
                    action = fallback;
                    break;
                }
                case -1826216039: {
                    fallback = -1;
                    if (name.equals(decodeMixed(View.getDefaultSize(0, 0), (char) ExpandableListView.getPackedPositionType(0L),
                            "", "",
                            "\0\0\0\0").intern())) {
                        action = 12;
                        break;
                    }
                    action = fallback;
                    break;
                }
                case -994397843: {
                    fallback = -1;
                    final float scrollFriction = ViewConfiguration.getScrollFriction();
                    if (name.equals(decodeMixed(1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                            (char) ((ViewConfiguration.getTapTimeout() >> 16) + 5395),
                            "",
                            "", "\0\0\0\0").intern())) {
                        // With counterBase at 1, next is 60, which is even, so the test selects
                        // action 6 (setDelay) rather than 14.
                        final int next = counterBase + 59;
                        counterState = next % 128;
                        if ((next % 2 != 0 ? 0 : 1) != 1) {
                            action = 14;
                            break;
                        }
                        action = 6;
                        break;
                    }
                    action = fallback;
                    break;
                }
                case -941967812: {
                    final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    final int zoomSign = zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1;
                    fallback = -1;
                    // The ternary maps a match to 53 and a mismatch to 39, so any result other
                    // than 39 means the name matched and selects action 3 (setTimeout).
                    if ((name.equals(decodeMixed(zoomSign - 1, (char) (20445 - TextUtils.indexOf("", "", 0)),
                            "",
                            "", "\0\0\0\0").intern()) ? 53 : 39) != 39) {
                        action = 3;
                        break;
                    }
                    action = fallback;
                    break;
                }
                case -770599694: {
                    if (name.equals(decodeMixed(980179129 - (ViewConfiguration.getLongPressTimeout() >> 16),
                            (char) (View.resolveSize(0, 0) + 44132),
                            "",
                            "", "\0\0\0\0").intern())) {
                        action = 0;
                        break;
                    }
                    fallback = -1;
                    action = fallback;
                    break;
                }
                case -235079533: {
                    final int touchSlop = ViewConfiguration.getTouchSlop() >> 8;
                    final long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    if (name.equals(decodeMixed(touchSlop,
                            (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
                            + 26640),
                            "",
                            "", "\0\0\0\0").intern())) {
                        action = 10;
                        break;
                    }
                    fallback = -1;
                    action = fallback;
                    break;
                }
                case -213689933: {
                    final float minVolume = AudioTrack.getMinVolume();
                    // The ternary gives 1 on a match; anything but 1 sets -1, otherwise action 5
                    // (setDebug) is chosen.
                    if ((name.equals(decodeMixed((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 1177068337,
                            (char) Color.argb(0, 0, 0, 0),
                            "",
                            "", "\0\0\0\0").intern()) ? 1 : 0) != 1) {
                        fallback = -1;
                        action = fallback;
                        break;
                    }
                    action = 5;
                    break;
                }
                case 94094958: {
                    final int group = -2070856497 - ExpandableListView.getPackedPositionGroup(0L);
                    final long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    if (name.equals(decodeMixed(group,
                            (char) (15249
                            - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)),
                            "", "", "\0\0\0\0").intern())) {
                        action = 15;
                        break;
                    }
                    fallback = -1;
                    action = fallback;
                    break;
                }
                case 841006591: {
                    final float complexToFloat = TypedValue.complexToFloat(0);
                    // 97 marks a match and leads to action 8 (setLimit); 50 leads to -1.
                    if ((name.equals(decodeMixed((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1123469566,
                            (char) (ViewConfiguration.getPressedStateDuration() >> 16),
                            "",
                            "", "\0\0\0\0").intern()) ? 97 : 50) != 97) {
                        fallback = -1;
                        action = fallback;
                        break;
                    }
                    action = 8;
                    break;
                }
                case 902024524: {
                    if (name.equals(decodeMixed(ExpandableListView.getPackedPositionGroup(0L),
                            (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                            "", "",
                            "\0\0\0\0").intern())) {
                        action = 13;
                        break;
                    }
                    fallback = -1;
                    action = fallback;
                    break;
                }
                case 923334616: {
                    if ((name.equals(decodeMixed(TextUtils.indexOf("", '0') - 670695996,
                            (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 3921),
                            "",
                            "", "\0\0\0\0").intern()) ? 47 : 4) != 4) {
                        // With counterBase at 1, next is 10, which is even, giving 29; that
                        // differs from 38, so action 14 (withName plus setTag) is chosen. An odd
                        // value would give 71, which has no handler and returns null.
                        final int next = counterBase + 9;
                        counterState = next % 128;
                        if ((next % 2 != 0 ? 38 : 29) != 38) {
                            action = 14;
                            break;
                        }
                        action = 71;
                        break;
                    }
                    fallback = -1;
                    action = fallback;
                    break;
                }
                // On a match fallback is still 9, so action becomes 9 (setAsync); only a mismatch
                // sets fallback to -1 first.
                case 1080975014: {
                    if ((name.equals(decodeKeyed("",
                            Drawable.resolveOpacity(0, 0)).intern()) ? 0 : flag) != 0) {
                        fallback = -1;
                        action = fallback;
                        break;
                    }
                    action = fallback;
                    break;
                }
                case 1083215325: {
                    if (name.equals(decodeKeyed("",
                            TextUtils.lastIndexOf("", '0') + 1).intern())) {
                        action = 11;
                        break;
                    }
                    fallback = -1;
                    action = fallback;
                    break;
                }
                case 1202614773: {
                    if (name.equals(decodeKeyed("",
                            AndroidCharacter.getMirror('0') - 48).intern())) {
                        // Breaking here keeps action at its initial 2, which selects setVerbose.
                        break;
                    }
                    fallback = -1;
                    action = fallback;
                    break;
                }
                case 1689765750: {
                    if (name.equals(decodeMixed(View.MeasureSpec.makeMeasureSpec(0, 0),
                            (char) ((android.os.Process.myTid() >> 22) + 31844),
                            "",
                            "", "\0\0\0\0").intern())) {
                        action = 4;
                        break;
                    }
                    fallback = -1;
                    action = fallback;
                    break;
                }
                case 1766229249: {
                    // 26 marks a match, and that path selects action 1 (setCapacity).
                    if ((name.equals(decodeKeyed("",
                            Color.red(0)).intern()) ? 26 : 55) != 55) {
                        final int next = counterBase + 107;
                        counterState = next % 128;
                        final int nextParity = next % 2;
                        action = 1;
                        break;
                    }
                    fallback = -1;
                    action = fallback;
                    break;
                }
                default: {
                    fallback = -1;
                    action = fallback;
                    break;
                }
            }
            // Every setter branch returns this, so a script can chain calls on the same builder.
            switch (action) {
                case 0: {
                    this.result.builder.setPriority(this.getArg(list, 0, Integer.class).intValue());
                    return this;
                }
                case 1: {
                    this.result.builder.setCapacity(this.getArg(list, 0, Integer.class).intValue());
                    return this;
                }
                case 2: {
                    this.result.builder.setVerbose(this.getArg(list, 0, Boolean.class).booleanValue());
                    return this;
                }
                case 3: {
                    this.result.builder.setTimeout(this.getArg(list, 0, Integer.class).intValue());
                    return this;
                }
                case 4: {
                    this.result.builder.setRetries(this.getArg(list, 0, Integer.class).intValue());
                    return this;
                }
                case 5: {
                    this.result.builder.setDebug(this.getArg(list, 0, Boolean.class).booleanValue());
                    return this;
                }
                case 6: {
                    this.result.builder.setDelay(this.getArg(list, 0, Integer.class).intValue());
                    return this;
                }
                case 7: {
                    this.result.builder.setEnabled(this.getArg(list, 0, Boolean.class).booleanValue());
                    return this;
                }
                case 8: {
                    this.result.builder.setLimit(this.getArg(list, 0, Integer.class).intValue());
                    return this;
                }
                case 9: {
                    this.result.builder.setAsync(this.getArg(list, 0, Boolean.class).booleanValue());
                    return this;
                }
                case 10: {
                    this.result.builder.setStrict(this.getArg(list, 0, Boolean.class).booleanValue());
                    return this;
                }
                case 11: {
                    // subclassOf, exactType and instanceOf share one slot in MatcherBuilder, so of
                    // these three only the last call affects the filter.
                    this.matcherBuilder.subclassOf(this.getArg(list, 0, Class.class));
                    return this;
                }
                case 12: {
                    this.matcherBuilder.exactType(this.getArg(list, 0, Class.class));
                    return this;
                }
                case 13: {
                    this.matcherBuilder.instanceOf(this.getArg(list, 0, Class.class));
                    return this;
                }
                case 14: {
                    // One string sets both the registry name the matcher looks up and the
                    // pipeline's tag.
                    final String target = this.getArg(list, 0, String.class);
                    this.matcherBuilder.withName(target);
                    this.result.builder.setTag(target);
                    return this;
                }
                case 15: {
                    // Finishes the rule; the caller gets a RequestRule back instead of this
                    // builder.
                    return this.buildResult();
                }
                default: {
                    // Reached for action -1 (unrecognised or mismatched names) and for 71.
                    return null;
                }
            }
        }
        
        // Decodes an obfuscated string literal
        private static String decodeMixed(final int shift, final char seed, final String data, final String key, final String state) {
            // Null inputs stay null here; key and state supply the initial keystream arrays and
            // data supplies the chars to decode.
            final char[] stateChars = state != null ? state.toCharArray() : null;
            final char[] keyChars = key != null ? key.toCharArray() : null;
            final char[] dataChars = data != null ? data.toCharArray() : null;
            final String decoded;
            // LcgCipher.index and value are static fields shared by every caller, and the lock
            // stops concurrent decodes from interleaving those counters.
            synchronized (LcgCipher.lock) {
                // Cloned so the recurrence can overwrite slots without touching the arrays built
                // from the arguments.
                final char[] mixed = keyChars.clone();
                final char[] carry = stateChars.clone();
                // Before the loop, seed is mixed into the first key char and shift is added to the
                // third state char, so callers vary the output through these two arguments.
                mixed[0] = (char) (seed ^ mixed[0]);
                carry[2] += (char) shift;
                final int length = dataChars.length;
                final char[] output = new char[length];
                LcgCipher.index = 0;
                while (LcgCipher.index < length) {
                    // Slots rotate modulo 4. For index 0, carryIndex is 2 and slot is 3; for index
                    // 1, they are 3 and 0.
                    final int carryIndex = (LcgCipher.index + 2) % 4;
                    final int slot = (LcgCipher.index + 3) % 4;
                    LcgCipher.value = (char) ((mixed[LcgCipher.index % 4] * 32718 + carry[carryIndex]) % 65535);
                    // The new carry is the integer quotient by 65535 of a product built from
                    // mixed[slot], while value above keeps a remainder built from mixed[index %
                    // 4].
                    carry[slot] = (char) ((mixed[slot] * 32718 + carry[carryIndex]) / 65535);
                    mixed[slot] = LcgCipher.value;
                    final int position = LcgCipher.index;
                    final char current = dataChars[LcgCipher.index];
                    // Each output char is the data char XORed with the newly stored keystream char
                    // and the three static keys; the char cast truncates the long result.
                    output[position] = (char) (mixed[slot] ^ current ^ mixLongKey ^ mixIntKey ^ mixCharKey);
                    LcgCipher.index++;
                }
                decoded = new String(output);
            }
            return decoded;
        }
        
        // Decodes an obfuscated string literal; the first four chars of the prepared buffer are the key
        private static String decodeKeyed(final String data, final int shift) {
            // Unlike decodeMixed, the key comes from the static keyedDecodeKey plus shift rather
            // than from caller arrays.
            final char[] dataChars = data != null ? data.toCharArray() : null;
            final String decoded;
            // XorCipher.index and offset are shared static fields, hence the lock.
            synchronized (XorCipher.lock) {
                final char[] chars = XorCipher.prepare(keyedDecodeKey, dataChars, shift);
                // Starts at 4 so the leading key chars stay as they are and only the payload after
                // them is decoded.
                XorCipher.index = 4;
                while (XorCipher.index < chars.length) {
                    XorCipher.offset = XorCipher.index - 4;
                    // Each payload char is XORed with key char index % 4 and with its payload
                    // offset times keyedDecodeKey; for index 5, the offset is 1 and the key char
                    // is chars[1].
                    chars[XorCipher.index] = (char) (chars[XorCipher.index] ^ chars[XorCipher.index % 4] ^ XorCipher.offset * keyedDecodeKey);
                    XorCipher.index++;
                }
                // Skips the four key chars, so the result has chars.length - 4 characters.
                decoded = new String(chars, 4, chars.length - 4);
            }
            return decoded;
        }
    }
}
