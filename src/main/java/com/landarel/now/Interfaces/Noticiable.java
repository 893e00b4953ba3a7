/*
 * Callback contract with two argument-less hooks, changefrag and logout.
 */
package com.landarel.now.Interfaces;

public interface Noticiable {
    void changefrag();
    void logout();
}
