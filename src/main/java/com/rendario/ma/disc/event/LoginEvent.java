package com.rendario.ma.disc.event;

/**
 * What the sign-in job reports on the EventBus.
 */
public class LoginEvent {
    public static class DoLogin {
    }

    public static class LoginSuccess {
    }

    public static class LoginFailed {
    }
}
