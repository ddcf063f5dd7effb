// Stand-in for com.novoda.merlin.ResponseCodeValidator (Merlin library), written for this build.
package com.novoda.merlin;

public interface ResponseCodeValidator {
    boolean isResponseCodeValid(int responseCode);
}
