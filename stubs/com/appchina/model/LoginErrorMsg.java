// Stand-in for the Appchina user SDK (a sign-in service), not the real SDK: an error of the login screen.
package com.appchina.model;

public class LoginErrorMsg {

    public int status;
    public String message;
}
