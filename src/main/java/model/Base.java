package model;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * Superclass of every message and model class. CLASS carries the concrete class name on the wire.
 */
public class Base {

	private String CLASS;

	public String getCLASS() {
		return CLASS;
	}

	public void setCLASS(String CLASS) {
		this.CLASS = CLASS;
	}

	/**
	 * Copies every readable property of from into the writable property of the same name on to,
	 * skipping what to lacks or cannot take. Returns to.
	 */
	public static Object copyProperties(Object from, Object to) {
		try {
			for (PropertyDescriptor origem : Introspector.getBeanInfo(from.getClass()).getPropertyDescriptors()) {
				Method leitura = origem.getReadMethod();
				if (leitura == null || origem.getName().equals("class"))
					continue;
				for (PropertyDescriptor destino : Introspector.getBeanInfo(to.getClass()).getPropertyDescriptors()) {
					Method escrita = destino.getWriteMethod();
					if (escrita != null && destino.getName().equals(origem.getName()) && escrita.getParameterTypes()[0].isAssignableFrom(leitura.getReturnType())) {
						escrita.invoke(to, leitura.invoke(from));
						break;
					}
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return to;
	}
}
