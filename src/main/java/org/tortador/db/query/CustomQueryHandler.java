/*
 * A hook called with the collected TableData and the servlet request and response. It returns a
 * boolean and may throw any exception.
 */
package org.tortador.db.query;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface CustomQueryHandler {
  public boolean execute(TableData[] tableData, HttpServletRequest request, HttpServletResponse response)
    throws Exception;
}
