package org.tortador.demo.conf;

import javax.servlet.FilterConfig;

import org.tortador.config.AbstractConfiguration;

/** A caller's configuration, found by ConfigurationFactory under the name "Demo". */
public class DemoConf extends AbstractConfiguration {

	public DemoConf(FilterConfig filterConfig) {
		super(filterConfig);
		// The filter reports this name, not "Demo".
		setName("demo");
	}
}
