/*
 * Empty marker event; its type alone carries the message.
 */
package com.galrodor.bean;

public class StartMainEvent {
}
