/*
 * Event holding a message and a code as strings; toString prints both.
 */
package com.galrodor.http;

public class SystemExceptionLogEvent {
    public String msg;
    public String code;

    @Override
    public String toString() {
        return "SystemExceptionLogEvent{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
