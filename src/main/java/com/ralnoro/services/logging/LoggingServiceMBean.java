package com.ralnoro.services.logging;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.util.AbstractMBean;
import com.ralnoro.text.Message;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;

/**
 * MBean exposing management operations, attributes and notifications
 * of the {@link LoggingService}.
 */
@SASScope
@Deprecated
public class LoggingServiceMBean extends AbstractMBean {
	/**
	 * Name of the list loggers operation
	 **/
	private static final String LIST_LOGGERS_METHOD_NAME = "listLoggers"; //$NON-NLS-1$
	/**
	 * Name of the change logger priority operation
	 **/
	private static final String CHANGE_LOGGER_PRIORITY_METHOD_NAME = "changeLoggerPriority"; //$NON-NLS-1$
	
    /**
     * Name of the logger count attribute
     **/
	private static final String LOGGER_COUNT_ATTRIBUTE_NAME = "LoggerCount"; //$NON-NLS-1$
	
	/**
     * Type name of the logger count attribute
     **/
    private static final String INT_TYPE_NAME = "int"; //$NON-NLS-1$

	/**
	 * Type names used in the MBean info must match the signatures of the public methods below, or
	 * JMX clients will fail to invoke them.
	 */
	private final String STRING_CLASS_NAME = String.class.getName();

	private final String STRING_ARRAY_CLASS_NAME = (new String[0]).getClass().getName();

	private final String BOOLEAN_CLASS_NAME = Boolean.class.getName(); 

	private final String ATTRIBUTE_CHANGE_NOTIF_CLASS_NAME = AttributeChangeNotification.class.getName();
	
	/**
	 * This is the standard JMX attribute-change notification type, which matches the
	 * AttributeChangeNotification sent by changeLoggerPriority.
	 */
	private final String [] ATTRIBUTE_CHANGE_TYPE_ARRAY = {"jmx.attribute.change"};
	/**
     * Replaceable text for the MBeanType from the resource bundle
     **/
    static final String MBEAN_DESCRIPTION=RB.getStringResource("LoggingServiceMBean.mBeanDescription.txt");
    /**
     * Replaceable text for the MBeanType from the resource bundle
     **/
    private final String LIST_LOGGERS_DESCRIPTION=RB.getStringResource("LoggingServiceMBean.listLoggersDescription.txt");
    /**
     * Replaceable text for the MBeanType from the resource bundle
     **/
	private final String CHANGE_LOGGER_PRIORITY_DESCRIPTION=RB.getStringResource("LoggingServiceMBean.changeLoggerPriorityDescription.txt");
	/**
     * Replaceable text for the MBeanType from the resource bundle
     **/
	private final String LOGGER_COUNT_DESCRIPTION=RB.getStringResource("LoggingServiceMBean.loggerCountDescription.txt");
	/**
     * Replaceable text for the MBeanType from the resource bundle
     **/
	private final String CONTEXT_PARM_NAME=RB.getStringResource("LoggingServiceMBean.contextParmName.txt");
	/**
     * Replaceable text for the MBeanType from the resource bundle
     **/
	private final String CONTEXT_PARM_DESCRIPTION=RB.getStringResource("LoggingServiceMBean.contextParmDescription.txt");
	/**
     * Replaceable text for the MBeanType from the resource bundle
     **/
	private final String LEVEL_PARM_NAME=RB.getStringResource("LoggingServiceMBean.levelParmName.txt");
	/**
     * Replaceable text for the MBeanType from the resource bundle
     **/
	private final String LEVEL_PARM_DESCRIPTION=RB.getStringResource("LoggingServiceMBean.levelParmDescription.txt");
	/**
     * Replaceable text for the MBeanType from the resource bundle
     **/
	private final String CONSTRUCTOR_NAME=RB.getStringResource("LoggingServiceMBean.constructorName.txt");
	/**
     * Replaceable text for the MBeanType from the resource bundle
     **/
	private final String CONSTRUCTOR_DESCRIPTION=RB.getStringResource("LoggingServiceMBean.constructorDescription.txt");
	
	private final String NOTIFICATION_DESCRIPTION=RB.getStringResource("LoggingServiceMBean.notificationDescription.txt");

	/**
	 * This stays null until getTargetObject is called; until then every operation returns an empty
	 * or false result instead of failing.
	 */
	private LoggingService _loggingService = null;

	/**
	 * Initializes the logging service if needed and returns
	 * this MBean as the target object.
	 * 
	 * @return Object a target object
	 */
	protected Object getTargetObject() {
		// Getting the target object is what connects the MBean to the logging service, so the
		// operations work only after that call.
		initTargetObject();
		return this;
	}

	private void initTargetObject() {
		// initialize the LoggingService if possible
		if (_loggingService == null) {
			try {
				// Any failure, including an Error, is wrapped in an IllegalArgumentException with
				// the cause attached, so JMX callers see a single exception type.
				_loggingService = (LoggingService) new LoggingServiceFactory().getService(null, null);
			} catch (Exception e) {
				String errMessage = Message.format(RB.getResources(), "LoggingServiceMBean.exceptionGetService.fmt.txt", e.toString());
				IllegalArgumentException iae = new IllegalArgumentException(errMessage);
				iae.initCause(e);
				throw iae;
			} catch (Error e) {
				String errMessage = Message.format(RB.getResources(), "LoggingServiceMBean.errorGetService.fmt.txt", e.toString());
				IllegalArgumentException iae = new IllegalArgumentException(errMessage);
				iae.initCause(e);
				throw iae;
			}
		}
	}

	/**
	 * List all the loggers.
	 * 
	 * @return Array of the names of all loggers.
	 */
	public String[] listLoggers() {
		// An empty array is returned rather than null when the service is not yet connected.
		if (_loggingService != null) {
			return _loggingService.listLoggers();
		} else {
			return new String[0];
		}
	}

	/**
	 * Change the priority of a logger.
	 * 
	 * @param loggerName The name of the logger.
	 * @param priority The new priority.
	 * @return <code>true</code> if the priority was changed.
	 */
	public boolean changeLoggerPriority(String loggerName, String priority) {
		// The old priority is read before the change so the notification can report both values;
		// no notification is sent when nothing changed.
		if (_loggingService != null) {
			// get the priority before the change;
			String oldPriority = _loggingService.getLoggerPriority(loggerName);
			
			/* change the priority of the logger */
			boolean changeMade = _loggingService.changeLoggerPriority(loggerName, priority);
			
			// the priority was changed
			if (changeMade) {
				
				// get the priority after the change
				String newPriority = _loggingService.getLoggerPriority(loggerName);
				
				//create notification
				AttributeChangeNotification notif = new AttributeChangeNotification
				(
						this,
						0,
						java.lang.System.currentTimeMillis(),
						"Attribute Change",
						"LoggerPriority",
						"String",
						oldPriority,
						newPriority
				);
				
				//store logger name in notification data 
				notif.setUserData(loggerName);
				
				//send notification
				sendNotification(notif);
			}

			// The notification always uses sequence number 0, and its user data carries the logger
			// name, because the attribute name "LoggerPriority" alone does not say which logger
			// changed.
			return changeMade;
		} else {
			return false;
		}
	}
	
	/**
	 * @return int Number of loggers already created.
	 */
	public int getLoggerCount() {
		// This reports 0 until the service is connected, not the real logger count.
		if (_loggingService != null) {
			return _loggingService.getLoggerCount();
		} else {
			return 0;
		}
	}
	
    /**
     * Create a descriptor to define the LoggingService
     * MBeanInfo
     **/
    public LoggingServiceMBean()
    {
        super(MBEAN_DESCRIPTION);

        // Operation names must equal the Java method names, since the AbstractMBean base
        // presumably dispatches by those names.
        addMBeanOperation(LIST_LOGGERS_METHOD_NAME, LIST_LOGGERS_DESCRIPTION, null, STRING_ARRAY_CLASS_NAME, MBeanOperationInfo.INFO);
        addMBeanOperation(CHANGE_LOGGER_PRIORITY_METHOD_NAME, CHANGE_LOGGER_PRIORITY_DESCRIPTION, 
        		new MBeanParameterInfo[] 
         		{ 
         		 new MBeanParameterInfo(CONTEXT_PARM_NAME, STRING_CLASS_NAME, CONTEXT_PARM_DESCRIPTION)
         		 ,new MBeanParameterInfo(LEVEL_PARM_NAME, STRING_CLASS_NAME, LEVEL_PARM_DESCRIPTION)
         		}, BOOLEAN_CLASS_NAME, MBeanOperationInfo.ACTION);
        
        // The flags make LoggerCount readable only; it is backed by getLoggerCount.
        addMBeanAttribute(LOGGER_COUNT_ATTRIBUTE_NAME, INT_TYPE_NAME, true, false, false, LOGGER_COUNT_DESCRIPTION);
        
        addMBeanNotification(ATTRIBUTE_CHANGE_TYPE_ARRAY, ATTRIBUTE_CHANGE_NOTIF_CLASS_NAME, NOTIFICATION_DESCRIPTION);
        
        // A null parameter array describes the public no-argument constructor.
        addMBeanConstructor(CONSTRUCTOR_NAME, CONSTRUCTOR_DESCRIPTION, null);
    }


}
