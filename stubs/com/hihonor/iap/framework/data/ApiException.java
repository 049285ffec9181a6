/*
 * Stand-in for Honor's IAP SDK, which no registry here serves (see IapClient).
 */
package com.hihonor.iap.framework.data;

public class ApiException extends Exception {
    public final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
