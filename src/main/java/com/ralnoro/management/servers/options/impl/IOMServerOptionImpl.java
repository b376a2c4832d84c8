package com.ralnoro.management.servers.options.impl;

import com.ralnoro.iom.SASIOMCommon.IFilteredList;
import com.ralnoro.iom.SASIOMCommon.IServerInformation;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.management.servers.ServerException;
import com.ralnoro.management.servers.ServerFactory;
import com.ralnoro.management.servers.ServerInterface;
import com.ralnoro.management.servers.ServerUtil;
import com.ralnoro.management.servers.monitor.ServerMonitorInterface;
import com.ralnoro.management.servers.options.IOMServerOptionInterface;
import com.ralnoro.management.servers.options.ServerOptionEvent;
import com.ralnoro.management.servers.options.ServerOptionModelInterface;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ObjectImpl;

public class IOMServerOptionImpl extends ServerOptionImpl implements IOMServerOptionInterface {

private String m_strCategory = null;
private IServerInformation m_info = null;

public IOMServerOptionImpl(ServerMonitorInterface server, String strName, int iType, String strValue) {
	super(server, strName, iType, strValue);
}

/**
 * Updates this server option on the remote server.
 */
public void update() throws ServerException {

	// The cast assumes every monitor held here is also a ServerInterface; any other type fails
	// with ClassCastException.
	ServerInterface server = (ServerInterface)getServer();
	if (server.getServerConnection() == null) {
		throw new IllegalStateException("Not yet connected to server!");
	}


	try {
		
		// A null category is taken to mean that the server never reported this option.
		if (getCategory() == null) {
			throw new ServerException("Option '"+getName()+"' does not exist!");		
		}
		
		IFilteredList list = null;
		// Info must have been set before update runs; otherwise this line throws
		// NullPointerException.
		list = getInfo().UseCategory(getCategory(), getName());

		// Borrows the ORB from the info stub, because ServerUtil needs one to build the CORBA Any.
		ORB orb = ((ObjectImpl)getInfo())._orb();

		// Convert the string value to the option's native type
		Object objVal = getValue();
		// BOOLEAN_TYPE and INTEGER_TYPE are sent as Boolean and Integer; every other type is sent as the
		// plain string. A non-numeric INTEGER_TYPE value throws NumberFormatException, which is not
		// turned into a ServerException.
		if (getType() == BOOLEAN_TYPE) {
			objVal = Boolean.valueOf(getValue());		
		}
		if (getType() == INTEGER_TYPE) {
			objVal = Integer.valueOf(getValue());		
		}

		Any any = ServerUtil.convertObjectToAny(objVal, orb);
		list.SetValue(getName(), any);
		
		// Listeners are told only after SetValue succeeds; if the remote call fails, the exception
		// is thrown before any event is fired.
		ServerOptionEvent event = new ServerOptionEvent(this, getName(), getType(), getValue());
		ServerOptionModelInterface model = ServerFactory.getServerOptionModel(getServer());
		model.fireServerOptionEvent(event); 

	}
	catch (GenericError e) {
		// Both CORBA failure kinds are logged on the server's logger and rethrown as
		// ServerException.
		throw ServerUtil.logServerException(e, server.getLogger());
	} 
	catch (SystemException e) {
		throw ServerUtil.logServerException(e, server.getLogger());
	} 

}

/**
 * getCategory method.
 * 
 * @return java.lang.String
 */
public String getCategory() {
	return m_strCategory;
}

/**
 * setCategory method.
 * 
 * @param strCategory java.lang.String
 */
public void setCategory(String strCategory) {
	m_strCategory = strCategory;
}

/**
 * getInfo method.
 * 
 * @return com.ralnoro.iom.SASIOMCommon.IServerInformation
 */
public IServerInformation getInfo() {
	return m_info;
}

/**
 * setInfo method.
 * 
 * @param info com.ralnoro.iom.SASIOMCommon.IServerInformation
 */
public void setInfo(IServerInformation info) {
	m_info = info;
}
}
