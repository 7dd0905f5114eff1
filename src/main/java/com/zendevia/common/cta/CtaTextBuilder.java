package com.zendevia.common.cta;

public abstract class CtaTextBuilder {

    /**
     * Returns the builder's whole text, including anything it held before str and c10 were
     * appended.
     */
    public static String appendSuffixed(StringBuilder sb2, String str, char c10) {
        sb2.append(str);
        sb2.append(c10);
        return sb2.toString();
    }
}
