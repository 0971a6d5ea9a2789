/*
 * Stand-in for NetBeans MIDP Components' Executable (not served by Maven Central):
 * the work that a SimpleCancellableTask runs.
 */
package org.netbeans.microedition.util;

public interface Executable {

    void execute() throws Exception;
}
