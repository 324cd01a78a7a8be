/*
 * Decodes a compact rule string into a map from each rule string to a PublicSuffixType. parseRules
 * joins the input chunks and calls parseRule once per top-level rule. parseRule reads one label,
 * pushes it reversed onto a deque and recurses into any child labels. Each key is therefore the
 * reversed current label followed by its reversed ancestors. The terminator after a label decides
 * whether an entry is added and whether children follow.
 */
package app.domains;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;
import com.google.thirdparty.publicsuffix.PublicSuffixType;

import java.util.Deque;

public abstract class PublicSuffixParser {
    /**
     * Joins with an empty separator, so both the input chunks and the deque's labels are
     * concatenated directly.
     */
    public static final Joiner joiner = Joiner.on("");

    /**
     * Returns how many characters it consumed from start, terminators included, so the caller can
     * step past this label and its whole subtree. Example: for "ba:c??" it adds "ab" for ':' and
     * "cab" for '?', and returns 6.
     */
    public static int parseRule(Deque deque, String str, int start, ImmutableMap.Builder builder) {
        int length = str.length();
        int end = start;
        char code = 0;
        while (true) {
            if (end < length) {
                char charAt = str.charAt(end);
                if (charAt == '&' || charAt == '?' || charAt == '!' || charAt == ':' || charAt == ',') {
                    code = charAt;
                    break;
                }
                end++;
                code = charAt;
            } else {
                break;
            }
        }
        deque.push(new StringBuilder(str.subSequence(start, end)).reverse());
        // '&' and running off the end of the string add no entry. The other four terminators add
        // the joined path, and an empty path is skipped.
        if (code == '!' || code == '?' || code == ':' || code == ',') {
            String join = joiner.join(deque);
            if (join.length() > 0) {
                lookup:
                {
                    PublicSuffixType[] values = PublicSuffixType.values();
                    for (PublicSuffixType publicSuffixType : values) {
                        if (publicSuffixType.a == code || publicSuffixType.b == code) {
                            builder.put(join, publicSuffixType);
                            break lookup;
                        }
                    }
                    throw new IllegalArgumentException("No enum corresponding to given code: " + code);
                }
            }
        }
        int next = end + 1;
        // '?' and ',' end a leaf. Otherwise children are parsed until one is followed by '?' or
        // ','. That character closes this list and is consumed, so every child list needs this
        // extra terminator inside the string.
        if (code != '?' && code != ',') {
            while (next < length) {
                next += parseRule(deque, str, next, builder);
                if (str.charAt(next) == '?' || str.charAt(next) == ',') {
                    next++;
                    break;
                }
            }
        }
        // Pops this label so the deque holds only ancestors when the caller moves on to the next
        // sibling.
        deque.pop();
        return next - start;
    }

    public static ImmutableMap parseRules(CharSequence... charSequenceArr) {
        String join = joiner.join(charSequenceArr);
        ImmutableMap.Builder builder = ImmutableMap.builder();
        int length = join.length();
        int i = 0;
        while (i < length) {
            // Each top-level rule starts with an empty deque, so its keys never carry labels from
            // the previous rule.
            i += parseRule(Queues.newArrayDeque(), join, i, builder);
        }
        // buildOrThrow throws IllegalArgumentException if two rules produce the same key.
        return builder.buildOrThrow();
    }
}
