package com.tencent.stat;

/**
 * Stand-in for the MTA SDK's start failure.
 */
public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
