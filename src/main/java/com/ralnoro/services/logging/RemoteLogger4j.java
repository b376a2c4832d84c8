package com.ralnoro.services.logging;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.IOException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.PatternLayout;

/**
 * Remote implementation of logger. It utilizes Log4j as a behind-the-scenes
 * logging mechanism.
 * 
 * @deprecated
 */
@Deprecated
@SASScope
class RemoteLogger4j extends AbstractRemoteLogger {
    
    /**
     * Transient, so it is not serialized; the constructors set it from the context name.
     */
    private transient Logger logger = null;

    /**
     *  True if remote object was destroyed (i.e. unexported) 
     */
    private boolean isDestroyed;

    static final long serialVersionUID = -5701212138708258986L;     

    /**
     * Passed to unexportObject so the object is unexported even while calls are still in progress.
     */
    private static final boolean IS_UNEXPORT_FORCED = true;
    
    /**
	 * CONTRUCTORS
	 */
    
    /**
     * 
     * @param name
     * @throws RemoteException
     */
    public RemoteLogger4j(String name) throws RemoteException{
        super(name);

        logger = Logger.getLogger(name);
    }

    /**
     * @param loggingContext 
     * @param sessionContext 
     * @throws RemoteException 
     */
    public RemoteLogger4j(String loggingContext,
            SessionContextInterface sessionContext) throws RemoteException {

        super(loggingContext, sessionContext);

        logger = Logger.getLogger(loggingContext);
    }

    /**
	 * LOGGING METHODS
	 */
    
    /** {@inheritDoc} */
    public void log(int level, Object message) throws RemoteException {
        // The context entry is put into the MDC before logging so layouts can show it, then
        // removed after.
        pushContextInfo();

        super.log(level, message);

            // If this call throws, popContextInfo is skipped and the entry stays on the calling
            // thread's MDC.
            logger.log(Level.toLevel(level), message);

        popContextInfo();
    }

    /** {@inheritDoc} */
    public void log(int level, Object message, Throwable t) throws RemoteException{

        pushContextInfo();

        super.log(level, message, t);

            logger.log(Level.toLevel(level), message, t);

        popContextInfo();

    }

    /** {@inheritDoc} */
    public boolean isLevelEnabled(int level) throws RemoteException {
        boolean bEnabled = false;

        // Local log4j configuration is checked first; the remote logger is asked only when the
        // local level is off.
        if (logger.isEnabledFor(Level.toLevel(level))){
            bEnabled = true;
        }
        
        if (bEnabled==false
        		&& remoteLogger!=null
        		&& remoteLogger.isLevelEnabled(level, loggingContext)){//$NON-NLS-1$
        	bEnabled = true;
        }

        return bEnabled;
    }

    /**
     * Checks only the local log4j logger and never calls the remote logger.
     */
    boolean isLocalLevelEnabled(int level) {
    	boolean bEnabled = false;
        if (logger.isEnabledFor(Level.toLevel(level))){//$NON-NLS-1$
            bEnabled = true;
        }

		return bEnabled;
    }
    
    /** {@inheritDoc} */
    public void log(int level, Object message, String loggingContext) throws RemoteException{
        
        pushContextInfo();

        super.log(level, message, loggingContext);

            // The log4j logger is taken by the given context name, so this.logger and its outputs
            // are not used here.
            Logger logger = Logger.getLogger(loggingContext);
            logger.log(Level.toLevel(level), message);        
        
            popContextInfo();
    }

    /** {@inheritDoc} */
    public void log(int level, Object message, String loggingContext, Throwable t) throws RemoteException{
            
    	pushContextInfo();

        super.log(level, message, loggingContext, t);

            Logger logger = Logger.getLogger(loggingContext);
            logger.log(Level.toLevel(level), message, t);        
        
            popContextInfo();
            
    }
        
    /**
     * Adds context information to the Mapped Diagnostic Context (MDC) of the
     * current thread. The context information will contain the session
     * context entity key and the user context name. It is added to
     * the context with a single key.
     * This method should be called prior to the call to the logger.
     * @see #popContextInfo
     */
    private void pushContextInfo() {
        // Both values are joined by one space into a single MDC value, for example "key42 alice".
        String contextInfo = sessionContextEntityKey + ' ' + userContextName;
        MDC.put("com.ralnoro.services.logging.contextInfo", contextInfo); //$NON-NLS-1$
        if (LoggingLog.isDebugContext("com.ralnoro.services.logging.contextStack")) { //$NON-NLS-1$
            LoggingLog.debug("Putting context info in MDC: " + contextInfo, "com.ralnoro.services.logging.contextStack"); //$NON-NLS-1$ //$NON-NLS-2$
        }	
    }
    /**
     * Pops context information from the Mapped Diagnostic Context (MDC) of the
     * current thread. The context information will contain the session
     * context entity key and the user context name. It is stored in
     * the context with a single key.
     * This method should be called after a call to the logger.  The context is removed no matter what
     * happens in the debug output.
     * @see #pushContextInfo
     */
     private void popContextInfo() {
     		try {
     			if (LoggingLog.isDebugContext("com.ralnoro.services.logging.contextStack")) { //$NON-NLS-1$
					String contextInfo = (String)MDC.get("com.ralnoro.services.logging.contextInfo"); //$NON-NLS-1$
					LoggingLog.debug("Popping context info: " + contextInfo, "com.ralnoro.services.logging.contextStack"); //$NON-NLS-1$ //$NON-NLS-2$
     			} 			
     		}
     		finally {
     			// Removal sits in finally so a failure in the debug trace cannot leave the entry
     			// on the thread.
     			MDC.remove("com.ralnoro.services.logging.contextInfo"); //$NON-NLS-1$
     		}	
     }
    
    /** {@inheritDoc} */
    public boolean isLevelEnabled(int level, String loggingContext) throws RemoteException{

        boolean bEnabled = false;
        
		Logger logger = Logger.getLogger(loggingContext);
        if (logger.isEnabledFor(Level.toLevel(level))){//$NON-NLS-1$
            bEnabled = true;
        }

        if (bEnabled==false
        		&& remoteLogger!=null
        		&& remoteLogger.isLevelEnabled(level, loggingContext)){//$NON-NLS-1$
        	bEnabled = true;
        }

		return bEnabled;

    }

    /** {@inheritDoc} */
    public boolean isDebugEnabled() throws RemoteException{
        
        boolean bEnabled = false;

        if (logger.isDebugEnabled()){
        	bEnabled = true;
        }

        if (bEnabled==false
        		&& remoteLogger!=null
        		&& remoteLogger.isDebugEnabled(loggingContext)){//$NON-NLS-1$
        	bEnabled = true;
        }

		return bEnabled;
        
    }

    /** {@inheritDoc} */
    public boolean isDebugEnabled(String loggingContext) throws RemoteException{
                
        boolean bEnabled = false;

		Logger logger = Logger.getLogger(loggingContext);
        if (logger.isDebugEnabled()){
        	bEnabled = true;
        }
        
        if (bEnabled==false
        		&& remoteLogger!=null
        		&& remoteLogger.isDebugEnabled(loggingContext)){//$NON-NLS-1$
        	bEnabled = true;
        }

		return bEnabled;
        
    }

    /** {@inheritDoc} */
    public boolean isInfoEnabled() throws RemoteException{
        
        boolean bEnabled = false;

        if (logger.isInfoEnabled()){
        	bEnabled = true;
        }

        if (bEnabled==false
        		&& remoteLogger!=null
        		&& remoteLogger.isInfoEnabled(loggingContext)){//$NON-NLS-1$
        	bEnabled = true;
        }

		return bEnabled;
        
    }

    /** {@inheritDoc} */
    public boolean isInfoEnabled(String loggingContext) throws RemoteException{

        boolean bEnabled = false;

		Logger logger = Logger.getLogger(loggingContext);
        if (logger.isInfoEnabled()){
        	bEnabled = true;
        }

        if (bEnabled==false
        		&& remoteLogger!=null
        		&& remoteLogger.isInfoEnabled(loggingContext)){//$NON-NLS-1$
        	bEnabled = true;
        }

		return bEnabled;
        
    }

    /**
     * OUTPUT RELATED METHODS
     */

    /** {@inheritDoc} */
    public void addConsoleOutput(String destination) throws RemoteException{
    	
        // The appender takes the destination as its name, so removeConsoleOutput must be given the
        // same string.
        ConsoleAppender app = new ConsoleAppender(new PatternLayout(), destination);
        
        app.setName(destination);
        logger.addAppender(app);
    }

    /** {@inheritDoc} */
    public void addConsoleOutput(String destination, String pattern) throws RemoteException{
    	
        ConsoleAppender app = new ConsoleAppender(new PatternLayout(pattern), destination);
        
        app.setName(destination);
        logger.addAppender(app);
    }

    /** {@inheritDoc} */
    public void removeConsoleOutput(String destination) throws RemoteException{
        logger.removeAppender(destination);
    }

    /** {@inheritDoc} */
    public void addFileOutput(String filename) throws RemoteException, IOException{
    	
        // Opening the file can throw IOException, and then no appender is added.
        FileAppender app = new FileAppender(new PatternLayout(), filename);
        
    	app.setName(filename);
        logger.addAppender(app);
    }

    /** {@inheritDoc} */
    public void addFileOutput(String filename, String pattern) throws RemoteException, IOException{
    	
        FileAppender app = new FileAppender(new PatternLayout(pattern), filename);
        
    	app.setName(filename);
        logger.addAppender(app);
    }

    /** {@inheritDoc} */
    public void removeFileOutput(String filename) throws RemoteException{
        logger.removeAppender(filename);
    }

    /** {@inheritDoc} */
    public void addSocketOutput(String host, int port) throws RemoteException{
        
        // register our use of SocketStringAppender 

        SocketStringAppender app = new SocketStringAppender(host, port);
        
        // Need to set its layout or else "no layout set" error
        app.setLayout(new PatternLayout());
        
        // The name is host and port joined with no separator, so "h" with port 14560 and "h1" with
        // port 4560 both become "h14560".
        app.setName(host + port);
        logger.addAppender(app);
    }

    /** {@inheritDoc} */
    public void addSocketOutput(String host, int port, String pattern) throws RemoteException{

    	SocketStringAppender app = new SocketStringAppender(host, port);
      
    	// Need to set its layout or else "no layout set" error
    	app.setLayout(new PatternLayout(pattern));
        
    	app.setName(host + port);
    	logger.addAppender(app);
    }

    /** {@inheritDoc} */
    public void removeSocketOutput(String host, int port) throws RemoteException{
        // Must be given the same host and port as at add time so the built name matches.
        logger.removeAppender(host + port);
    }

    /** {@inheritDoc} */
    public void addArmOutput() throws RemoteException{
    }

    /** {@inheritDoc} */
    public void removeArmOutput() throws RemoteException{
    }

    /** {@inheritDoc} */
    public void removeAllOutputs() throws RemoteException{
    	
        logger.removeAllAppenders();
    }

    /** {@inheritDoc} */
    public void setChained(boolean chained) throws RemoteException{
        
    	logger.setAdditivity(chained);
    }

    /** {@inheritDoc} */
    public boolean isChained() throws RemoteException{

        return logger.getAdditivity();
     
    }

    /** {@inheritDoc} */
    public void setPriority(int level) throws RemoteException{
    	
        logger.setLevel(Level.toLevel(level));
    }

    /** {@inheritDoc} */
    public int getPriority() throws RemoteException{
        
        // Uses the effective level, so a logger with no level of its own reports its nearest
        // ancestor's level.
        Level level = logger.getEffectiveLevel();
        
        return level.toInt();
    }
    
    public final void destroyInternal() throws RemoteException {   	
        // A second destroy only logs an error, so repeat calls never unexport twice.
        if (!isDestroyed) {
            if (LoggingLog.isDebug()) {
        	    LoggingLog.debug ("Destroying: "+loggingContext, "com.ralnoro.services.logging.loggerAllocation"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            try {
                UnicastRemoteObject.unexportObject(this, IS_UNEXPORT_FORCED);
            }
            catch (NoSuchObjectException e) {}// ok
            isDestroyed = true;
        }
        else {
            LoggingLog.error ("Logger already destroyed: "+this.loggingContext); //$NON-NLS-1$
        }
    }
    
    boolean isDestroyed() {
        return this.isDestroyed;
    }
    
}//end class
