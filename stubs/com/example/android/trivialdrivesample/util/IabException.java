package com.example.android.trivialdrivesample.util;

/**
 * Stand-in for the TrivialDrive sample's IabException (see IabHelper): a failed billing operation
 * with its result.
 */
public class IabException extends Exception {
    private final IabResult result;

    public IabException(IabResult result) {
        super(result.toString());
        this.result = result;
    }

    public IabResult getResult() {
        return result;
    }
}
