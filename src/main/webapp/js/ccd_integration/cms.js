// The upload page: serverFile gives the chosen repository's attribute fields.

function selectedRepository(labelForCombo) {
    var cms = dijit.byId("dropdownwidget_cms").get("value");
    return cms == labelForCombo ? "" : cms;
}

function callDisplayProperties(errMesg, labelForCombo) {
    var cms = selectedRepository(labelForCombo);
    if (cms == "") {
        alert(errMesg);
        return;
    }
    dojo.xhrGet({
        url: serverFile + "?ACTION=GETPROPERTIES&CMSNAME=" + encodeURIComponent(cms),
        load: function(html) {
            dojo.byId("PropertiesDiv").innerHTML = html;
        }
    });
}

function check_upload_file_form(errMesg1, errMesg2, labelForCombo) {
    var selectedCMS = dojo.byId("selectedCMS");
    var cmsError = dojo.byId("cmsError");
    if (dijit.byId("file").fileInput.value == "") {
        alert(errMesg2);
    } else if (selectedCMS == null || selectedCMS.value != selectedRepository(labelForCombo)) {
        alert(errMesg1);
    } else if (cmsError.value != "none") {
        alert(cmsError.value);
    } else {
        document.add_file_form.submit();
    }
}
