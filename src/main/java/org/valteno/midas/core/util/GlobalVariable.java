/*
 * Holds app-wide constants: the REST server base URL, a task code, and a request code.
 */
package org.valteno.midas.core.util;

public class GlobalVariable {

	public static final String SERVER_URL = "http://api-host.example:8080/rest/rest";
	
	public static final int TASK_REGISTER_GCM_DEVICE = 0;
	
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
}
