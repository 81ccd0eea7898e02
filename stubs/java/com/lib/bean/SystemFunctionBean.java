// Stand-in for the vendor SDK's com.lib.bean.SystemFunctionBean: config "SystemFunction", what a
// device can do (read only).
package com.lib.bean;

public class SystemFunctionBean {
	public OtherFunctionBean OtherFunction = new OtherFunctionBean();

	public static class OtherFunctionBean {
		public boolean SupportSetDigIP;
	}
}
