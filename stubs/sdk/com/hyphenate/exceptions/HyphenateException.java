// Stand-in for the Hyphenate chat SDK's HyphenateException, thrown by the SDK's blocking calls.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    /**
     * This stub keeps no error code, unlike the SDK's HyphenateException.
     */
    public HyphenateException(String description) {
        super(description);
    }
}
