/*
 * Runs an OS command and scans its output for MAC addresses; getMacAddress returns whatever the
 * subclass's getMacAddr builds, and all getters except the HP-UX one reuse getMacAddressCommand.
 */
package org.tortador.license.mac;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.tortador.util.Collector;

public abstract class AbstractMacGetter implements MacGetter {

	public final List getMacAddress() {
		List result = new ArrayList();
		result = this.getMacAddr();
		return result;
	}
	
	public abstract List getMacAddr();

	public final List getMacAddressCommand(String command) {
		List result = new ArrayList();
		Pattern native_pattern = Pattern
				.compile("([0-9A-F]{2}[:-]){5}[0-9A-F][0-9A-F]");
		Matcher matcher = null;
		BufferedReader reader = null;
		try {
			Process process = Runtime.getRuntime().exec(command);
			reader = new BufferedReader(new InputStreamReader(process
					.getInputStream()));
			String line = null;
			line = reader.readLine();
			while (line != null) {
				matcher = native_pattern.matcher(line);
				// groupCount is 1 for this pattern, so only group(0), the whole match, is added,
				// at most one per line; only uppercase hex matches, and "00:1A:2B:3C:4D:5E" is
				// stored as "00-1A-2B-3C-4D-5E".
				if (matcher.find()) {
					int count = matcher.groupCount();
					for (int i = 0; i < count; i++) {
						String macAddress = matcher.group(i).replaceAll(":",
								"-");
						result.add(macAddress);
					}
				}
				line = reader.readLine();
			}

		} catch (IOException e) {
			// On an IOException the stack trace is printed and the addresses read so far are
			// returned.
			e.printStackTrace();
		} finally {
			Collector.release(reader);
		}

		return result;
	}

	/**
	 * Get JVM version
	 */
	public final float getJVMVersion() {

		String version = System.getProperty("java.version");
		String tmp = version.substring(0, version.indexOf(".") + 2);
		String tmpLast = version.substring(tmp.length(), version.length())
				.replaceAll("[.]*", "").replaceAll("[_]*", "");
		// For "1.8.0_292", tmp is "1.8" and the rest becomes "0292" once dots and underscores are
		// removed, giving 1.80292.
		float res = Float.parseFloat(tmp + tmpLast);
		return res;
	}

}
