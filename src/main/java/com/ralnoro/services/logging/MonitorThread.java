/*
 * Background thread that wakes every monitorInterval seconds and logs the reported and suppressed
 * message counts for each level, held in the MessageCount passed to its constructor. It gets its
 * logger lazily: every wake-up without a logger calls initialize(), which finds the logging
 * service through discovery and wraps its "ApplicationMonitor.LoggingService" logger in a
 * LoggerMonitor. A failed lookup only leaves the logger null, so later cycles try again. The loop
 * has no exit condition and keeps sleeping and reporting for the life of the thread.
 */
package com.ralnoro.services.logging;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.logging.util.LoggerMonitor;

/**
 * Represents a thread that reports the number of logging messages
 * 
 * @deprecated
 */
@Deprecated
@SASScope
public class MonitorThread extends Thread {

    /**
     * Interval in seconds. The constructor always overwrites the instance field with its own
     * argument, so this only supplies a value for callers to pass in.
     */
    public static int DEFAULT_MONITOR_INTERVAL = 10;

    private int monitorInterval = DEFAULT_MONITOR_INTERVAL;

    private DiscoveryServiceInterface discoveryService = null;

    private LoggingServiceInterface loggingService = null;

    private LoggerMonitor logger = null;

    private MessageCount messageCount = null;
    
    /**
     * Labels are read from the resource bundle once, when the instance is created. run() passes
     * them to the logger as alternating label and value arguments.
     */
    private String MONITOR_LABEL_TYPE = RB.getStringResource("MonitorThread.monitorlabeltype.txt");//$NON-NLS-1$

    private String MONITOR_LABEL_REPORTED_DEBUG = RB.getStringResource("MonitorThread.monitorLabelReportedDebug.txt");//$NON-NLS-1$

    private String MONITOR_LABEL_SUPPRESSED_DEBUG = RB.getStringResource("MonitorThread.monitorLabelSuppressedDebug.txt");//$NON-NLS-1$

    private String MONITOR_LABEL_REPORTED_INFO = RB.getStringResource("MonitorThread.monitorLabelReportedInfo.txt");//$NON-NLS-1$

    private String MONITOR_LABEL_SUPPRESSED_INFO = RB.getStringResource("MonitorThread.monitorLabelSuppressedInfo.txt");//$NON-NLS-1$

    private String MONITOR_LABEL_REPORTED_WARN = RB.getStringResource("MonitorThread.monitorLabelReportedWarn.txt");//$NON-NLS-1$

    private String MONITOR_LABEL_SUPPRESSED_WARN = RB.getStringResource("MonitorThread.monitorLabelSuppressedWarn.txt");//$NON-NLS-1$

    private String MONITOR_LABEL_REPORTED_ERROR = RB.getStringResource("MonitorThread.monitorLabelReportedError.txt");//$NON-NLS-1$

    private String MONITOR_LABEL_SUPPRESSED_ERROR = RB.getStringResource("MonitorThread.monitorLabelSuppressedError.txt");//$NON-NLS-1$

    private String MONITOR_LABEL_REPORTED_FATAL = RB.getStringResource("MonitorThread.monitorLabelReportedFatal.txt");//$NON-NLS-1$

    private String MONITOR_LABEL_SUPPRESSED_FATAL = RB.getStringResource("MonitorThread.monitorLabelSuppressedFatal.txt");//$NON-NLS-1$

    private String MONITOR_VALUE_MESSAGE_COUNT = RB.getStringResource("MonitorThread.monitorValueMessageCount.txt");//$NON-NLS-1$

	/**
	 * monitorInterval is in seconds. A null messageCount is reported as an error but still
	 * accepted; run() then keeps waking up but never logs counts.
	 */
	public MonitorThread(int monitorInterval, MessageCount messageCount) {

        super(RB.getStringResource("MonitorThread.MonitorThreadName.txt"));//$NON-NLS-1$
        
        this.monitorInterval = monitorInterval;

        this.messageCount = messageCount;
        
        if (messageCount==null){
        	String msg = RB.getStringResource("MonitorThread.nullMessageCount.txt");//$NON-NLS-1$
            LoggingLog.error(msg);
        }
    }

	/**
	 * If discovery returns no logging service, the logger stays null and the next cycle of run()
	 * tries again. Exceptions are swallowed and noted only when debug logging is on.
	 */
	private void initialize(){
        try {
        	discoveryService = DiscoveryService.defaultInstance();
        	
        	loggingService = (LoggingServiceInterface)discoveryService.
					findService(new ServiceTemplate(new Class[]{LoggingServiceInterface.class}));

			if (loggingService != null) { 
				logger = new LoggerMonitor(loggingService.getLogger("ApplicationMonitor.LoggingService"));//$NON-NLS-1$
			}
		} catch (Exception e) {
			if (LoggingLog.isDebug()) {
				String msg = RB.getStringResource("MonitorThread.exceptionGetLoggerFailed.ex.txt");//$NON-NLS-1$
				LoggingLog.debug(msg);
			}
		}
	}

    /**
     * Executes monitor thread
     */
    public void run() {
    	
        for (;;) {
        	try {
                // The thread sleeps before the first report, so the first report appears one
                // interval after start, e.g. 10 becomes 10000 ms. An interrupt is caught and the
                // loop simply carries on.
                Thread.sleep(monitorInterval * 1000);
            }
            catch (Exception e) {
            	//empty
            }
            
            // This retry is what lets the thread start before the logging service has been
            // registered.
            if (logger==null){
            	this.initialize();
            }

            if (logger!=null){
	            // Enablement is checked again on every cycle, so turning the monitor logger off or
	            // on takes effect at the next wake-up.
	            if(logger.isLoggingEnabled () && messageCount != null) {

	                // One call logs a type label with its value, then ten label/count pairs:
	                // reported and suppressed for debug, info, warn, error and fatal, in that
	                // order.
	                logger.log(MONITOR_LABEL_TYPE, MONITOR_VALUE_MESSAGE_COUNT,

	                           MONITOR_LABEL_REPORTED_DEBUG, String.valueOf(messageCount.getReportedDebugCount()),

	                           MONITOR_LABEL_SUPPRESSED_DEBUG, 

	                           (String.valueOf(messageCount.getSuppressedDebugCount())),

	                           MONITOR_LABEL_REPORTED_INFO, String.valueOf(messageCount.getReportedInfoCount()),

	                           MONITOR_LABEL_SUPPRESSED_INFO, 

	                           (String.valueOf(messageCount.getSuppressedInfoCount())),

	                           MONITOR_LABEL_REPORTED_WARN, String.valueOf(messageCount.getReportedWarnCount()),

	                           MONITOR_LABEL_SUPPRESSED_WARN, 

	                           (String.valueOf(messageCount.getSuppressedWarnCount())),

	                           MONITOR_LABEL_REPORTED_ERROR, String.valueOf(messageCount.getReportedErrorCount()),

	                           MONITOR_LABEL_SUPPRESSED_ERROR, 

	                           (String.valueOf(messageCount.getSuppressedErrorCount())),

	                           MONITOR_LABEL_REPORTED_FATAL, String.valueOf(messageCount.getReportedFatalCount()),

	                           MONITOR_LABEL_SUPPRESSED_FATAL, 

	                           (String.valueOf(messageCount.getSuppressedFatalCount())));

	            }
            }
        }
    }
}
