// Stand-in for JBoss Seam 2's Log, which the registries here don't serve: prints each message
// to standard output, with #0, #1 ... replaced by the params.
package org.jboss.seam.log;

/**
 * A class here; Seam's Log is an interface with trace, debug, warn, error and fatal too.
 */
public class Log {

	public void info(Object message, Object... params) {
		String text = String.valueOf(message);
		for (int i = params.length - 1; i >= 0; i--) {
			text = text.replace("#" + i, String.valueOf(params[i]));
		}
		System.out.println("INFO " + text);
	}
}
