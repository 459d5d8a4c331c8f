// Functions the article page calls from ArticalDetailFragment (through loadUrl("javascript:...")).

var HIGHLIGHT = 'uiWebviewHighlight';

// Shows one of the three download states of the article: download, in progress, read.
function showDownloadState(id) {
    var ids = ['download_pdf', 'circularG', 'read_the_article'];
    for (var i = 0; i < ids.length; i++) {
        var div = document.getElementById(ids[i]);
        if (div) div.style.display = ids[i] == id ? 'block' : 'none';
    }
}

function show_download_pdf() { showDownloadState('download_pdf'); }

function show_in_progress() { showDownloadState('circularG'); }

function show_read_pdf() { showDownloadState('read_the_article'); }

function hideCollasibleDivLoaders(videoLoaderId, referenceLoaderId) {
    var ids = [videoLoaderId, referenceLoaderId];
    for (var i = 0; i < ids.length; i++) {
        var loader = document.getElementById(ids[i]);
        if (loader) loader.style.display = 'none';
    }
}

// Fills a collapsed section once its content has arrived and enables its button.
function setCollapsibleContent(divId, arrowId, buttonId, titleId, html, title) {
    document.getElementById(divId).innerHTML = html;
    document.getElementById(arrowId).src = 'arrow_right_icon.png';
    document.getElementById(buttonId).disabled = false;
    var titleText = document.getElementById(titleId);
    titleText.innerHTML = title;
    titleText.className = 'btn_title_on';
}

function toggle_visibility(divId, arrowId) {
    var div = document.getElementById(divId);
    var open = div.style.display == 'none';
    div.style.display = open ? 'block' : 'none';
    document.getElementById(arrowId).style.webkitTransform = open ? 'rotate(90deg)' : '';
}

// Marks every case-insensitive occurrence with spans numbered from 1 in page order and reports
// the count to the "search" interface.
function uiWebview_HighlightAllOccurencesOfString(keyword) {
    uiWebview_RemoveAllHighlights();
    var count = keyword ? highlightIn(document.body, keyword.toLowerCase(), 0) : 0;
    window.search.onResultCount(String(count));
}

// The download buttons and section buttons are left out of the search.
function highlightIn(node, keyword, count) {
    if (node.nodeType == 3) {
        var pos;
        while ((pos = node.data.toLowerCase().indexOf(keyword)) >= 0) {
            var match = node.splitText(pos);
            node = match.splitText(keyword.length);
            var span = document.createElement('span');
            span.id = HIGHLIGHT + '_' + (++count);
            span.className = HIGHLIGHT;
            match.parentNode.replaceChild(span, match);
            span.appendChild(match);
        }
    } else if (node.nodeType == 1 && !/^(script|style|button)$/i.test(node.nodeName)
            && !/^buttonwrapper/.test(node.className)) {
        for (var child = node.firstChild, next; child; child = next) {
            next = child.nextSibling;
            count = highlightIn(child, keyword, count);
        }
    }
    return count;
}

// Marks hit number current, unmarks hit number previous, and opens a collapsed section that holds
// the current hit.
function changeColorOfCurrentHighlighetedSpan(current, previous) {
    var prev = document.getElementById(HIGHLIGHT + '_' + previous);
    if (prev) prev.className = HIGHLIGHT;
    var cur = document.getElementById(HIGHLIGHT + '_' + current);
    if (!cur) return;
    cur.className = HIGHLIGHT + ' current';
    for (var e = cur.parentNode; e && e.style; e = e.parentNode) {
        if (e.style.display == 'none') e.style.display = 'block';
    }
    cur.scrollIntoView();
}

function uiWebview_RemoveAllHighlights() {
    var spans = document.getElementsByClassName(HIGHLIGHT);
    while (spans.length) {
        var span = spans[0], parent = span.parentNode;
        parent.replaceChild(span.firstChild, span);
        parent.normalize();
    }
}

function uiWebview_changeCSS(file) {
    document.getElementById('CSSID').href = file;
}
