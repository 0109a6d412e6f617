// Stand-in for the Appchina user SDK (a sign-in service), not the real SDK: an error of the SDK.
package com.appchina.model;

public class ErrorMsg {

    public int status;
    public String message;
}
