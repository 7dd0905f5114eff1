package com.zendevia.common.cta;

public abstract class CtaTextBuilder {

    /**
     * Returns the builder's whole text, including anything it held before text and suffix were
     * appended.
     */
    public static String appendSuffixed(StringBuilder builder, String text, char suffix) {
        builder.append(text);
        builder.append(suffix);
        return builder.toString();
    }
}
