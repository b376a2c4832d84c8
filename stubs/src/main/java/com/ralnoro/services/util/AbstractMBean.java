// Stand-in for the platform's base of a dynamic MBean: subclasses describe their operations,
// attributes, notifications and constructors, and calls go by name to the target object.
package com.ralnoro.services.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ReflectionException;

public abstract class AbstractMBean extends NotificationBroadcasterSupport implements DynamicMBean {
	private final String m_description;
	private final List<MBeanOperationInfo> m_operations = new ArrayList<MBeanOperationInfo>();
	private final List<MBeanAttributeInfo> m_attributes = new ArrayList<MBeanAttributeInfo>();
	private final List<MBeanNotificationInfo> m_notifications = new ArrayList<MBeanNotificationInfo>();
	private final List<MBeanConstructorInfo> m_constructors = new ArrayList<MBeanConstructorInfo>();

	protected AbstractMBean(String description) {
		m_description = description;
	}

	/** @return the object whose public methods carry out the operations and attributes */
	protected abstract Object getTargetObject();

	protected void addMBeanOperation(String name, String description, MBeanParameterInfo[] params, String returnType, int impact) {
		m_operations.add(new MBeanOperationInfo(name, description, params, returnType, impact));
	}

	protected void addMBeanAttribute(String name, String type, boolean readable, boolean writable, boolean isIs, String description) {
		m_attributes.add(new MBeanAttributeInfo(name, type, description, readable, writable, isIs));
	}

	protected void addMBeanNotification(String[] types, String className, String description) {
		m_notifications.add(new MBeanNotificationInfo(types, className, description));
	}

	protected void addMBeanConstructor(String name, String description, MBeanParameterInfo[] params) {
		m_constructors.add(new MBeanConstructorInfo(name, description, params));
	}

	public MBeanInfo getMBeanInfo() {
		return new MBeanInfo(getClass().getName(), m_description,
			m_attributes.toArray(new MBeanAttributeInfo[0]), m_constructors.toArray(new MBeanConstructorInfo[0]),
			m_operations.toArray(new MBeanOperationInfo[0]), m_notifications.toArray(new MBeanNotificationInfo[0]));
	}

	public MBeanNotificationInfo[] getNotificationInfo() {
		return m_notifications.toArray(new MBeanNotificationInfo[0]);
	}

	public Object getAttribute(String name) throws AttributeNotFoundException, MBeanException, ReflectionException {
		for (MBeanAttributeInfo a : m_attributes) {
			if (a.getName().equals(name) && a.isReadable())
				return call((a.isIs() ? "is" : "get") + name, new Object[0], new String[0]);
		}
		throw new AttributeNotFoundException(name);
	}

	public void setAttribute(Attribute attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
		for (MBeanAttributeInfo a : m_attributes) {
			if (a.getName().equals(attribute.getName()) && a.isWritable()) {
				call("set" + a.getName(), new Object[] { attribute.getValue() }, new String[] { a.getType() });
				return;
			}
		}
		throw new AttributeNotFoundException(attribute.getName());
	}

	public AttributeList getAttributes(String[] names) {
		AttributeList list = new AttributeList();
		for (String name : names) {
			try {
				list.add(new Attribute(name, getAttribute(name)));
			} catch (Exception e) {
				// an attribute that cannot be read is left out
			}
		}
		return list;
	}

	public AttributeList setAttributes(AttributeList attributes) {
		AttributeList set = new AttributeList();
		for (Attribute a : attributes.asList()) {
			try {
				setAttribute(a);
				set.add(a);
			} catch (Exception e) {
				// an attribute that cannot be set is left out
			}
		}
		return set;
	}

	public Object invoke(String name, Object[] params, String[] signature) throws MBeanException, ReflectionException {
		for (MBeanOperationInfo op : m_operations) {
			if (op.getName().equals(name))
				return call(name, params == null ? new Object[0] : params, signature == null ? new String[0] : signature);
		}
		throw new ReflectionException(new NoSuchMethodException(name));
	}

	private Object call(String name, Object[] params, String[] signature) throws MBeanException, ReflectionException {
		Object target = getTargetObject();
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == signature.length) {
				try {
					return m.invoke(target, params);
				} catch (InvocationTargetException e) {
					Throwable t = e.getTargetException();
					if (t instanceof Exception)
						throw new MBeanException((Exception) t);
					throw new MBeanException(new RuntimeException(t));
				} catch (Exception e) {
					throw new ReflectionException(e);
				}
			}
		}
		throw new ReflectionException(new NoSuchMethodException(name));
	}
}
