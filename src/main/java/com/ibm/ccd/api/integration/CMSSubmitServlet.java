/*
 * Handles a multipart upload. It first binds the request to the thread and checks the session's
 * sign-in. It then reads the file part and the chosen repository, logs on to the content server,
 * collects one value per metadata zone from fields named zone_text, and stores the document. It
 * forwards with a result or an error message in the retMesg attribute. Failures from opening the
 * file through storing become that message instead of being thrown.
 */
package com.ibm.ccd.api.integration;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.pim.context.PIMContextFactory;
import com.ibm.pim.integration.CMSInstance;

// cmsSubmit.wpc: stores the uploaded file in the chosen repository and goes back to the upload page.
public class CMSSubmitServlet extends HttpServlet {

  protected void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // This must come first, because AustinContext.getCurrentContext reads the session from the
    // request bound here to the thread.
    HTTPUtils.setRequestCtxToCurrent(request);
    AustinContext context = AustinContext.getCurrentContext();
    // An unsigned or invalidated session is forwarded to the page listed under 271 in the pages
    // table, and nothing is read or stored.
    if (!context.getSecurityContext().isValid()) {
      request.getRequestDispatcher(Tools.getURL(271)).forward(request, response);
      return;
    }
    Part file = request.getPart("file");
    String fileName = file.getSubmittedFileName();
    String repository = request.getParameter("selectedCMS");
    try (InputStream content = file.getInputStream()) {
      // A file input left empty submits a part with an empty file name. The check sits inside the
      // try so its message reaches the page as an error.
      if (fileName.isEmpty()) {
        throw new AustinException(context.getMessage(ResourceList.INTEGRATION_INFO_LOCAL_FILE_NOT_EXIST));
      }
      // A new CMSInstance is built on each upload from the server entry, which is read from the
      // CMS configuration file at this moment.
      CMSInstance cmsInstance = PIMContextFactory.getCurrentContext().getCMSManager().getCMSInstance();
      cmsInstance.logon();
      Map<String, String> values = new LinkedHashMap<>();
      // The keys come in the repository's order, and the LinkedHashMap keeps it when they are
      // stored. For zones title, author and contract_number with only title_text=Plan and
      // author_text=Ann sent, checkString turns the missing field into "", giving title=Plan,
      // author=Ann, contract_number=.
      for (String zone : cmsInstance.getMetaDataAttributes(repository).keySet()) {
        values.put(zone, CMSUtils.checkString(request.getParameter(zone + "_text"), ""));
      }
      // The try-with-resources closes the content stream after this call, whether storing
      // succeeded or failed.
      String contentReference = cmsInstance.addDocument(repository, fileName, content, values);
      request.setAttribute("contentReference", contentReference);
      // The stored-message pattern is filled with the file name and the reference, for example
      // plan.txt and Contracts/doc123.
      request.setAttribute("retMesg", UtilBean.showResult(context.getErrorMessage(
          ResourceList.INTEGRATION_INFO_DOCUMENT_STORED, new Object[] {fileName, contentReference})));
    } catch (Exception e) {
      // A null exception message is rendered as the text null by showError.
      request.setAttribute("retMesg", UtilBean.showError(e.getMessage()));
    }
    // This is set after success and failure alike; it is the submitted name and may be empty.
    request.setAttribute("displayName", fileName);
    // The value is passed through unchanged from the request.
    request.setAttribute("form_element_handle", request.getParameter("form_element_handle"));
    // Forwarding keeps the request attributes set above for the page listed under 168.
    request.getRequestDispatcher(Tools.getURL(168)).forward(request, response);
  }
}
