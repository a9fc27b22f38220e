/*
 * Reads HP-UX MAC addresses by running its command and turning each 0x-prefixed 12-digit uppercase
 * hex value in the output into dash-separated byte pairs.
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

/**
 * 
 * Get HPUX Mac Address
 * 
 */
public class HPOSMacAddrGetter extends AbstractMacGetter {

	private String command = null;

	protected HPOSMacAddrGetter() {
	}

	public HPOSMacAddrGetter(String command) {
		this.command = command;
	}

	/**
	 * Override getMacAddr method
	 */
	public List getMacAddr() {
		List result = new ArrayList();
		Pattern native_pattern = Pattern.compile("0x([0-9A-F]){12}");
		Matcher matcher = null;
		BufferedReader reader = null;
		try {
			Process process = Runtime.getRuntime().exec(this.command);
			reader = new BufferedReader(new InputStreamReader(process
					.getInputStream()));
			String line = null;
			line = reader.readLine();
			StringBuffer macAddress = new StringBuffer();
			while (line != null) {
				matcher = native_pattern.matcher(line);
				if (matcher.find()) {
					int count = matcher.groupCount();
					// groupCount is 1 for this pattern, so only group(0), the whole match, is
					// handled, and it always carries the 0x prefix.
					for (int i = 0; i < count; i++) {
						String macTemp = matcher.group(i);
						if (macTemp.startsWith("0x")) {
							macTemp = macTemp.substring("0x".length());
							int size = macTemp.length();
							for (int j = 0; j < size; j++) {
								// A dash goes before every even index except 0, so "001A2B3C4D5E"
								// becomes "00-1A-2B-3C-4D-5E".
								if (j != 0 && j % 2 == 0) {
									macAddress.append("-");
								}
								macAddress.append(macTemp.charAt(j));
							}
							result.add(macAddress.toString());
							// The buffer is shared across lines and must be cleared here, or the
							// next address would be appended to this one.
							macAddress.setLength(0);
						}
					}
				}
				line = reader.readLine();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Collector.release(reader);
		}

		return result;
	}

}
