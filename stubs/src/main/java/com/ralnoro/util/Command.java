// Stand-in for the platform's command interface: an action run with one argument.
package com.ralnoro.util;

public interface Command {

    /** Runs the command on <code>argument</code>. */
    void execute(Object argument);
}
