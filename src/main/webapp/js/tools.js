// The window that opened this popup is still open.
function isHere() {
    return window.opener != null && !window.opener.closed;
}

function openTrigoPopupWin(url) {
    window.open(url, "trigoPopup", "width=800,height=600,resizable=yes,scrollbars=yes");
}
