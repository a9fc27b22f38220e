/*
 * Writes JSON text to an OutputResolver as the builder calls arrive, keeping no tree in memory. A
 * stack of JSONState entries tracks each open map or array and whether it has written a child yet,
 * which decides when a comma is needed. The first start also opens an outer object that the last
 * end closes, and finish ends every level still open. Names and values pass through
 * TextUtil.toJSONString.
 */
package org.tortador.util;

import java.util.Stack;

import org.tortador.io.OutputResolver;

public class ConvertibleBuilderForJSON implements ConvertibleBuilder {
    private OutputResolver resolver;
    private Stack stack;

    public ConvertibleBuilderForJSON(OutputResolver resolver) {
        this.resolver = resolver;
        this.stack = new Stack();
    }

    @Override
    public void startMap(String name) {
        // Inside an array, only the first map writes the array's name and the opening bracket;
        // later maps add just a comma and a brace. For example, two maps in array items give items
        // : [{...},{...}].
        if (stack.size() > 0) {
            JSONState state = (JSONState) stack.peek();
            if (state.isFirst()) {
                state.setFirst(false);
                if (state.isMap()) {
                    resolver.append(TextUtil.toJSONString(name)).append(" : {");
                } else {
                    resolver.append(TextUtil.toJSONString(name)).append(" : [{");
                }
            } else {
                resolver.append(",");
                if (state.isMap()) {
                    resolver.append(TextUtil.toJSONString(name)).append(" : {");
                } else {
                    resolver.append("{");
                }
            }
        } else {
            resolver.append("{").append(TextUtil.toJSONString(name)).append(" : {");
        }
        stack.push(new JSONState(name, true));
    }

    @Override
    public void startArray(String name) {
        if (stack.size() > 0) {
            JSONState state = (JSONState) stack.peek();
            if (state.isFirst()) {
                state.setFirst(false);
            } else {
                resolver.append(",");
            }
        } else {
            resolver.append("{");
        }
        // An array opens as name : {, and only its first add writes the key and the [ that end
        // later closes with ]}.
        resolver.append(TextUtil.toJSONString(name)).append(" : {");
        stack.push(new JSONState(name, false));
    }

    @Override
    public void add(String name, String value) {
        // add needs an open start; on an empty stack, peek throws EmptyStackException.
        JSONState state = (JSONState) stack.peek();
        if (state.isFirst()) {
            state.setFirst(false);
            // In an array only the first element's name is written, as the key of the list, so
            // add(x,1) then add(y,2) gives x : [1,2] with y dropped.
            if (!state.isMap) {
                resolver.append(TextUtil.toJSONString(name)).append(" : [");
            }
        } else {
            resolver.append(",");
        }
        if (state.isMap) {
            resolver.append(TextUtil.toJSONString(name)).append(" : ");
        }
        resolver.append(TextUtil.toJSONString(value));
    }

    @Override
    public void end() {
        JSONState state = (JSONState) stack.pop();
        // A map, or a level that never got a child, closes with }; an array that wrote its [
        // closes with ]}. Emptying the stack also closes the outer object.
        if (state.isMap || state.isFirst) {
            resolver.append("}");
        } else {
            resolver.append("]}");
        }
        if (stack.size() == 0) {
            resolver.append("}");
        }
    }

    @Override
    public void finish() {
        while (stack.size() > 0)
            end();
    }

    class JSONState {
        private String name;
        private boolean isFirst = true;
        private boolean isMap = false;

        private JSONState(String name, boolean isMap) {
            this.name = name;
            this.isMap = isMap;
        }

        protected String getName() {
            return name;
        }

        protected boolean isFirst() {
            return isFirst;
        }

        protected void setFirst(boolean first) {
            isFirst = first;
        }

        protected boolean isMap() {
            return isMap;
        }
    }
}
