/*
 * Stand-in for Instabug's IBGInvocationEvent (com.instabug.library): how the bug-report tool is
 * opened.
 */
package com.instabug.library;

public enum IBGInvocationEvent {
    IBGInvocationEventShake
}
