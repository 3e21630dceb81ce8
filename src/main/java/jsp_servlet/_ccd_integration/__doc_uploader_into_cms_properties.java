/*
 * Builds an HTML form with one text box for each metadata attribute of a content management system
 * (CMS). The form lets the user supply a value for each attribute. The service method first checks
 * the security context and page permissions; failures forward to the page from Tools.getURL(271).
 * It then logs on to the CMS instance taken from the PIM context and asks it for the attributes of
 * the CMS named in the request. It writes one table row per attribute, plus hidden fields holding
 * the selected CMS name and any error text. Static markup goes through writeText. A finally block
 * closes performance logging and commits or rolls back thread database work, and a forward URL
 * left pending in the GUI context is then followed.
 */
package jsp_servlet._ccd_integration;

import com.ibm.ccd.api.integration.CMSUtils;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.enums.gen.UserSettingEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.jspTools.UtilBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.logger.Logger;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.FuzaoThread;
import com.ibm.ccd.common.util.LocaleUtils;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.connectivity.common.HTTPUtils;
import com.ibm.pim.context.PIMContextFactory;
import com.ibm.pim.integration.CMSInstance;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.JspTag;

import javelin.jsp.JspFunctionMapper;

import weblogic.servlet.jsp.ByteWriter;
import weblogic.servlet.jsp.JspBase;
import weblogic.servlet.jsp.StaleChecker;
import weblogic.servlet.jsp.StaleIndicator;
import weblogic.utils.http.HttpParsing;

/**
 * Implements StaleIndicator so the container can call _isStale to learn whether the page source or
 * its two included fragments have changed.
 */
public final class __doc_uploader_into_cms_properties extends JspBase implements StaleIndicator {
  
  /**
   * Declared before the byte arrays on purpose: static initializers run in textual order, so a
   * getBytes failure that clears this flag is not undone by this initializer running later.
   */
  private static boolean ENCODED_BYTES_OK = true;
  private static final String ORIGINAL_ENCODING = "ISO-8859-1";

  /**
   * Each textN is a fixed piece of the page and textNBytes is its ISO-8859-1 encoding, computed
   * once at class load. _jspService writes the pieces in order and puts dynamic values between
   * them.
   */
  private static final String text0 = "\n";
  private static final byte[] text0Bytes = getBytes(text0);
  private static final String text1 = "\n\n\n";
  private static final byte[] text1Bytes = getBytes(text1);
  private static final String text2 = "\n\n";
  private static final byte[] text2Bytes = getBytes(text2);
  private static final String text3 = "\n\n<html ";
  private static final byte[] text3Bytes = getBytes(text3);
  private static final String text4 = " dir=\"RTL\" ";
  private static final byte[] text4Bytes = getBytes(text4);
  private static final String text5 = ">\n";
  private static final byte[] text5Bytes = getBytes(text5);
  private static final String text6 = "\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n\n<html>\n<head>\n<title>Trigo</title>\n\n<script src=\"/js/tools.js\"></script>\n\n";
  private static final byte[] text6Bytes = getBytes(text6);
  /**
   * text7, text8, text9 and text10 frame the theme name three times: as stylesheet folder, as
   * stylesheet file and as body class. With theme tundra the first import reads
   * /js/dojo_toolkit/dijit/themes/tundra/tundra.css.
   */
  private static final String text7 = "\n<style type=\"text/css\">\n       \t@import \"/js/dojo_toolkit/dijit/themes/";
  private static final byte[] text7Bytes = getBytes(text7);
  private static final String text8 = "/";
  private static final byte[] text8Bytes = getBytes(text8);
  private static final String text9 = ".css\";\n        @import \"/js/dojo_toolkit/dojo/resources/dojo.css\";       \n</style>\n<script type=\"text/javascript\" src=\"/js/dojo_toolkit/dojo/dojo.js\"\n\t\tdjConfig=\"parseOnLoad:true,isDebug:false\">\n</script>      \n<script type=\"text/javascript\" src=\"/js/dojo_extensions/loadExtension.js\"></script> \n<script type=\"text/javascript\">\n       dojo.require(\"dojo.parser\");\n       dojo.require(\"dijit.form.TextBox\");         \n       \n       \n</script>   \n     <link rel=\"StyleSheet\" href=\"/css/ui.css\" type=\"text/css\">\n     <link rel=\"StyleSheet\" href=\"/css/custom_dojo.css\" type=\"text/css\"> \n <link rel=\"StyleSheet\" href=\"/css/pim_new_style.css\" type=\"text/css\">\n\n          \n\n</head>\n<body class=\"";
  private static final byte[] text9Bytes = getBytes(text9);
  private static final String text10 = "\">\n\n";
  private static final byte[] text10Bytes = getBytes(text10);
  private static final String text11 = "\n\n\n<table border=0 class=\"WPC_tablecontainer\">\n\n      <tr>\n      &nbsp;&nbsp;&nbsp; \n      </tr>\n      <tr>\n         <td colspan=2><b>";
  private static final byte[] text11Bytes = getBytes(text11);
  private static final String text12 = "</b></td>\n      </tr>\n\n      <tr>\n      <td>&nbsp;&nbsp;&nbsp;</td> \n      </tr>\n      \n      ";
  private static final byte[] text12Bytes = getBytes(text12);
  private static final String text13 = "\n      <tr>\n      \t <td><b>";
  private static final byte[] text13Bytes = getBytes(text13);
  /**
   * Together with text13 and text15 this forms one table row; the zone name printed after it
   * becomes the input name with a _text suffix.
   */
  private static final String text14 = "</b>&nbsp;&nbsp;&nbsp;</td>\n      \t <td><input dojoType=\"dijit.form.TextBox\" type=\"text\" value= \"\" name=\"";
  private static final byte[] text14Bytes = getBytes(text14);
  private static final String text15 = "_text\" trim=\"true\" /></td>\n      </tr>    \n\t  ";
  private static final byte[] text15Bytes = getBytes(text15);
  /**
   * The hidden input values are delimited by single quotes, so values printed between text16,
   * text17 and text18 go through escapeHtml, which escapes the apostrophe.
   */
  private static final String text16 = "\n  \n\t  <input type=hidden id=selectedCMS name=selectedCMS value='";
  private static final byte[] text16Bytes = getBytes(text16);
  private static final String text17 = "'>\n\t  <input type=hidden id=cmsError name=cmsError value='";
  private static final byte[] text17Bytes = getBytes(text17);
  private static final String text18 = "'>\n</table>\n\n\n\n</body>\n\n</html>\n\n";
  private static final byte[] text18Bytes = getBytes(text18);

  
/**
 * Walks up the parent chain from the given tag, calling release on classic Tags and ignoring any
 * exception that release throws; SimpleTags are not released, but their parent is still followed.
 * Given null, the loop does not run.
 */
private static void releaseTags(JspTag parentTag) {
    Object tag = parentTag;
    while (tag != null) {
      if (tag instanceof javax.servlet.jsp.tagext.Tag) {
              javax.servlet.jsp.tagext.Tag t = (javax.servlet.jsp.tagext.Tag) tag;
              tag = t.getParent();
              try {
                  t.release();
              } catch(Exception e) {
              } 
      } else {
              tag = ((javax.servlet.jsp.tagext.SimpleTag)tag).getParent();
      }
    }
  }

  public boolean _isStale() {
    // Casts the servlet context to StaleChecker, so the container's context must implement that
    // interface or a ClassCastException follows.
    return _staticIsStale((StaleChecker)this.getServletConfig().getServletContext());
  }

  /**
   * Returns true as soon as any of the three resources (the page and two included fragments) is
   * reported stale against its recorded timestamp. It returns false only when all three are
   * current.
   */
  public static boolean _staticIsStale(StaleChecker delegate) {
                if (delegate.isResourceStale("/ccd_integration/doc_uploader_into_cms_properties.jsp", 
                    1244536480000l, "9.2.2.0", "America/Los_Angeles")) {
                    return true;
                }
                if (delegate.isResourceStale("//utils/login_footer.jsp.include", 
                    1244536505000l, "9.2.2.0", "America/Los_Angeles")) {
                    return true;
                }
                if (delegate.isResourceStale("//utils/login.jsp.include", 
                    1244536505000l, "9.2.2.0", "America/Los_Angeles")) {
                    return true;
                }
    return false;
  }


  private static void writeText(ServletResponse response, 
      JspWriter out, 
      String text, byte[] bytes) throws IOException
  {
    // The fast path hands the pre-encoded bytes and the text to the writer, which requires out to
    // be a ByteWriter. Otherwise the text is printed and the writer encodes it with the current
    // charset.
    if (ENCODED_BYTES_OK && !hasEncodingChanged(response))
         ((ByteWriter)out).write(bytes, text);
    else	
         out.print(text);
  }

  private static boolean hasEncodingChanged(ServletResponse response)
  {
	  // Returns false only for ISO-8859-1, Cp1252, ISO8859_1 or ASCII. Any other name, and null,
	  // counts as changed and forces the print path in writeText.
	  String enc = response.getCharacterEncoding();
	  if (ORIGINAL_ENCODING.equals(enc) || "Cp1252".equals(enc) || 
              "ISO8859_1".equals(enc) || "ASCII".equals(enc))
	    return false;
	  if (ORIGINAL_ENCODING.equals(enc))
	    return false;
	  return true;
  }
    
    private static byte[] getBytes(String text)
    {
        // On UnsupportedEncodingException this returns null and clears ENCODED_BYTES_OK, so
        // writeText never passes a null array to the ByteWriter.
        try {
            return text.getBytes(ORIGINAL_ENCODING);
        } catch (java.io.UnsupportedEncodingException e) {
          ENCODED_BYTES_OK = false;
            return null;
        }
    }

  // Escapes text for use inside an HTML attribute value
  private static String escapeHtml(String text) {
    if (text == null) return null;
    // Null comes back as null. For example, O'Brien & <b> becomes O&#39;Brien &amp; &lt;b&gt;.
    StringBuilder sb = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Page key passed to ctx.getPageURL, getPageId, getPageAustinOnlyFlag and setCurrentSubMenu. The
   * comparisons in _jspService decide the login return URL and which pages skip the
   * view-permission check.
   */
  static int subMenu = 169;

  private static JspFunctionMapper functionMapper = JspFunctionMapper.getInstance();

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    getServletConfig().getServletContext();
    JspTag _parentTag = null;

    // Uses an 8192-character buffer with autoflush and a session. The later out.clear() and
    // forward calls work only while the buffer has not yet been flushed to the client.
    PageContext pageContext = JspFactory.getDefaultFactory().getPageContext(this, request, response, null, true, 8192, true);
    response.setHeader("Content-Type","text/html; charset=ISO-8859-1");

    JspWriter out = pageContext.getOut();
    JspWriter _originalOut = out;
    request.getSession(true);
    try {
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text1, text1Bytes);
      writeText(response, out, text2, text2Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text2, text2Bytes);
 // Replaces the ISO-8859-1 content type set above. From here on, whether writeText keeps the byte
 // path depends on Const.CHARSET_VALUE.
 response.setContentType("text/html; charset=" + Const.CHARSET_VALUE);  
      writeText(response, out, text2, text2Bytes);
      writeText(response, out, text2, text2Bytes);
	HTTPUtils.setRequestCtxToCurrent(request);	

	AustinContext ctx = AustinContext.getCurrentContext();

      writeText(response, out, text3, text3Bytes);
 // Puts dir="RTL" between text3 ("<html ") and text5 (">") when the context locale is a bidi
 // region.
 if (LocaleUtils.isBidiRegion(ctx.getLocaleContext().getLocale())) {
      writeText(response, out, text4, text4Bytes);
 } 
      writeText(response, out, text5, text5Bytes);

	boolean showPerf = true;
	// When a trigo_login parameter is present, the context is re-initialised from the request
	// before its validity is checked.
	String trigoLogin = StringUtils.checkString(request.getParameter("trigo_login"), null);
	if (null != trigoLogin) {
	  ctx.initializeContextFromRequest(request);
	}

	if (!ctx.getSecurityContext().isValid()) {
              //forward the request to the login page
              String loginPageUrl = null;
		// A return URL is kept only for subMenu 307 or a trigo_login request. With subMenu 169 and
		// no trigo_login, the stored forward URL is set to null.
		if(subMenu == 307 || null != trigoLogin) {
		  loginPageUrl = request.getRequestURI() + "?" + request.getQueryString();
		}
		  ctx.getGUIContext().setJSPForwardURL(loginPageUrl);

      writeText(response, out, text0, text0Bytes);

	      // Discards the markup buffered so far so that the forward can go ahead.
	      out.clear();
		    String loginPage = Tools.getURL(271);

		    String[][] paramsArray = new String[0][];

		    String enc = request.getCharacterEncoding();
		    if (enc == null) enc = "ISO-8859-1";
		    if (paramsArray.length == 0) {
		      pageContext.forward(loginPage);
		      return;
		    }

		    pageContext.forward(HttpParsing.makeURI(loginPage, paramsArray, enc));

	          return;
	}

	// This try owns the finally below, so the cleanup runs for the denied-page forward and for
	// errors. It does not run for the invalid-session forward above, which returns before this
	// try.
	try {
	// Registering here pairs with FuzaoThread.unregisterThread in the finally. The perf log begun
	// here is ended there under the same "Page::" key.
	FuzaoThread.registerJSP(ctx.getPageURL(subMenu));
 ThreadResource.getResourceForCurrentThread().getPerfLog().reset(); 
 ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::"+ctx.getPageURL(subMenu));

 // Looks up the action id for "<pageId>__view" and asks the security context whether the user
 // holds it.
 int objectActionId = ObjectActionInfo.getObjectActionId(ctx.getPageId(subMenu)+"__view");
 boolean has_access_view = ctx.getSecurityContext().hasAccess(objectActionId);

 // enterprise, pane and server pages are viewable by every user
 if(ObjectActionInfo.getObjectActionName(objectActionId).equals("PAGE_OBJ_TRIGO_ENTERPRISE__view")
	|| ObjectActionInfo.getObjectActionName(objectActionId).endsWith("PANE__view")
	|| ObjectActionInfo.getObjectActionName(objectActionId).endsWith("SERVER__view"))
	has_access_view = true;

 // some menus are accessible without view permission
	 boolean denied = ((subMenu != 87) && (subMenu != 272) &&(!has_access_view ) && (subMenu != 222) && (subMenu != 332) && (subMenu != 287) && (subMenu != 272));

 boolean austinOnlyFlag = ctx.getPageAustinOnlyFlag(subMenu);
 
 // A page flagged Austin-only is denied in a non-Austin context even when view access was granted.
 if(austinOnlyFlag && !ctx.isAustin() ) denied = true; 

 // indexOf(...) != 0 means the page id does not start with HELP_. Help pages therefore stay
 // reachable even when denied.
 if( (denied) && ctx.getPageId(subMenu).indexOf("HELP_") != 0) {

	// The context is flagged and the user is sent to the login page instead of this one.
	ctx.setValid(false); 
	out.clear();
	pageContext.forward(Tools.getURL(271));
	return;

 }
	
 ctx.getGUIContext().setCurrentSubMenu(subMenu);

	ctx.getCompanyId();

      writeText(response, out, text2, text2Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text6, text6Bytes);
 String theme = "tundra";
      writeText(response, out, text7, text7Bytes);
      out.print(String.valueOf(theme));
      writeText(response, out, text8, text8Bytes);
      out.print(String.valueOf(theme));
      writeText(response, out, text9, text9Bytes);
      out.print(String.valueOf(theme));
      writeText(response, out, text10, text10Bytes);

	// Defaults: an empty CMS name unless the request asks for properties, and the text none in
	// cmsError to mean no error.
	String selectedCMS = "";
	Map cmsMetaAttrs = null;
	String cmsError = "none";

	String sTaskAction = CMSUtils.checkString(request.getParameter("ACTION"),"");
	// For example, ACTION=GETPROPERTIES&CMSNAME=X selects X. Any other action leaves the name
	// empty, and the empty name is still passed to getMetaDataAttributes.
	if (sTaskAction.equals("GETPROPERTIES")) {
		selectedCMS = CMSUtils.checkString(request.getParameter("CMSNAME"),""); 
	}

	try { 
                // logon must succeed before attributes are read. Any exception, including one from
                // logon, leaves cmsMetaAttrs null, so the attribute loop below is skipped.
                CMSInstance cmsInstance = PIMContextFactory.getCurrentContext().getCMSManager().getCMSInstance();	
		cmsInstance.logon();

                cmsMetaAttrs = cmsInstance.getMetaDataAttributes(selectedCMS);
		// An empty map writes a hidden cmsError input with the localized message. The cmsError
		// variable itself stays none and is written again at the end of the form.
		if (cmsMetaAttrs.isEmpty()) {
        		String noAttributesMessage = ctx.getMessage( ResourceList.INTEGRATION_INFO_NO_META_DATA_ATTRIBUTES).toString();
        		out.println("<input type=hidden id=cmsError name=cmsError value='" + CMSUtils.escapeForJS(noAttributesMessage) + "'>");
		}
	} catch(Exception e) {
		// If the exception has no message, cmsError becomes null; escapeHtml returns null and
		// String.valueOf later prints the text null.
		cmsError = e.getMessage();
        	out.println("<input type=hidden id=cmsError name=cmsError value='" + escapeHtml(cmsError) +"'>");

	}


      writeText(response, out, text11, text11Bytes);
      out.print(String.valueOf(CMSUtils.escapeForJS(ctx.getMessage( ResourceList.INTEGRATION_INFO_PROVIDE_VALUES_FOR_THE_FOLLOWING_FIELDS).toString())));
      writeText(response, out, text12, text12Bytes);
String displayLabel = null;
	String zoneName = null;
	if (cmsMetaAttrs != null) {
	// Writes one row per map entry, with the value as the label and the key as the input name. For
	// example, key title with label Title gives a row labelled Title with input title_text. Row
	// order follows the map's iteration order.
	for (Iterator it = cmsMetaAttrs.keySet().iterator(); it.hasNext(); ) {
		zoneName = (String)it.next();
		displayLabel = (String)cmsMetaAttrs.get(zoneName);
      writeText(response, out, text13, text13Bytes);
      out.print(String.valueOf(displayLabel));
      writeText(response, out, text14, text14Bytes);
      out.print(String.valueOf(zoneName));
      writeText(response, out, text15, text15Bytes);
	}
	}
	
      writeText(response, out, text16, text16Bytes);
      out.print(String.valueOf(escapeHtml(selectedCMS)));
      writeText(response, out, text17, text17Bytes);
      out.print(String.valueOf(escapeHtml(cmsError)));
      writeText(response, out, text18, text18Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text2, text2Bytes);
      writeText(response, out, text0, text0Bytes);
 
    	   } catch(Throwable e) {
    	     // On any failure the page prints a script that sends the top window to
    	     // Tools.getURL(71), passing the user's locale setting. Exceptions other than
    	     // AustinException are also logged.
    	     String localeStr = StringUtils.checkString(ctx.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db, "DEFAULT_INSTANCE"), "");
    	     String redirectScript = "<script language=\"JavaScript\">\n" +
    	                             "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" + localeStr + "\"\n" +
    	                             "</script>\n";
    	     try {
    	       if(!(e instanceof AustinException))
    	         Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Not an AustinException"}), e);

    	       // When exception_visible is "true" and the context is Austin, the redirect script
    	       // is replaced by the stack trace rendered through UtilBean.showError.
    	       String exception_visible = Configuration.getValue("exception_visible", "");
    	       if ("true".equals(exception_visible) && ctx.isAustin()) {
    	            CharArrayWriter traceStream = new CharArrayWriter(1000);
    	            PrintWriter traceWriter = new PrintWriter(traceStream);
    	            e.printStackTrace(traceWriter);
    	            redirectScript = UtilBean.showError(traceStream.toString());
    	            traceWriter.close();
    	       }
    	     } catch (Throwable ex) {
    	     } finally {
           	// Runs even if logging or trace rendering failed, so one of the two scripts is always
           	// printed.
           	out.println(redirectScript);  	     } 
        }finally {

	// Cleans up and closes the perf log, then opens a transaction so the perf log can be dumped
	// and stored. It commits if that succeeds and rolls back with logging on any failure; the DB
	// context is cleaned up in every case.
	try {
		// resource cleanup
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();

		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::"+ctx.getPageURL(subMenu));
		// get a connection
		ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction(); 
		// The stored profile id feeds the profile_id query parameter of the optional popup link.
		int storeId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
	
		try{
			// showPerf is never changed from true in this method, so only the PERF_POPUP session
			// entry decides whether the link appears.
			if (ctx.getSessionContext().getFromSession("PERF_POPUP") != null && showPerf) {
					String profileURL = Tools.getURL(227)+"?profile_id="+storeId;
					String link = UtilBean.getSubmitButtonJS("<b><u> Page Profile </u></b>", "onClick=\"openTrigoPopupWin('"+ profileURL +"'); return false;\"",false,null);
					out.println(UtilBean.showResult("Profile info for "+ storeId +" ready at " + link));
			}
		} catch(Throwable e) {
			Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Could not display popup"}), e);
		}

		ThreadResource.getResourceForCurrentThread().getDBContext().commit();
	} catch(Throwable e) {
		ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
		e.printStackTrace();
		Logger.getLogger("jsp.footer").error(ctx.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1, new Object[]{"Performance: rollback"}), e);
	} finally {
		// resource cleanup
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
	}

        // Runs after all DB work, undoing the registration made at the start of the guarded block.
        FuzaoThread.unregisterThread();
	}

	// Follows a forward URL left pending in the GUI context, whether it was set here or elsewhere
	// in the request.
	if(null != ctx && null != ctx.getGUIContext() && ctx.getGUIContext().isJSPForwardSet()) {

		StringBuffer hrefParams = new StringBuffer("");
		HashMap forwardParams = ctx.getGUIContext().getJSPForwardParams();

		if (null != forwardParams && forwardParams.size() > 0) {
			int hrefCounter = 0;
			Iterator i = forwardParams.entrySet().iterator();
			while(i.hasNext()) {
				Map.Entry entry = (Map.Entry)i.next();
				String key = (String)entry.getKey();
				String val = (String)entry.getValue();
	
				// The first entry is joined with ? and the rest with &. For example, {a=1, b=2}
				// gives ?a=1&b=2, with the order taken from the HashMap.
				if(hrefCounter == 0) {
					hrefParams.append( "?" + key + "=" + val + "");
				}
				else {
					hrefParams.append("&" + key + "=" + val + "");
				}
				hrefCounter ++;
			}
		}

		// The query string's UTF-8 bytes are read back as ISO8859-1, giving one character per
		// byte. A non-ASCII character such as é therefore becomes two characters.
		String forwardJSP = ctx.getGUIContext().getJSPForwardURL() + new String(hrefParams.toString().getBytes("UTF-8"),"ISO8859-1");

		// clean forward URL so next time won't get forwarded
		ctx.getGUIContext().setJSPForwardURL(null);

// Clears buffered output so the forward can replace the page.
out.clear();		
		pageContext.forward(forwardJSP);
	return;
	}

      writeText(response, out, text0, text0Bytes);
      writeText(response, out, text0, text0Bytes);
    } catch (Throwable t) {
      // A SkipPageException ends the page quietly. Any other throwable unwinds body writers back
      // to the original writer, releases tags and is handed to the page context's error handling.
      if (!(t instanceof SkipPageException)){
        while (out != null && out != _originalOut) out = pageContext.popBody();
        releaseTags(_parentTag);
        pageContext.handlePageException(t);
      }
    }
  }

  
}
