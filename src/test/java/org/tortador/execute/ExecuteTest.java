/*
 * Tests the execute and reflect helpers. CommandChain runs commands that pass control on through
 * doNext, and BeanFactory keeps one instance per class. ProcessorLoader finds classes, makes
 * instances, looks up and invokes methods, and opens classpath resources.
 */
package org.tortador.execute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.tortador.log.TortadorLoggerManager;
import org.tortador.reflect.ProcessorLoader;
import org.tortador.reflect.ReflectionException;

class ExecuteTest {

	/**
	 * Append records its text before passing on and "/" plus its text after, so the list shows how
	 * the calls nest.
	 */
	static class Append implements Command {
		private String text;

		Append(String text) {
			this.text = text;
		}

		public void execute(CommandChain chain, Object data) throws Exception {
			((List) data).add(text);
			// Without this call no later command would run.
			chain.doNext(chain, data);
			((List) data).add("/" + text);
		}
	}

	@Test
	void commandsPassOnThroughDoNext() throws Exception {
		CommandChain chain = new CommandChain();
		chain.addCommand(new Append("a"));
		chain.addCommand(new Append("b"));
		List data = new ArrayList();
		chain.start(data);
		// "a" and "b" are recorded on the way in, then "/b" and "/a" as each call returns.
		assertEquals("[a, b, /b, /a]", data.toString());
	}

	@Test
	void beanFactoryGivesOneBeanPerClass() {
		TortadorLoggerManager.init(new File("src/test/resources/logging.properties"));
		Object bean = BeanFactory.getBean("java.util.ArrayList");
		// Asking by name or by Class gives the same instance.
		assertSame(bean, BeanFactory.getBean(ArrayList.class));
		assertEquals(ArrayList.class, BeanFactory.getBeanType("java.util.ArrayList"));
		// An unknown class name gives null instead of throwing.
		assertNull(BeanFactory.getBean("org.example.Missing"));
	}

	@Test
	void processorLoaderFindsClassesInstancesMethodsAndResources() throws Exception {
		// The prefix and the name are joined as given.
		assertEquals(StringBuffer.class, ProcessorLoader.getClass("java.lang.", "StringBuffer"));
		// The constructor is chosen by the arguments, here StringBuffer("ab"), and the method is
		// found by name and parameter count.
		Object sb = ProcessorLoader.getInstance("java.lang.StringBuffer", new Object[] { "ab" });
		Method reverse = ProcessorLoader.getPublicMethod(StringBuffer.class, "reverse", 0);
		// A null argument array invokes a no-argument method.
		assertEquals("ba", ProcessorLoader.execute(reverse, sb, null).toString());
		Method indexOf = ProcessorLoader.getMethod(String.class, "indexOf", new Class[] { String.class });
		// "y" is at index 1 of "xyz", returned boxed.
		assertEquals(new Integer(1), ProcessorLoader.execute(indexOf, "xyz", new Object[] { "y" }));
		// Package and class name can also be given without a trailing dot.
		assertEquals(new ArrayList(), ProcessorLoader.getInstance("java.util", "ArrayList"));
		// A missing class and a method with no match by name and parameter count both raise
		// ReflectionException.
		assertThrows(ReflectionException.class, () -> ProcessorLoader.getClass("org.example.Missing"));
		assertThrows(ReflectionException.class, () -> ProcessorLoader.getMethod(String.class, "nothing", 1));
		// The resource stream starts with '<', the first byte of the XML file.
		assertEquals('<', ProcessorLoader.getResourceAsStream("queries/shared.xml").read());
	}
}
