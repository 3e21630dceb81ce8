/*
 * Renders a popup HTML page where a signed-in user picks a local file and a content repository,
 * posts the file as a multipart form to cmsSubmit.wpc, and can send a resulting reference back to
 * a field in the window that opened the popup. _jspService writes fixed text fragments through
 * _writeText, each kept as a String plus pre-encoded ISO-8859-1 bytes, and fills the gaps with
 * values from the request, its attributes, the thread's AustinContext and the CMSManager. Before
 * the body is rendered it forwards elsewhere when the security context is invalid or the page is
 * denied. Afterwards it closes the perf log, commits or rolls back the thread's DB context and
 * honours any pending JSP forward URL. _isStale lets the container ask whether the page or its two
 * login includes have changed.
 */
package jsp_servlet._ccd_integration;

import com.ibm.ccd.api.context.DefaultContextImpl;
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
import com.ibm.pim.integration.CMSManager;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.SimpleTag;
import javax.servlet.jsp.tagext.Tag;

import javelin.jsp.JspFunctionMapper;

import weblogic.servlet.jsp.ByteWriter;
import weblogic.servlet.jsp.JspBase;
import weblogic.servlet.jsp.StaleChecker;
import weblogic.servlet.jsp.StaleIndicator;
import weblogic.utils.http.HttpParsing;

/**
 * A WebLogic JSP page class: the container calls _jspService once per request and _isStale to
 * decide whether the page must be reloaded.
 */
public final class __doc_uploader_into_cms extends JspBase implements StaleIndicator {


  /**
   * Shared by all requests; it starts true and is cleared only by _getBytes when ISO-8859-1
   * encoding fails, after which every _writeText call prints the text instead of writing the
   * prepared bytes.
   */
  private static boolean _WL_ENCODED_BYTES_OK = true;
  /**
   * Charset the fragment byte arrays are encoded in; _hasEncodingChanged compares the response
   * charset against it to decide whether those bytes can be sent as they are.
   */
  private static final String _WL_ORIGINAL_ENCODING = "ISO-8859-1";

/**
 * Menu id of this page, used to look up its URL, page id and Austin-only flag; 168 matches none of
 * the ids tested in the validity and denied checks, so for this page access depends only on the
 * view permission.
 */
static int subMenu=168;

/**
 * Walks from the given tag up through its parents, calling release on classic Tag handlers and
 * ignoring any failure; SimpleTag handlers are only stepped past. In this page _activeTag stays
 * null, so the loop body never runs.
 */
private static void _releaseTags(JspTag tag) {
    JspTag parentTag;
    for (; tag != null; tag = parentTag) {
      if (tag instanceof Tag) {
        Tag rt = (Tag)tag;
        parentTag = rt.getParent();
        try {
          rt.release();
        } catch (Exception reEx) {
        }
      } else {
        parentTag = ((SimpleTag)tag).getParent();
      }
    }
  }

/**
 * Casts the servlet context to StaleChecker, so this only works when the container's context
 * implements that interface; otherwise a ClassCastException is thrown.
 */
public boolean _isStale() {
    return _staticIsStale((StaleChecker)getServletConfig().getServletContext());
  }

/**
 * Returns true as soon as any one of the three resources (the page and the two included login
 * files) is reported stale against its recorded timestamp, and false only when none are.
 */
public static boolean _staticIsStale(StaleChecker checker) {
    if (checker.isResourceStale("/ccd_integration/doc_uploader_into_cms.jsp", 1244536480000L, "9.2.2.0", "America/Los_Angeles")) {
      return true;
    }
    if (checker.isResourceStale("//utils/login_footer.jsp.include", 1244536505000L, "9.2.2.0", "America/Los_Angeles")) {
      return true;
    }
    if (checker.isResourceStale("//utils/login.jsp.include", 1244536505000L, "9.2.2.0", "America/Los_Angeles")) {
      return true;
    }

    return false;
  }


   /**
    * The fast path casts the writer to ByteWriter and sends the prepared bytes along with the
    * text; when encoding failed or the response charset is not ISO-8859-1 compatible, it prints
    * the text and lets the writer encode it. For example, a response charset of UTF-8 makes
    * _hasEncodingChanged return true, so print is used.
    */
   private static void _writeText(ServletResponse response, JspWriter writer, String text, byte[] bytes)
     throws IOException {
     if (_WL_ENCODED_BYTES_OK && !_hasEncodingChanged(response)) {
       ((ByteWriter) writer).write(bytes, text);
     } else {
       writer.print(text);
     }
   }


   /**
    * ISO-8859-1, Cp1252, ISO8859_1 and ASCII count as unchanged; any other name, including a null
    * charset, counts as changed and returns true.
    */
   private static boolean _hasEncodingChanged(ServletResponse response) {
     String newEnc = (response.getCharacterEncoding());
     if ((_WL_ORIGINAL_ENCODING.equals(newEnc) ||
          "Cp1252".equals(newEnc) ||
         "ISO8859_1".equals(newEnc)  || "ASCII".equals(newEnc))) {
       return false;
     }
     if (_WL_ORIGINAL_ENCODING.equals(newEnc)) {
       return false;
     }
     return true;
   }


  /**
   * On UnsupportedEncodingException it clears the shared flag and returns null; a null array is
   * then never written, because _writeText takes the print path whenever the flag is false.
   */
  private static final byte[] _getBytes( String chars){
    try {
      return chars.getBytes(_WL_ORIGINAL_ENCODING);
    } catch(UnsupportedEncodingException uee) {
      _WL_ENCODED_BYTES_OK = false;
    }
    return null;
  }


/**
 * Each pair holds a page fragment and its bytes, built once during class initialisation; because
 * _WL_ENCODED_BYTES_OK is declared above these fields, its initial true is set first and a failure
 * inside _getBytes cannot be overwritten later.
 */
private static final String _wl_block0 ="\n";
    private static final byte[] _wl_block0Bytes = _getBytes(_wl_block0);

private static final String _wl_block1 ="\n\n\n";
    private static final byte[] _wl_block1Bytes = _getBytes(_wl_block1);

private static final String _wl_block2 ="\n\n";
    private static final byte[] _wl_block2Bytes = _getBytes(_wl_block2);

private static final String _wl_block3 ="\n\n<html ";
    private static final byte[] _wl_block3Bytes = _getBytes(_wl_block3);

private static final String _wl_block4 =" dir=\"RTL\" ";
    private static final byte[] _wl_block4Bytes = _getBytes(_wl_block4);

private static final String _wl_block5 =">\n";
    private static final byte[] _wl_block5Bytes = _getBytes(_wl_block5);

/**
 * Loads the shared tools scripts and opens the head section that the Dojo setup in the following
 * fragments completes.
 */
private static final String _wl_block6 ="\n<script src=\"/js/includefiles/js/tools_js_include.jsp\"></script>\n\n<html>\n<head>\n<title>Trigo</title>\n<script src=\"/js/tools.js\"></script>\n\n";
    private static final byte[] _wl_block6Bytes = _getBytes(_wl_block6);

private static final String _wl_block7 ="\n<style type=\"text/css\">\n       \t@import \"/js/dojo_toolkit/dijit/themes/";
    private static final byte[] _wl_block7Bytes = _getBytes(_wl_block7);

private static final String _wl_block8 ="/";
    private static final byte[] _wl_block8Bytes = _getBytes(_wl_block8);

/**
 * The skin name is printed before and after _wl_block8 and again after this fragment, so "tundra"
 * yields the theme file /js/dojo_toolkit/dijit/themes/tundra/tundra.css and body class "tundra".
 */
private static final String _wl_block9 =".css\";\n        @import \"/js/dojo_toolkit/dojo/resources/dojo.css\";\n        @import \"/js/dojo_toolkit/dojox/widget/FileInput/FileInput.css\";\n        \n        .dijitTitlePane .dijitArrowNode{\n        display : none; \n        }\n        .dijitTitlePane.minimizeToggle{\n        display : none; \n        }\n        \n</style>\n<script type=\"text/javascript\" src=\"/js/dojo_toolkit/dojo/dojo.js\"\n\t\tdjConfig=\"parseOnLoad:true,isDebug:false\">\n</script>      \n<script type=\"text/javascript\" src=\"/js/dojo_toolkit/dojox/widget/FileInput.js\"></script>  \n<script type=\"text/javascript\" src=\"/js/dojo_extensions/loadExtension.js\"></script> \n<script type=\"text/javascript\">\n       dojo.require(\"dojo.parser\");\n       dojo.require(\"dijit.form.ComboBox\");\n       dojo.require(\"dijit.form.Button\");\n       dojo.require(\"wpc.TitlePaneWithWidgets\");\n       dojo.require(\"dojox.widget.FileInput\");\n</script>   \n     \n     <link type=\"text/css\" rel=\"StyleSheet\" href=\"/css/ui.css\">\n   \n     \n     <link rel=\"StyleSheet\" href=\"/css/custom_dojo.css\" type=\"text/css\"> \n\n</head>\n<body class=\"";
    private static final byte[] _wl_block9Bytes = _getBytes(_wl_block9);

private static final String _wl_block10 ="\">\n\n";
    private static final byte[] _wl_block10Bytes = _getBytes(_wl_block10);

/**
 * Fragments _wl_block11 to _wl_block14 declare the JavaScript variables serverFile, labelForCombo,
 * errMesg1 and errMesg2, which the combo box and upload button handlers later receive as
 * arguments.
 */
private static final String _wl_block11 ="\n\n<script >\nvar serverFile = \"";
    private static final byte[] _wl_block11Bytes = _getBytes(_wl_block11);

private static final String _wl_block12 ="\";\t\nvar labelForCombo = \"";
    private static final byte[] _wl_block12Bytes = _getBytes(_wl_block12);

private static final String _wl_block13 ="\";\nvar errMesg1 = \"";
    private static final byte[] _wl_block13Bytes = _getBytes(_wl_block13);

private static final String _wl_block14 ="\";\nvar errMesg2 = \"";
    private static final byte[] _wl_block14Bytes = _getBytes(_wl_block14);

/**
 * On load the script builds two title panes, myPane1 for the source file and myPane2 for the
 * destination repository; each title is printed between this fragment and the next.
 */
private static final String _wl_block15 ="\";\n</script>\n\n<script src='/js/modules/utils.js' > </script>\n<script src='/js/ccd_integration/cms.js' > </script>\n\n<script language='JavaScript'>\n\ndojo.addOnLoad( function() {\n\t\n\t\t\t\tvar IMG_MAXIMIZE = \"/images/pim_new/maximize.gif\";\n\t\t\tvar IMG_MINIMIZE = \"/images/pim_new/minimize.gif\";\n\t\n\t\t\t\n\t\t\tvar leftElements2 = [ ];\nvar rightElements2 = [{}];\n\t\t\t\n\t\t\t\t\t\n\t\t\tvar myPane1 = new wpc.TitlePaneWithWidgets({\n\t\t\t\tid: \"myPane1\",\n\t\t\t\tleftElements: leftElements2,\n\t\t\t\trightElements: rightElements2,\n\t\t\t\ttitle: \"";
    private static final byte[] _wl_block15Bytes = _getBytes(_wl_block15);

private static final String _wl_block16 ="\"\n\t\t\t\t\n\t\t\t}, \"myPane1\");\t\t\t\n\t\t\tmyPane1.startup();\t\t\t\n\t\t\t\n\t\t\t\n\t\t\tvar myPane2 = new wpc.TitlePaneWithWidgets({\n\t\t\t\tid: \"myPane2\",\n\t\t\t\tleftElements: leftElements2,\n\t\t\t\trightElements: rightElements2,\n\t\t\t\ttitle: \"";
    private static final byte[] _wl_block16Bytes = _getBytes(_wl_block16);

/**
 * returnToParent shows an alert if the opener window is gone (isHere false); otherwise it runs the
 * handle-specific code printed after _wl_block18 and closes the popup.
 */
private static final String _wl_block17 ="\"\n\t\t\t\t\n\t\t\t}, \"myPane2\");\t\t\t\n\t\t\tmyPane2.startup();\t\n\t\t\t\n}); \n\n\nfunction returnToParent(image_name)\n{\n    if (!isHere())\n    {\n        alert(\"";
    private static final byte[] _wl_block17Bytes = _getBytes(_wl_block17);

private static final String _wl_block18 ="\");\n    }\n    else\n    {\n        ";
    private static final byte[] _wl_block18Bytes = _getBytes(_wl_block18);

private static final String _wl_block19 ="\n        self.close();\n    }\n}\n\nfunction returnValueToParent()\n{\n\t\n";
    private static final byte[] _wl_block19Bytes = _getBytes(_wl_block19);

private static final String _wl_block20 ="\n    returnToParent(\"";
    private static final byte[] _wl_block20Bytes = _getBytes(_wl_block20);

private static final String _wl_block21 ="\");\n    return false;\n";
    private static final byte[] _wl_block21Bytes = _getBytes(_wl_block21);

private static final String _wl_block22 ="\n\treturnToParent(\"";
    private static final byte[] _wl_block22Bytes = _getBytes(_wl_block22);

private static final String _wl_block23 ="\");\n\treturn false;\n";
    private static final byte[] _wl_block23Bytes = _getBytes(_wl_block23);

/**
 * The form posts as multipart to cmsSubmit.wpc so the file chosen in the FileInput widget is sent
 * along with the hidden fields.
 */
private static final String _wl_block24 ="\n\n}\n\n</script>\n\n\n\n<form method=post name=\"add_file_form\" action=\"cmsSubmit.wpc\" enctype='multipart/form-data'>\n\n<div id=\"myPane1\" title=\"Another titlepane widget\">\n<table border=0>\n\t<tr>\n      <td>&nbsp;</td>\n    </tr>\n    <tr>\n\t<td><b>";
    private static final byte[] _wl_block24Bytes = _getBytes(_wl_block24);

/**
 * The hidden doit and form_element_handle fields go out with the upload, so the handle of the
 * opener's target field travels with the submitted form.
 */
private static final String _wl_block25 ="</b>&nbsp;&nbsp;&nbsp;</td>\n\t<td width=80%>\n\t<input dojoType=\"dojox.widget.FileInput\" id=\"file\" name=\"file\" /></td>\n\t<td>&nbsp;</td>\n      </tr>\n      <tr><td>&nbsp;</td>\n      </tr>\t\n</table>\n   \n   <input type=hidden name=doit value='upload'>\n   <input type=hidden name=form_element_handle value='";
    private static final byte[] _wl_block25Bytes = _getBytes(_wl_block25);

private static final String _wl_block26 ="'>\n   <input type=hidden name=test value='default'>\n   \n</div>\n\n<div id=\"myPane2\" title=\"Another titlepane widget\">\n<table border=0>\n  \t  <tr>\n      <td>&nbsp</td>\n      </tr>\n \n      <tr> \n      \n      <td><b>";
    private static final byte[] _wl_block26Bytes = _getBytes(_wl_block26);

private static final String _wl_block27 ="</b>&nbsp;&nbsp;&nbsp;</td>\n      <td><select dojoType=\"dijit.form.ComboBox\" id=\"dropdownwidget_cms\" onchange='javascript:callDisplayProperties(errMesg1,labelForCombo);'  name='dropdownwidget_cms' value= \"";
    private static final byte[] _wl_block27Bytes = _getBytes(_wl_block27);

private static final String _wl_block28 ="\" >\n    \t\n      ";
    private static final byte[] _wl_block28Bytes = _getBytes(_wl_block28);

private static final String _wl_block29 ="\n\t        <option  value=\"";
    private static final byte[] _wl_block29Bytes = _getBytes(_wl_block29);

private static final String _wl_block30 ="\">";
    private static final byte[] _wl_block30Bytes = _getBytes(_wl_block30);

private static final String _wl_block31 ="</option>\n\t  ";
    private static final byte[] _wl_block31Bytes = _getBytes(_wl_block31);

private static final String _wl_block32 ="\n\t  \t   <script>alert(\"";
    private static final byte[] _wl_block32Bytes = _getBytes(_wl_block32);

private static final String _wl_block33 ="\");</script>\n\t  ";
    private static final byte[] _wl_block33Bytes = _getBytes(_wl_block33);

/**
 * Closes the form and starts the button row; the Upload button calls check_upload_file_form with
 * the error and label variables declared earlier.
 */
private static final String _wl_block34 ="\n      </select>  \n      </td>\n      <td></td>\n      </tr>\n      <tr>\n      </tr>\n      \n</table>\n\n<table> \n      <tr>\n\t  <td width=\"100%\" valign=\"top\">\n\t\t\t<div id='PropertiesDiv'>\n\t\t\t</div>\n\t  </td>\n      </tr>\n</table>\n\n</form>\n\n</div>\n\n<div>&nbsp;&nbsp;&nbsp;</div>\n  \t<div id=\"searchButton\" style=\"width=100%, height=100%\"> \n  \t&nbsp;&nbsp;&nbsp;  \t  \n  \t<input dojoType=\"dijit.form.Button\" name=\"uploadCMS\" id=\"uploadCMS\" label=\"&nbsp;&nbsp;";
    private static final byte[] _wl_block34Bytes = _getBytes(_wl_block34);

private static final String _wl_block35 ="&nbsp;&nbsp;\" title=\"";
    private static final byte[] _wl_block35Bytes = _getBytes(_wl_block35);

private static final String _wl_block36 ="\" class=\"";
    private static final byte[] _wl_block36Bytes = _getBytes(_wl_block36);

private static final String _wl_block37 ="\" onclick=\"javascript:check_upload_file_form(errMesg1,errMesg2,labelForCombo);\" />\n  \t&nbsp;&nbsp;&nbsp;\n\t<input dojoType=\"dijit.form.Button\" name=\"populateButton\" id=\"populateButton\" label=\"&nbsp;&nbsp;";
    private static final byte[] _wl_block37Bytes = _getBytes(_wl_block37);

private static final String _wl_block38 ="&nbsp;&nbsp;\"  title=\"";
    private static final byte[] _wl_block38Bytes = _getBytes(_wl_block38);

private static final String _wl_block39 ="\" onclick=\"returnValueToParent()\" />\n\t&nbsp;&nbsp;&nbsp;       \n  \t<input dojoType=\"dijit.form.Button\" name=\"cancelButton\" id=\"cancelButton\" label=\"&nbsp;&nbsp;";
    private static final byte[] _wl_block39Bytes = _getBytes(_wl_block39);

/**
 * Cancel calls returnToParent with an empty name, which closes the popup and, when a handle is
 * set, still fires the opener field's onchange.
 */
private static final String _wl_block40 ="\" onclick=\"returnToParent('');return false;\" />\n\t</div>        \n \n\n   \n</body>\n";
    private static final byte[] _wl_block40Bytes = _getBytes(_wl_block40);

private static final String _wl_block41 ="\n</html>\n\n";
    private static final byte[] _wl_block41Bytes = _getBytes(_wl_block41);


  private static JspFunctionMapper _jspx_fnmap = JspFunctionMapper.getInstance();

  public void _jspService(HttpServletRequest request,
                          HttpServletResponse response)
    throws ServletException, IOException {
    this.getServletConfig().getServletContext();
    JspTag _activeTag = null;

    __doc_uploader_into_cms page = this;
    // Output is buffered in 8192 characters with autoflush, which is what lets the out.clear calls
    // before each forward discard text that has already been written.
    PageContext pageContext = JspFactory.getDefaultFactory().getPageContext(this,
                                              request, response, null, true, 8192, true);
    // The header starts as ISO-8859-1, but setContentType below switches to Const.CHARSET_VALUE;
    // any charset outside the compatible set sends later fragments through print rather than the
    // byte path.
    response.setHeader("Content-Type", "text/html; charset=ISO-8859-1");
    JspWriter out = pageContext.getOut();
    JspWriter _originalOut = out;
    // Makes sure a session exists before anything below reads from it, such as the PERF_POPUP
    // lookup in the finally block.
    request.getSession(true);
    try {
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
_writeText(response, out, _wl_block1, _wl_block1Bytes);
_writeText(response, out, _wl_block2, _wl_block2Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block2, _wl_block2Bytes);
 response.setContentType("text/html; charset=" + Const.CHARSET_VALUE); 
    _writeText(response, out, _wl_block2, _wl_block2Bytes);
    _writeText(response, out, _wl_block2, _wl_block2Bytes);

// set current Request context to use for this thread.
HTTPUtils.setRequestCtxToCurrent(request);

// Taken after the request has been bound to the current thread, so the context used for the rest
// of the page belongs to this request.
AustinContext context = AustinContext.getCurrentContext();

_writeText(response, out, _wl_block3, _wl_block3Bytes);
// Adds dir="RTL" to the html tag when the user's locale is in a bidirectional region.
if(LocaleUtils.isBidiRegion(context.getLocaleContext().getLocale())) {
      _writeText(response, out, _wl_block4, _wl_block4Bytes);
     }
      _writeText(response, out, _wl_block5, _wl_block5Bytes);

	// -----------------------------------------------------
	// trigo_login handling.
	// -----------------------------------------------------
	int lang_id = 1;

	// When trigo_login is present, the context is reinitialised from the request before the
	// validity check below runs.
	String trigo_login = StringUtils.checkString(request.getParameter("trigo_login"),null);

	if (null != trigo_login ) {
		context.initializeContextFromRequest(request);
	}

    // -----------------------------------------------------
    // User validation and redirection.
    // -----------------------------------------------------
	if ( ! context.getSecurityContext().isValid() ){
	    // For this page (subMenu 168, not 307) with no trigo_login, no return URL is stored; with
	    // trigo_login, the full URI plus query string is saved so the user can come back here
	    // after signing in.
	    String forward = null;
	    if (subMenu!=307 && null==trigo_login) forward = null;
	    else {
	        forward = request.getRequestURI() + "?" + request.getQueryString();
	        }

        context.getGUIContext().setJSPForwardURL(forward);
    
     _writeText(response, out, _wl_block0, _wl_block0Bytes);
// Drops the buffered output so the forward can replace the response; this relies on the buffer not
// having been flushed yet.
out.clear();

	// xParams is always empty here, so the forward goes straight to newURI; the makeURI branch
	// with the request encoding applies only when parameters are present.
	String newURI = Tools.getURL(271); 
	String[][] xParams = new String[0][]; 
	String encodestring = request.getCharacterEncoding();
	if (encodestring == null) {
		encodestring = "ISO-8859-1";
	}

	if(xParams.length == 0)
		pageContext.forward(newURI);
	else
		{
		pageContext.forward(HttpParsing.makeURI(newURI, xParams, encodestring));
		}
	// This return comes before registerJSP and before the try whose finally closes the perf log
	// and DB context, so none of that cleanup runs on this path.
	return;
}

try {
	
	// Registers the page with the current thread; the finally block below always unregisters it,
	// including after the early return when access is denied.
	FuzaoThread.registerJSP(context.getPageURL(subMenu));

	// Resets and then starts the perf log under the label "Page::" plus this page's URL; the
	// finally block ends it under the same label before dumping it.
	ThreadResource.getResourceForCurrentThread().getPerfLog().reset();
	ThreadResource.getResourceForCurrentThread().getPerfLog().begin("Page::" + context.getPageURL(subMenu));
     
    // check if user has permission
        int objactid = ObjectActionInfo.getObjectActionId(context.getPageId(subMenu) + "__view");
        // Permission is the page id plus "__view", turned into an object action id and checked
        // against the user's security context.
        boolean authorized = context.getSecurityContext().hasAccess(objactid);
  
	String pageName = ObjectActionInfo.getObjectActionName(objactid);
	// The enterprise page and any action whose name ends in PANE__view or SERVER__view are treated
	// as authorised whatever hasAccess returned.
	if (pageName.equals("PAGE_OBJ_TRIGO_ENTERPRISE__view") || pageName.endsWith("PANE__view") || pageName.endsWith("SERVER__view"))
		authorized = true;
	
        // With subMenu 168, none of the exempt ids match, so denied is simply the negation of
        // authorized.
        boolean denied = subMenu != 87 && subMenu != 272 && !authorized && subMenu!= 222 && subMenu != 332 && subMenu != 287 && subMenu != 272; 
        // Blocks pages flagged Austin-only when the current context is not an Austin one.
        boolean austinOnly = context.getPageAustinOnlyFlag(subMenu) && !context.isAustin();
        
	
	// Page ids starting with HELP_ are never blocked; otherwise the context is marked invalid and
	// the request is forwarded to page 271. Returning from inside this try still runs the finally
	// block, so the perf log and DB context are closed.
	if((denied || austinOnly) && context.getPageId(subMenu).indexOf("HELP_")!= 0){
			context.setValid(false);
			out.clear();
			pageContext.forward(Tools.getURL(271));
			return;
            	
        }

	context.getGUIContext().setCurrentSubMenu(subMenu);
	context.getCompanyId();

    _writeText(response, out, _wl_block2, _wl_block2Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
_writeText(response, out, _wl_block6, _wl_block6Bytes);


// Fixed skin name used for the theme stylesheet path, the body class and the upload button's
// class.
String  skin  = "tundra";
// Any exception thrown while getting the CMS manager or its instance falls into the catch below,
// which replaces the page with a redirect script.
CMSManager  cmsManager = new DefaultContextImpl().getCMSManager();

          cmsManager.getCMSInstance();

   _writeText(response, out, _wl_block7, _wl_block7Bytes);
  out.print(String.valueOf(skin));
    _writeText(response, out, _wl_block8, _wl_block8Bytes);
  out.print(String.valueOf(skin));
    _writeText(response, out, _wl_block9, _wl_block9Bytes);
  out.print(String.valueOf(skin));
    _writeText(response, out, _wl_block10, _wl_block10Bytes);

String doit = CMSUtils.checkString(request.getParameter("doit"),"");
String selectedCMS = CMSUtils.checkString(request.getParameter("selectedCMS"),"");
String tmpDir = Configuration.getValue("tmp_dir");

// The parameter value goes into the hidden form field, while the request attribute of the same
// name drives the opener update script; each value defaults to "" when absent.
String formElementHandle = CMSUtils.checkString(request.getParameter("form_element_handle"),"");
String retMesg= CMSUtils.checkString((String)request.getAttribute("retMesg"),"");
String displayName = CMSUtils.checkString((String)request.getAttribute("displayName"),"");
String contentReference = CMSUtils.checkString((String)request.getAttribute("contentReference"),"");
String handleAttributeValue = CMSUtils.checkString((String)request.getAttribute("form_element_handle"),"");


// A return message passed as a request attribute is written out right after the body tag, before
// the scripts.
if (retMesg != "")
{
    out.println(retMesg);
}

     _writeText(response, out, _wl_block11, _wl_block11Bytes);
   // serverFile is the URL of page 169, made available to the page scripts.
   out.print(String.valueOf(Tools.getURL(169)  ));
    _writeText(response, out, _wl_block12, _wl_block12Bytes);
   out.print(String.valueOf(context.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_SELECT_CMS)));
    _writeText(response, out, _wl_block13, _wl_block13Bytes);
   out.print(String.valueOf(context.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_SELECT_VALID_CMS)));
    _writeText(response, out, _wl_block14, _wl_block14Bytes);
   // errMesg2 joins the "local file does not exist" message and the "try again" message into one
   // string.
   out.print(String.valueOf(context.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_LOCAL_FILE_NOT_EXIST)
	+ context.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_TRY_AGAIN)));
    _writeText(response, out, _wl_block15, _wl_block15Bytes);
   out.print(String.valueOf(context.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_SOURCE)));
    _writeText(response, out, _wl_block16, _wl_block16Bytes);
   out.print(String.valueOf(CMSUtils.escapeForJS(context.getMessage(ResourceList.INTEGRATION_INFO_DESTINATION))));
    _writeText(response, out, _wl_block17, _wl_block17Bytes);
   out.print(String.valueOf(context.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_SOURCE_WINDOW_CLOSED)));
    _writeText(response, out, _wl_block18, _wl_block18Bytes);
   // For a handle such as myForm.img this prints: if (image_name != '') opener.myForm.img.value =
   // image_name; opener.myForm.img.fireEvent("onchange"); so onchange fires even for an empty
   // name. With no handle nothing is printed, and returnToParent only closes the window.
   out.print(String.valueOf( (!"".equals(handleAttributeValue))? "if (image_name != '') opener." + handleAttributeValue + ".value = image_name; opener." + handleAttributeValue + ".fireEvent(\"onchange\");" : ""   ));
    _writeText(response, out, _wl_block19, _wl_block19Bytes);
// With no display name, returnValueToParent passes an empty string; otherwise it passes the
// escaped content reference, so the populate button returns a reference only when a display name
// is present.
if(CMSUtils.escapeForJS(displayName).equals("") || CMSUtils.escapeForJS(displayName).equals(null) ){
	
    _writeText(response, out, _wl_block22, _wl_block22Bytes);
   out.print(String.valueOf(CMSUtils.escapeForJS("")));
    _writeText(response, out, _wl_block23, _wl_block23Bytes);
	}
else{
	
    _writeText(response, out, _wl_block20, _wl_block20Bytes);
   out.print(String.valueOf(CMSUtils.escapeForJS(CMSUtils.checkString(contentReference,""))));
    _writeText(response, out, _wl_block21, _wl_block21Bytes);
}
    _writeText(response, out, _wl_block24, _wl_block24Bytes);
   out.print(String.valueOf(context.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_SOURCE_FILE)));
    _writeText(response, out, _wl_block25, _wl_block25Bytes);
   // Single quotes become &#x27; because the value sits inside a single-quoted HTML attribute; for
   // example a'b is written as a&#x27;b.
   out.print(String.valueOf(CMSUtils.replaceString(formElementHandle, "'", "&#x27;") ));
    _writeText(response, out, _wl_block26, _wl_block26Bytes);
   out.print(String.valueOf(CMSUtils.escapeForJS(context.getMessage(ResourceList.INTEGRATION_INFO_REPOSITORY))));
    _writeText(response, out, _wl_block27, _wl_block27Bytes);
   // The combo box's initial value is the "select CMS" prompt, so nothing is preselected.
   out.print(String.valueOf(CMSUtils.escapeForJS(context.getMessage(ResourceList.INTEGRATION_INFO_SELECT_CMS).toString())));
    _writeText(response, out, _wl_block28, _wl_block28Bytes);
try {

      // Each repository id is used as both the option value and the option label.
      for (String repository_id : cmsManager.getRepositories()) {
	
    _writeText(response, out, _wl_block29, _wl_block29Bytes);
   out.print(String.valueOf(repository_id));
    _writeText(response, out, _wl_block30, _wl_block30Bytes);
   out.print(String.valueOf(repository_id));
    _writeText(response, out, _wl_block31, _wl_block31Bytes);
     }
   }
catch (Exception e) { 
    // If listing repositories throws, an alert script about the CMS configuration file is written
    // inside the select instead of options, and the rest of the page still renders.
    _writeText(response, out, _wl_block32, _wl_block32Bytes);
   out.print(String.valueOf(CMSUtils.escapeForJS(context.getMessage(ResourceList.INTEGRATION_ERROR_CMS_ERROR_CONFIG_FILE))));
    _writeText(response, out, _wl_block33, _wl_block33Bytes);
}
    _writeText(response, out, _wl_block34, _wl_block34Bytes);
   out.print(String.valueOf(context.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_UPLOAD)));
    _writeText(response, out, _wl_block35, _wl_block35Bytes);
   out.print(String.valueOf(context.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_UPLOAD)));
    _writeText(response, out, _wl_block36, _wl_block36Bytes);
   out.print(String.valueOf(skin));
    _writeText(response, out, _wl_block37, _wl_block37Bytes);
   out.print(String.valueOf(context.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_POPULATE_VALUE)));
    _writeText(response, out, _wl_block38, _wl_block38Bytes);
   out.print(String.valueOf(context.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_POPULATE_THE_VALUE)));
    _writeText(response, out, _wl_block39, _wl_block39Bytes);
   out.print(String.valueOf(context.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_CANCEL)));
    // The Cancel button reuses _wl_block38 so its title attribute is filled the same way as the
    // populate button's, followed by the cancel handler in _wl_block40.
    _writeText(response, out, _wl_block38, _wl_block38Bytes);
   out.print(String.valueOf(context.getJavaScriptMessage(ResourceList.INTEGRATION_INFO_CANCEL)));
    _writeText(response, out, _wl_block40, _wl_block40Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block2, _wl_block2Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
}catch (Throwable e) {

    // Any failure in the page body is replaced by a script that sends the top window to page 71,
    // passing the user's locale setting, or an empty string when none is set.
    String redirectURL = "<script language=\"JavaScript\">\n"
	+ "top.document.location.href = \"" + Tools.getURL(71) + "?locale=" +
	StringUtils.checkString(context.getSecurityContext().getUserSettingValue(UserSettingEnum.LOCALE_ENUM.db,
											   "DEFAULT_INSTANCE"),"")
	+ "\"\n"
	+ "</script>\n";
    
    
    try {
        // Only exceptions that are not AustinException are logged; if exception_visible is "true"
        // and the context is Austin, the stack trace output replaces the redirect script.
        if (!(e instanceof AustinException)) Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[]{"Not an AustinException"}),e);
        if ("true".equals(Configuration.getValue("exception_visible","")) && context.isAustin()) {
            CharArrayWriter caw = new CharArrayWriter(1000);
            PrintWriter pw = new PrintWriter(caw);
            e.printStackTrace(pw);
            redirectURL = UtilBean.showError(caw.toString());
            pw.close();
        }
    } 
    catch(Throwable t){}
    finally{
	// Printed in finally, so the redirect or error output is written even if logging or formatting
	// the stack trace throws.
	out.println(redirectURL);
    }
}
finally {

	// The order is: clean up the DB context, end the perf log, open a transaction, dump the log to
	// get its id, optionally show the profile link, then commit; any failure rolls back, and
	// cleanUp always runs last.
	try {
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
    		ThreadResource.getResourceForCurrentThread().getPerfLog().end("Page::" + context.getPageURL(subMenu));
		ThreadResource.getResourceForCurrentThread().getDBContext().useTransaction();
		int performId = ThreadResource.getResourceForCurrentThread().getPerfLog().dump();
		
		try {
			// lang_id is always 1 here, so the profile link appears whenever the session holds
			// PERF_POPUP; a failure while showing it is logged and does not block the commit.
			if ((null != context.getSessionContext().getFromSession("PERF_POPUP")) && (1==lang_id) ){
				String trigoPopURL = Tools.getURL(227) + "?profile_id=" + performId;
				String profileButton = UtilBean.getSubmitButtonJS("<b><u> " + "Page Profile" + " </u></b>",  "onClick=\"" + "openTrigoPopupWin(" + "'" + trigoPopURL + "'" + "); return false;\"", false, null);
				out.println(UtilBean.showResult("Profile info for " + performId + " ready at " + profileButton));
			}
		} catch(Throwable e) {
			Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[]{"Could not display popup"}),e);
		}
		
		ThreadResource.getResourceForCurrentThread().getDBContext().commit();
	} catch(Throwable e) {
		ThreadResource.getResourceForCurrentThread().getDBContext().rollback();
		e.printStackTrace();
		Logger.getLogger("jsp.footer").error(context.getErrorMessage(ResourceList.COMMON_ERROR_GENERIC_EXCEPTION_PARAM_1,new Object[]{"Performance: rollback"}),e);
	} finally {
		ThreadResource.getResourceForCurrentThread().getDBContext().cleanUp();
	}
	
	// Pairs with registerJSP and runs for every path that reached that registration.
	FuzaoThread.unregisterThread();
}


// Reached after normal rendering or after the error script, when some code has set a JSP forward
// URL; early returns from inside the try skip this.
if (null != context && null != context.getGUIContext() && context.getGUIContext().isJSPForwardSet() ){
	StringBuffer jspForwardURLParam = new StringBuffer("");
    HashMap paramHashMap = context.getGUIContext().getJSPForwardParams();
    if (null != paramHashMap && paramHashMap.size() > 0){
	    Set paramMapSet = paramHashMap.entrySet();
  	    Iterator iter = paramMapSet.iterator();
  	    int cont = 0;  	    
		while(iter.hasNext()){
			Map.Entry paramMap = (Map.Entry)iter.next();
			String key = (String) paramMap.getKey();
			String val = (String) paramMap.getValue();
			// The first entry is prefixed with ? and the rest with &; for example {a=1, b=2} gives
			// ?a=1&b=2, in the map's iteration order.
			if(cont == 0)jspForwardURLParam.append("?"+key+"="+val+"");
			else jspForwardURLParam.append("&"+key+"="+val+"");
			cont++;
		}
	}

	// The query is encoded as UTF-8 and each byte is read back as one ISO8859-1 character, so
	// non-ASCII values become their UTF-8 byte sequences in the forward URL.
	String newURI = context.getGUIContext().getJSPForwardURL()+(new String(jspForwardURLParam.toString().getBytes("UTF-8"),"ISO8859-1"));
	
	// Clearing the stored URL keeps a later request from forwarding to the same place again.
	context.getGUIContext().setJSPForwardURL(null);
	
// Discards the rendered page so the forward can replace it; this works only if the buffer has not
// been flushed yet.
out.clear();

pageContext.forward(newURI);
return;
}
    
    
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block0, _wl_block0Bytes);
    _writeText(response, out, _wl_block41, _wl_block41Bytes);

    } catch (Throwable t) {
      // SkipPageException ends the page quietly; any other throwable first unwinds nested body
      // writers back to the original writer, releases tags, and then goes to the container's page
      // error handling.
      if (!(t instanceof SkipPageException)) {
        while (out != null && out != _originalOut) {
          out = pageContext.popBody();
        }
        _releaseTags(_activeTag);
        pageContext.handlePageException(t);
      }
    }
  }

 }
