/*
 * Counts log messages per log4j level, with reported messages and suppressed messages counted
 * separately. Code in this package records each message through incrementCount, callers read the
 * ten counters through the getters, and reset zeroes them all. The object is Serializable, so a
 * set of counts can be passed or stored as a whole.
 */
package com.ralnoro.services.logging;

import com.ralnoro.codepolicy.BinaryCompatibilityOnly;
import com.ralnoro.codepolicy.SASScope;

import java.io.Serializable;

import org.apache.log4j.Level;

@Deprecated
@SASScope("ALL")
@BinaryCompatibilityOnly
public class MessageCount implements Serializable {

    /**
     * Held fixed so that serialized counts stay readable after the class is recompiled.
     */
    static final long serialVersionUID = 5743909876990299811L;

    /**
     * Each level has one reported and one suppressed counter. They are plain ints, so a counter
     * wraps to a negative value after Integer.MAX_VALUE increments.
     */
    protected int reportedDebugCount;
    protected int suppressedDebugCount;
    protected int reportedWarnCount;
    protected int suppressedWarnCount;
    protected int reportedInfoCount;
    protected int suppressedInfoCount;
    protected int reportedErrorCount;
    protected int suppressedErrorCount;
    protected int reportedFatalCount;
    protected int suppressedFatalCount;

    /**
     * Starts from the same all-zero state that reset gives.
     */
    public MessageCount() {
        reset();
    }

    /**
     * Clears the reported and suppressed counters for all five levels.
     */
    public void reset() {
        reportedDebugCount = 0;
        suppressedDebugCount = 0;
        reportedWarnCount = 0;
        suppressedWarnCount = 0;
        reportedInfoCount = 0;
        suppressedInfoCount = 0;
        reportedErrorCount = 0;
        suppressedErrorCount = 0;
        reportedFatalCount = 0;
        suppressedFatalCount = 0;
    }

    /**
     * Getters only read. Counts change through incrementCount, which is package-private, and
     * through reset.
     */
    public int getReportedDebugCount() {
        return reportedDebugCount;
    }

    public int getSuppressedDebugCount() {
        return suppressedDebugCount;
    }

    public int getReportedInfoCount() {
        return reportedInfoCount;
    }

    public int getSuppressedInfoCount() {
        return suppressedInfoCount;
    }

    public int getReportedWarnCount() {
        return reportedWarnCount;
    }

    public int getSuppressedWarnCount() {
        return suppressedWarnCount;
    }

    public int getReportedErrorCount() {
        return reportedErrorCount;
    }

    public int getSuppressedErrorCount() {
        return suppressedErrorCount;
    }

    public int getReportedFatalCount() {
        return reportedFatalCount;
    }

    public int getSuppressedFatalCount() {
        return suppressedFatalCount;
    }

    // Levels: the log4j level values, from DEBUG_INT to FATAL_INT
    void incrementCount(int levelInt, boolean report) {
        // The report flag picks the reported or the suppressed counters. Within them, the level is
        // matched against the five log4j constants, and any other level value changes no counter.
        // Example: incrementCount(Level.WARN_INT, false) raises suppressedWarnCount from 0 to 1
        // and leaves the other counters unchanged.
        if (report == true) {
            if (levelInt == Level.DEBUG_INT) {
                reportedDebugCount++;
            } else if (levelInt == Level.INFO_INT) {
                reportedInfoCount++;
            } else if (levelInt == Level.WARN_INT) {
                reportedWarnCount++;
            } else if (levelInt == Level.ERROR_INT) {
                reportedErrorCount++;
            } else if (levelInt == Level.FATAL_INT) {
                reportedFatalCount++;
            }
        } else {
            // Mirrors the branch above for suppressed messages, with the same level order and the
            // same silent skip for levels that are not matched.
            if (levelInt == Level.DEBUG_INT) {
                suppressedDebugCount++;
            } else if (levelInt == Level.INFO_INT) {
                suppressedInfoCount++;
            } else if (levelInt == Level.WARN_INT) {
                suppressedWarnCount++;
            } else if (levelInt == Level.ERROR_INT) {
                suppressedErrorCount++;
            } else if (levelInt == Level.FATAL_INT) {
                suppressedFatalCount++;
            }
        }
    }


}
