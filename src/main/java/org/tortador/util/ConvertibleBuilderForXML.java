/*
 * Writes XML elements straight to an OutputResolver: each start opens a tag, add writes a complete
 * leaf element, and end closes the innermost open tag. Names and values are escaped with
 * XMLUtil.toXMLCharText. The escaped name is kept on the stack so the closing tag matches the
 * opening one. Arrays and maps produce the same markup, so startMap(a), add(k,v), end() gives
 * <a><k>v</k></a>.
 */
package org.tortador.util;

import java.util.Stack;

import org.tortador.io.OutputResolver;

public class ConvertibleBuilderForXML implements ConvertibleBuilder {
    private OutputResolver out;
    private Stack stack;

    public ConvertibleBuilderForXML(OutputResolver out) {
        this.out = out;
        this.stack = new Stack();
    }

    @Override
    public void startArray(String name) {
        name = XMLUtil.toXMLCharText(name);
        out.append("<").append(name).append(">");
        stack.push(new XMLState(name));
    }

    @Override
    public void startMap(String name) {
        name = XMLUtil.toXMLCharText(name);
        out.append("<").append(name).append(">");
        stack.push(new XMLState(name));
    }

    @Override
    public void add(String name, String value) {
        name = XMLUtil.toXMLCharText(name);
        out.append("<").append(name).append(">");
        value = XMLUtil.toXMLCharText(value);
        out.append(value);
        out.append("</").append(name).append(">");
    }

    @Override
    public void end() {
        // end on an empty stack throws EmptyStackException; finish closes every open element.
        XMLState state = (XMLState) stack.pop();
        out.append("</").append(state.getName()).append(">");
    }

    @Override
    public void finish() {
        while (stack.size() > 0)
            end();
    }

    class XMLState {
        private String name;

        private XMLState(String name) {
            this.name = name;
        }

        protected String getName() {
            return name;
        }
    }
}
