/** Stand-in for the Hyphenate chat SDK: the checked exception of the chat client (here: a missing message attribute). */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
