/*
 * Stand-in for the browser Java plug-in's netscape.javascript.JSObject, which no registry serves
 * (the JDK's jdk.jsobject has no getWindow). Only the members the applets call: getWindow returns
 * a stand-in for the page's window whose call prints the name of the JavaScript function.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {

	public abstract Object call(String methodName, Object[] args);

	public static JSObject getWindow(Applet applet) {
		return new JSObject() {
			public Object call(String methodName, Object[] args) {
				System.out.println(methodName + "()");
				return null;
			}
		};
	}
}
