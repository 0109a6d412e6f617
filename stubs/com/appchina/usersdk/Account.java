// Stand-in for the Appchina user SDK (a sign-in service), not the real SDK: a signed-in account and its ticket.
package com.appchina.usersdk;

public class Account {

    public int userId;
    public String ticket;

    Account(int userId, String ticket) {
        this.userId = userId;
        this.ticket = ticket;
    }
}
