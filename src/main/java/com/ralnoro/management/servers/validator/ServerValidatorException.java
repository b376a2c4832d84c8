package com.ralnoro.management.servers.validator;

import com.ralnoro.management.ValidatorException;

/**
 * Carries the name of the failing validation and how far up the failure should propagate.
 */
public class ServerValidatorException extends ValidatorException {
	private static final long serialVersionUID = 9200001L;
	private String m_strValidationType;
	private int    m_returnLevel;
	
    /**
     * These four constructors leave the validation type null and the return level at zero.
     */
    public ServerValidatorException() {
        super();
    }

    
    public ServerValidatorException(String message) {
        super(message);
    }

    
    public ServerValidatorException(String message, Throwable cause) {
        super(message, cause);
    }

    
    public ServerValidatorException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Constructs a new ServerValidator exception with the specified detail
     * message, validationType, and returnLevel.  The cause is not initialized, and may
     * subsequently be initialized by a call to Throwable.initCause(java.lang.Throwable).
     *
     * @param   message   the detail message.
     * @param  strValidationType   the name of the failing test. 
     * @param  returnLevel   The level up to which the failure 
     *                         propagates 
     */
    public ServerValidatorException(String message,  String strValidationType, int returnLevel) {
    	// The cause can still be attached later with initCause, because this constructor does not
    	// set one.
    	super(message);
    	this.setValidationType(strValidationType);
    	this.setReturnLevel(returnLevel);
    }


    /**
     * Constructs a new ServerValidator exception with the specified cause,  
     * validationType, returnLevel and a detail message of
     * (cause==null ? null : cause.toString()) (which typically contains the class
     * and detail message of cause).
     *
     * @param  cause   the cause (which is saved for later retrieval by the
     *         Throwable.getCause() method). 
     * @param  strValidationType   the name of the failing test. 
     * @param  returnLevel   The level up to which the failure 
     *                         propagates                           
     */
    public ServerValidatorException(Throwable cause, String strValidationType, int returnLevel) {
    	// With this constructor the message comes from the cause, and it is null when the cause is
    	// null.
    	super(cause);
    	this.setValidationType(strValidationType);
    	this.setReturnLevel(returnLevel);
    }

    
    /**
     * Returns the validation type
     * @return the m_strValidationType
     */
    public String getValidationType() {
        return m_strValidationType;
    }


    /**
     * @param strType the m_strValidationType to set
     */
    public void setValidationType(String strType) {
        m_strValidationType = strType;
    }

    /**
     * Returns the return level 
     * @return the m_returnLevel
     */
    public int getReturnLevel() {
        return m_returnLevel;
    }


    /**
     * @param level the m_returnLevel to set
     */
    public void setReturnLevel(int level) {
        m_returnLevel = level;
    }


}
