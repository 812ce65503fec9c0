/*
 * Builds JavaScript programs as javascript: URLs and runs them in an ISunView page to find next
 * and previous page and chapter links, prefetch the next page, splice fetched content into the
 * current page with a divider image and a loading indicator, and undo all of that. Each public
 * method checks the view, joins helper function definitions (some returned by native methods, some
 * built here from char codes) with a driver script, and passes the result to loadUrl through
 * loadJs. Results come back through callbacks on window.sunHtmlProxy such as
 * prefectchNextPageByJs, mergeNextPageByJs and setNextPosByJs. Merged content is tracked in the
 * page by the class names sun-node and sun-inner and the ids loading and errorloading, so later
 * calls find only what earlier calls inserted.
 */
package com.galdalix.browser.jsplugin;

import android.content.res.Resources;

import com.common.tang.MyApplication;
import com.galdalix.eg.interfc.ISunView;
import com.solverio.search.R;

/**
 * All members are static and the class holds no state of its own; every public method takes the
 * view whose current page it scripts.
 */
public class SunWebFactory {
    /**
     * Picks the CSS width of the divider image placed between merged pages. The default is "95%".
     * For URLs containing either of two host fragments, it is the view's content width minus 10 in
     * pixels, so 730 gives "720px". A width of 0 or less falls back to "95%".
     */
    private static String getInternalWidth(ISunView web) {
        int maxInternalWidth;
        String defaultWidth = "95%";
        // A null view or URL yields the default instead of throwing, so callers need not check
        // first.
        if (web == null || web.getUrl() == null) {
            return defaultWidth;
        }
        if (web.getUrl().contains(".hongxiu.") ||
                web.getUrl().contains(".mmb.")) {
            int width = web.getContentWidth2();
            if (width > 0) {
                maxInternalWidth = width - 10;
                return Integer.toString(maxInternalWidth) + "px";
            }

        }

        return defaultWidth;

    }

    /**
     * Reads resources through the application context, so no view is needed; it supplies the
     * localized label texts for the injected loading and error nodes.
     */
    private static Resources getResources() {
        return MyApplication.getContext().getResources();
    }

    /**
     * Colours every anchor that looks like a next-page link lawngreen, and colours next-chapter
     * links only when no next-page link matched. Pages whose URL contains a certain host fragment
     * are left alone. Wrapping the script in a function keeps its variables out of the page's
     * global scope.
     */
    public static void setNextPageBgColorByJs(ISunView web) {
        if (web == null) {
            return;
        }
        if (web.getUrl() != null && web.getUrl().contains(".jjwxc.")) {
            return;
        }
        // The helper definitions come first because NextPageScript and NextChapterScript emit bare
        // if-conditions that call NodeHasNext, ChildIsNext, NodeHasNextChapter and
        // ChildIsNextChapter. Each condition is followed directly by the block to run on a match.
        String jsString = "javascript:(function(){"
                + getStartsWithStr()
                + NodeHasNextScript()
                + getChildIsNextStr()
                + NodeHasNextChapterScript()
                + getChildIsNextChapterStr()
                + "var nodeList = document.getElementsByTagName(\"a\");var hasnext = false;for (var i=0;i<nodeList.length;i++) { "
                + NextPageScript()
                + " {nodeList[i].style.color='lawngreen'; hasnext = true;} }"
                + "if (hasnext==false){ for (var i=0;i<"
                + "nodeList.length;i++) { "
                + NextChapterScript()
                + " {nodeList[i].style.color='lawngreen'; } } }"
                + "}());";
        if (!loadJs(web, jsString)) {
            return;
        }

    }

    /**
     * Builds a fixed three-character label from char codes. NodeHasNextScript compares it for
     * exact equality and, with suffixes appended, for prefix matches.
     */
    private static String getNextString() {
        int ints[] = new int[]{19979, 19968, 39029};
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < 3; i++) {
            sb.append((char) ints[i]);
        }
        return sb.toString();
    }

    /**
     * Builds a two-character label from char codes for an exact innerHTML match in NodeHasNext.
     */
    private static String getNextString1() {
        int ints[] = new int[]{19979, 39029};
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < 2; i++) {
            sb.append((char) ints[i]);
        }
        return sb.toString();
    }

    /**
     * Same characters as getNextString plus a trailing space, so a link whose text ends in a space
     * still matches exactly.
     */
    private static String getNextString2() {
        int ints[] = new int[]{19979, 19968, 39029};
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < 3; i++) {
            sb.append((char) ints[i]);
        }
        return sb.append(" ").toString();
    }

    /**
     * Builds a four-character label from fixed char codes, used as one more exact-match candidate.
     */
    private static String getNextString21() {
        int ints[] = new int[]{19979, 39029, 32, 12299};
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < 4; i++) {
            sb.append((char) ints[i]);
        }
        return sb.toString();
    }

    /**
     * Same as getNextString1 with a trailing space appended, for the exact innerHTML comparison.
     */
    private static String getNextString3() {
        int ints[] = new int[]{19979, 39029};
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < 2; i++) {
            sb.append((char) ints[i]);
        }
        return sb.append(" ").toString();
    }


    /**
     * Returns the source of the JavaScript function NodeHasNext(inputNode). It is true when
     * innerHTML equals one of the built labels, the label followed by " »" or "&gt;", or "Next" or
     * "Next Page". It is also true when innerHTML starts with the label plus "&nbsp" or "<", or
     * with "Next&nbsp". Comparisons are exact and case-sensitive, so "next" fails. A null node or
     * innerHTML gives false. startWith is not defined in this string, so every caller also
     * includes getStartsWithStr.
     */
    private static String NodeHasNextScript() {
        String next;
        String next1;
        String next2;
        String nextQuote;

        String next3;
        String next4;
        String next5;
        String next6;
        String next7;

        next = getNextString();
        next1 = getNextString1();
        next2 = getNextString2();
        // innerHTML serializes a > in text as &gt; but keeps » as a character, which is why the >
        // variants below use the entity.
        nextQuote = next + " \u00bb";

        next3 = getNextString3();

        next4 = next + "&gt;";
        next5 = next + "&gt;";
        next6 = next + "&nbsp";
        next7 = next + "<";
        return " function NodeHasNext(inputNode)  {"
                + " if (inputNode == null || inputNode.innerHTML == null) { return false;  } "
                + " if(inputNode.innerHTML == \""
                + next
                + "\"  "
                + " || inputNode.innerHTML == \""
                + next1
                + "\" "
                + " ||  inputNode.innerHTML == \""
                + next2
                + "\"  "
                + " ||  inputNode.innerHTML == \""
                + nextQuote
                + "\"  "
                + " || inputNode.innerHTML == \""
                + next3
                + "\" "
                + " ||  inputNode.innerHTML == \""
                + next4
                + "\"   "
                + " ||  inputNode.innerHTML == \""
                + next5
                + "\"   "
                + " ||  startWith(\""
                + next6
                + "\",inputNode.innerHTML) == true   "
                + " ||  startWith(\""
                + next7
                + "\",inputNode.innerHTML) == true    "
                + " ||  startWith(\"Next&nbsp\",inputNode.innerHTML) == true   "
                + " ||  inputNode.innerHTML == \"Next\"  "
                + " ||  inputNode.innerHTML == \"Next Page\"  "
                + ") { return true;  }  "
                + "else  { return false;  }  }";
    }

    /**
     * Builds a three-character label from char codes; NodeHasNextChapter tests link text against
     * it by prefix.
     */
    private static String getNextChapter() {
        int ints[] = new int[]{19979, 19968, 31456};
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < 3; i++) {
            sb.append((char) ints[i]);
        }
        return sb.toString();
    }

    /**
     * Builds the two-character variant of the chapter label, also matched by prefix.
     */
    private static String getNextChapter1() {
        int ints[] = new int[]{19979, 31456};
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < 2; i++) {
            sb.append((char) ints[i]);
        }
        return sb.toString();
    }

    /**
     * Returns the source of NodeHasNextChapter. Unlike NodeHasNext it tests by prefix only, so
     * link text that carries a title after the label still matches, and the same holds for "Next
     * Chapter". A null node or innerHTML gives false.
     */
    private static String NodeHasNextChapterScript() {
        String next;
        String next1;

        next = getNextChapter();
        next1 = getNextChapter1();

        return " function NodeHasNextChapter(inputNode)  {"
                + " if (inputNode == null || inputNode.innerHTML == null) { return false;  } "
                + " if( startWith(\""
                + next
                + "\",inputNode.innerHTML) == true"
                + " ||  startWith(\""
                + next1
                + "\",inputNode.innerHTML) == true "
                + " ||  startWith(\"Next Chapter\",inputNode.innerHTML) == true "
                + " ) "
                + " { return true;  }  "
                + "else  { return false;  }  }";
    }

    /**
     * Builds one of four fixed labels from char codes that NodeHasLast compares against innerHTML.
     */
    private static String getLashPageString() {
        int ints[] = new int[]{19978, 19968, 39029};
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < 3; i++) {
            sb.append((char) ints[i]);
        }
        return sb.toString();
    }

    private static String getLashPageString1() {
        int ints[] = new int[]{19978, 39029};
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < 2; i++) {
            sb.append((char) ints[i]);
        }
        return sb.toString();
    }

    private static String getLashPageString2() {
        int ints[] = new int[]{21069, 19968, 39029};
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < 3; i++) {
            sb.append((char) ints[i]);
        }
        return sb.toString();
    }

    private static String getLashPageString3() {
        int ints[] = new int[]{21069, 39029};
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < 2; i++) {
            sb.append((char) ints[i]);
        }
        return sb.toString();
    }

    /**
     * Returns the source of NodeHasLast, which matches previous-page links. It accepts exact
     * equality with the four labels, the labels followed by two spaces, "&lt;" plus the first
     * label, a bare "&lt;", and several English words such as "Prev" and "Last Page". Through
     * endWith it also accepts text ending in "&nbsp;Prev", "&nbsp;" plus the first label, or ">"
     * plus it. endWith is not defined here, so callers put getEndsWithStr in the same script.
     */
    private static String NodeHasLastScript() {
        String lash;
        String lash1;
        String lash2;
        String lash3;
        getResources();
        lash = getLashPageString();
        lash1 = getLashPageString1();
        lash2 = getLashPageString2();
        lash3 = getLashPageString3();


        return " function NodeHasLast(inputNode)  {"
                + " if (inputNode == null || inputNode.innerHTML == null) { return false;  } "
                + " if(inputNode.innerHTML == \""
                + lash
                + "\"  "
                + " || inputNode.innerHTML == \""
                + lash1
                + "\" "
                + " ||  inputNode.innerHTML == \""
                + lash2
                + "\"  "
                + " || inputNode.innerHTML == \""
                + lash3
                + "\" "
                + " ||  inputNode.innerHTML == \""
                + lash
                + "  \"   "
                + " || inputNode.innerHTML == \""
                + lash1
                + "  \" "
                + " ||  inputNode.innerHTML == \""
                + lash2
                + "  \"   "
                + " || inputNode.innerHTML == \""
                + lash3
                + "  \" "
                + " ||  inputNode.innerHTML == \"&lt;"
                + lash
                + "\" "
                + " ||  endWith(\"&nbsp;Prev\",inputNode.innerHTML) == true    "
                + " ||  inputNode.innerHTML == \"&lt;"
                + lash
                + "\" "
                + " ||  endWith(\"&nbsp;"
                + lash
                + "\",inputNode.innerHTML) == true    "
                + " ||  endWith(\">"
                + lash
                + "\",inputNode.innerHTML) == true    "
                + " ||  inputNode.innerHTML == \"Previous\"  "
                + " ||  inputNode.innerHTML == \"Prev\"  "
                + " ||  inputNode.innerHTML == \"Last\"  "
                + " ||  inputNode.innerHTML == \"Previous Page\"  "
                + " ||  inputNode.innerHTML == \"Prev Page\"  "
                + " ||  inputNode.innerHTML == \"Last Page\"  "
                + " ||  inputNode.innerHTML ==  \"&lt;\"  "
                + ") { return true;  }  "
                + "else  { return false;  }  }";
    }

    /**
     * Builds a three-character label from char codes; NodeHasLastChapter tests link text against
     * it by prefix.
     */
    private static String getLastChapter() {
        int ints[] = new int[]{19978, 19968, 31456};
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < 3; i++) {
            sb.append((char) ints[i]);
        }
        return sb.toString();
    }

    private static String getLastChapter1() {
        int ints[] = new int[]{19978, 31456};
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < 2; i++) {
            sb.append((char) ints[i]);
        }
        return sb.toString();
    }

    /**
     * Returns the source of NodeHasLastChapter, which prefix-matches the two labels and "Last
     * Chapter" and gives false for a null node or innerHTML.
     */
    private static String NodeHasLastChapterScript() {
        String next;
        String next1;

        next = getLastChapter();
        next1 = getLastChapter1();

        return " function NodeHasLastChapter(inputNode)  {"
                + " if (inputNode == null || inputNode.innerHTML == null) { return false;  } "
                + " if( startWith(\""
                + next
                + "\",inputNode.innerHTML) == true"
                + " ||  startWith(\""
                + next1
                + "\",inputNode.innerHTML) == true "
                + " ||  startWith(\"Last Chapter\",inputNode.innerHTML) == true "
                + " ) "
                + " { return true;  }  "
                + "else  { return false;  }  }";
    }

    private static String toJsStringContent(String text) {
        return text.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\r", "")
                .replace("\n", "")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    /**
     * Hands the javascript: URL to the view and returns false if loadUrl throws. Callers stop on
     * false, so a second script that depends on the first is never sent alone.
     */
    private static boolean loadJs(ISunView web, String jsString) {
        try {
            web.loadUrl(jsString);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Like the three below, this emits only an if-condition over nodeList.item(i). The enclosing
     * script must declare nodeList and i, define the tested functions, and append the block to
     * run.
     */
    private static String LastChapterScript() {
        return "  if(NodeHasLastChapter(nodeList.item(i))==true || ChildIsLastChapter(nodeList.item(i))==true)  ";
    }

    private static String NextChapterScript() {
        return "  if(NodeHasNextChapter(nodeList.item(i))==true || ChildIsNextChapter(nodeList.item(i))==true)  ";
    }

    private static String LastPageScript() {
        return "  if(NodeHasLast(nodeList.item(i))==true || ChildIsLast(nodeList.item(i))==true)  ";
    }

    private static String NextPageScript() {
        return "  if(NodeHasNext(nodeList.item(i))==true || ChildIsNext(nodeList.item(i))==true)  ";
    }

    /**
     * These methods are declared native, so a native library must be loaded before any public
     * method here runs. Their strings are concatenated verbatim into the scripts.
     */
    private static native String getIsAncestryStr();

    private static native String getInsertAfterStr();

    private static native String getStartsWithStr();

    private static native String getEndsWithStr();

    private static native String getRecordTopStr();

    /**
     * Returns a fragment that reveals images that are hidden with display none or have no src. It
     * makes each one a full-width block centred by auto side margins and, where an attr-src
     * attribute exists, copies it into src. It uses the bare variable i, so callers declare i and
     * reset it before their own loops.
     */
    private static String showImgeJs() {
        return "var imagenodeList = document.getElementsByTagName(\"img\");" +
                "for (i=0;i<imagenodeList.length;i++) { " +
                "var imagenodeobj= imagenodeList.item(i);" +
                "if(imagenodeobj.style.display==\"none\" ||imagenodeobj.src==null) " +
                "{ imagenodeobj.style.display=\"block\";" +
                "imagenodeobj.style.width=\"100%\";" +
                "imagenodeobj.style.marginTop=\"0px\";" +
                "imagenodeobj.style.marginRight=\"auto\";" +
                "imagenodeobj.style.marginBottom=\"0px\";" +
                "imagenodeobj.style.marginLeft=\"auto\";" +
                "var attrsrc = imagenodeobj.getAttribute(\"attr-src\");" +
                "if (attrsrc!=null){imagenodeobj.src=attrsrc;} " +
                "} }";
    }

    /**
     * Returns declarations only: a div with id loading, a 24px spinner image from
     * getloadImgBase64, a localized text node, and a 24px cancel image whose click calls
     * window.sunHtmlProxy.cancelPreloadByJs(). Nothing is attached here; callers insert
     * newloadingNode and append the three children. The id loading is what deleteLoadingImge,
     * MergeNextPageContentByJs and showErrorPreloadNextPage look up.
     */
    private static String imageLoadingScript() {
        String base64;
        String cancelbase64;
        base64 = getloadImgBase64();


        cancelbase64 = getCancelImgBase64();


        return " var newloadingNode=document.createElement(\"div\");" +
                "newloadingNode.id=\"loading\" ; " +
                "var imgLodingNode=document.createElement(\"img\");" +
                "imgLodingNode.src=\" " +
                base64 +
                " \" ; imgLodingNode.style=\"width:24px; " +
                "height:24px; vertical-align:middle; " +
                "margin-right: 10px; margin-left: 10px; " + "\";  " +
                "var newloadingTxtNode=document.createTextNode(\"" +
                getResources().getString(R.string.nextpage_loadinginfor) +
                "\");" +
                " var imgCancelNode=document.createElement(\"img\");" +
                "imgCancelNode.src=\" " +
                cancelbase64 +
                " \" ; imgCancelNode.style=\"width:24px; " +
                "height:24px; vertical-align:middle; " +
                "margin-right: 10px; margin-left: 10px; " + "\"; " +
                "imgCancelNode.onclick= function(){" +
                "window.sunHtmlProxy.cancelPreloadByJs()" +
                "}; ";


    }

    /**
     * Works in two scripts. The first finds the first next-page link with a non-empty href that
     * does not begin with "javascript" (its first 10 characters) and has no "cmd=". It passes that
     * href to prefectchNextPageByJs; only if none passed does it try next-chapter links, where
     * cmd= is not excluded. The second script runs only when isdisplayloadingimage is set and
     * inserts the loading node right after the chosen link.
     */
    public static void findNextPageHrefByJs(ISunView web, boolean isdisplayloadingimage) {
        if (web == null) {
            return;
        }
        // Pages whose URL contains a certain host fragment get no prefetch and no loading node.
        if (web.getUrl() != null && web.getUrl().contains(".baidu.com")) {
            return;
        }
        // The loop breaks at the first matching link with a non-empty href even when that href is
        // rejected, so hasnextpage stays false and the chapter loop runs. On a host whose name
        // contains a fixed fragment, a matched href with # stops the scan without prefetching.
        String jsString = "javascript:" + getStartsWithStr() + NodeHasNextScript() +
                getChildIsNextStr() + NodeHasNextChapterScript() + getChildIsNextChapterStr() +

                "var nodeList = document.getElementsByTagName(\"a\");" +
                "var hasnextpage=false;var A_host = document.location.host;" +
                "for (var i=0;i<nodeList.length;i++) { " +
                NextPageScript() +
                " {var str= nodeList.item(i).href; if(str.length>0) " +
                "{ if(A_host!=null &&  A_host.indexOf('hbswnews')!=-1  &&  str.indexOf('#')!=-1) { break;}" +
                "var substr = str.substr(0,10);" +
                "if(substr!=\"javascript\"  &&  str.indexOf(\"cmd=\")==-1)   { hasnextpage=true;" +
                "window.sunHtmlProxy.prefectchNextPageByJs(str);}" +
                " break;}} " +
                "}" +
                "" +
                "if(hasnextpage==false) { for (var i=0;i<nodeList.length;i++) { " +
                NextChapterScript() +
                " {var str= nodeList.item(i).href; if(str.length>0) {" +
                "var substr = str.substr(0,10);" +
                "if(substr!=\"javascript\" )   { hasnextpage=true;" +
                "window.sunHtmlProxy.prefectchNextPageByJs(str);}" +
                " break;}} " +
                "} }";

        // If the prefetch script cannot be sent, the loading indicator is not shown either.
        if (!loadJs(web, jsString)) {
            return;
        }
        // This script keeps the last matching anchor in k, not the first one the prefetch used,
        // and falls back to chapter links when no page link matched. It clears str on the special
        // host so no loading node is added there. getCurrentDivStr runs with nodeobj in scope just
        // before the insertion.
        if (isdisplayloadingimage) {
            jsString = "javascript:" + getStartsWithStr() + NodeHasNextScript() +
                    getChildIsNextStr() + NodeHasNextChapterScript() + getChildIsNextChapterStr() +
                    imageLoadingScript() +
                    "var nodeList = document.getElementsByTagName(\"a\");" +
                    "var A_host = document.location.host;" +
                    "var k=-1;for (var i=0;i<nodeList.length;i++) { " +
                    NextPageScript() +
                    " {k = i; } } if(k==-1) { for (var i=0;i<nodeList.length;i++) { " +
                    NextChapterScript() +
                    " {k = i; } }} if(k!=-1) { var nodeobj= nodeList.item(k);" +
                    "var str= nodeList.item(k).href; "  +
                    "if(A_host!=null &&  A_host.indexOf(\"hbswnews\")!=-1  &&  str.indexOf(\"#\")!=-1) { str=\"\";}" +
                    "var substr = str.substr(0,10);" +
                    "if(substr!=\"javascript\"  && str.length >0)   { "
                    + getCurrentDivStr() +
                    "nodeobj.parentNode.insertBefore(newloadingNode,nodeobj.nextSibling);" +
                    "newloadingNode.appendChild(imgLodingNode);newloadingNode.appendChild(newloadingTxtNode);" +
                    "newloadingNode.appendChild(imgCancelNode);" +
                    "} }";

            if (!loadJs(web, jsString)) {
                return;
            }


        }

    }

    /**
     * Replaces the last sun-node div with a new sun-node holding htmlcontent. The new node is
     * inserted right after the old one before the old one is removed, so it keeps its position. If
     * no sun-node exists, nothing is inserted and the second script reports nothing.
     */
    public static void replaceNextPageContentByJs(ISunView web, String htmlcontent) {
        if (htmlcontent == null || web == null) {
            return;
        }

        String jsString;
        // Escaping is required because the HTML is spliced into a double-quoted literal; a quote
        // or newline in it would otherwise break the whole script.
        String htmlcontent3 = toJsStringContent(htmlcontent);

        jsString = "javascript:" +
                getInsertAfterStr() +

                "var newNode=document.createElement(\"div\");" +
                "newNode.className=\"sun-node\";" +
                "newNode.innerHTML=\"" +
                htmlcontent3 +
                "\" ; " +
                "var sunNodeList = document.getElementsByClassName(\"sun-node\");  " +
                "if(sunNodeList.length>0)  { " +
                " var content_node = sunNodeList[sunNodeList.length-1];  " +
                "insertAfter(newNode,content_node);  content_node.parentNode.removeChild(content_node);  } ";

        if (!loadJs(web, jsString)) {
            return;
        }
        // Runs after the replacement so offsetTop is measured on the new node. It then reports the
        // position through setNextPosByJs and calls RefreshNextPageUrlByJs.
        jsString = "javascript:" +
                "var sunNodeList = document.getElementsByClassName(\"sun-node\");  " +
                "if(sunNodeList.length>0)  { " +
                "var pos = sunNodeList[sunNodeList.length-1].offsetTop;  " +
                "window.sunHtmlProxy.setNextPosByJs(pos); " +
                "window.sunHtmlProxy.RefreshNextPageUrlByJs(); } ";

        if (!loadJs(web, jsString)) {
            return;
        }

    }

    /**
     * Appends fetched content to the page in three scripts. The first removes any loading node and
     * builds a sun-inner divider image and a sun-node div holding content. It inserts both after
     * the last existing sun-node or, on the first merge, after the last next-page (else
     * next-chapter) link or that link's directly following P element. The second script reports
     * the new div's offsetTop. The third hides the previous and next links, including those in the
     * merged content.
     */
    public static void MergeNextPageContentByJs(ISunView web, String content, boolean isdisplayloadingimage) {
        if (content == null || web == null) {
            return;
        }

        String jsString;
        // The optional fragments default to a single space, which adds nothing to the script when
        // isdisplayloadingimage is false.
        String loadingstr = " ";
        String insertstr = " ";
        String insertstr1 = " ";

        String internalimgwidth = getInternalWidth(web);
        if (isdisplayloadingimage) {
            loadingstr = " " +
                    imageLoadingScript();

            // insertstr serves the first-merge branch and insertstr1 the sun-node branch. Both
            // anchor on newNode, so they must come after newNode is inserted.
            insertstr = "  insertAfter(newloadingNode,newNode); newloadingNode.appendChild(imgLodingNode);" +
                    "newloadingNode.appendChild(newloadingTxtNode); newloadingNode.appendChild(imgCancelNode);";

            insertstr1 = "  insertAfter(newloadingNode,newNode);  newloadingNode.appendChild(imgLodingNode);" +
                    "newloadingNode.appendChild(newloadingTxtNode); newloadingNode.appendChild(imgCancelNode);";
        }

        String htmlcontent3 = toJsStringContent(content);
        String innerimgbase64 = getInnerImgBase64();

        // The three scripts are separate loadUrl calls, so each later one sees the DOM left by the
        // earlier ones.
        jsString = "javascript:" +
                getStartsWithStr() +

                NodeHasNextScript() +
                getChildIsNextStr() +
                NodeHasNextChapterScript() +
                getChildIsNextChapterStr() +
                getInsertAfterStr() +
                "var loadingNode =  document.getElementById(\"loading\");  " +
                "if (loadingNode!=null)  {  " +
                "loadingNode.parentNode.removeChild(loadingNode);  } " +
                "var imgNode=document.createElement(\"img\");" +
                "imgNode.src=\" " +
                innerimgbase64 +
                " \" ; imgNode.className=\"sun-inner\";" +
                "imgNode.setAttribute('style','clear:both;border:1px solid #fff;height:20px;width:" +
                internalimgwidth +
                "'); " +
                "var newNode=document.createElement(\"div\");" +
                "newNode.className=\"sun-node\";" +
                "newNode.innerHTML=\" " +
                htmlcontent3 +
                " \" ; " + loadingstr +

                "var sunNodeList = document.getElementsByClassName(\"sun-node\");  " +
                "if(sunNodeList.length>0)  { " +
                " var content_node = sunNodeList[sunNodeList.length-1];  " +
                "insertAfter(imgNode,content_node);  " + "insertAfter(newNode,imgNode); "
                + insertstr1 +
                " }  else  { var nodeList = document.getElementsByTagName(\"a\");" +
                "var k=-1;var i=0;" +
                "for ( i=0;i<nodeList.length;i++) { " +
                NextPageScript() +
                " {k = i; } }" +
                "if (k==-1){for ( i=0;i<nodeList.length;i++) { " +
                NextChapterScript() +
                " {k = i; } }" +
                "} if(k!=-1) { var nodeobj= nodeList.item(k);" + getCurrentDivStr()
                + "if(nodeobj.nextSibling!=null && nodeobj.nextSibling.tagName == \"P\"){nodeobj =nodeobj.nextSibling ;} insertAfter(imgNode,nodeobj); " +
                "insertAfter(newNode,imgNode);" + insertstr +
                " } }";
        if (!loadJs(web, jsString)) {
            return;
        }
        // If no sun-node exists, because no anchor matched in the first script, no position is
        // reported.
        jsString = "javascript:" +
                "var sunNodeList = document.getElementsByClassName(\"sun-node\");  " +
                "if(sunNodeList.length>0)  { " +
                "var pos = sunNodeList[sunNodeList.length-1].offsetTop;  " +
                "window.sunHtmlProxy.setNextPosByJs(pos); } ";

        if (!loadJs(web, jsString)) {
            return;
        }


        // Hides every next-page link, and hides next-chapter links only when no page link matched;
        // previous links are handled the same way. delAllPreloadInfor restores them by setting
        // display back to empty.
        jsString = "javascript:" +
                getStartsWithStr() +
                NodeHasNextScript() +
                getChildIsNextStr() +
                NodeHasNextChapterScript() +
                getChildIsNextChapterStr() +
                getEndsWithStr() +
                NodeHasLastScript() +
                getChildIsLastStr() +
                NodeHasLastChapterScript() +
                getChildIsLastChapterStr() +
                "var nodeList = document.getElementsByTagName(\"a\");" +
                "var i;" +
                "var nodeobj;" +
                "var hasnext=false;" +
                "var haslast=false;" +
                "for ( i=0;i<nodeList.length;i++) { " +
                NextPageScript() +
                " {nodeobj= nodeList.item(i);" +
                "nodeobj.style.display=\"none\"; hasnext=true;} }" +
                "if(hasnext==false) {" +
                "for ( i=0;i<nodeList.length;i++) { " +
                NextChapterScript() +
                " {nodeobj= nodeList.item(i);" +
                "nodeobj.style.display=\"none\"; } } }" +
                "for ( i=0;i<nodeList.length;i++) { " +
                LastPageScript() +
                " {nodeobj= nodeList.item(i);" +
                "nodeobj.style.display=\"none\"; haslast=true;} }" +
                "if(haslast==false) {" +
                "for ( i=0;i<nodeList.length;i++) { " +
                LastChapterScript() +
                " {nodeobj= nodeList.item(i);" +
                "nodeobj.style.display=\"none\";  } } } ";

        if (!loadJs(web, jsString)) {
            return;
        }

    }

    /**
     * Undoes merges. It removes the loading and errorloading nodes, every sun-inner divider and
     * every sun-node. It then shows the first next-page link again (else the first next-chapter
     * link) and asks sunHtmlProxy to prefetch its href unless it begins with "javascript". Finally
     * it shows all previous-page links again, and previous-chapter links only when none matched.
     */
    public static void delAllPreloadInfor(ISunView web) {
        if (web == null) {
            return;
        }

        // getElementsByClassName returns a live collection, so each removal shifts the rest down.
        // The loops therefore remove item(0) len times, with len read before any removal.
        String jsString = "javascript:" +
                getStartsWithStr() +
                NodeHasNextScript() +
                getChildIsNextStr() +
                NodeHasLastScript() +
                getChildIsLastStr() +
                NodeHasNextChapterScript() +
                getChildIsNextChapterStr() +
                NodeHasLastChapterScript() +
                getChildIsLastChapterStr() +
                getEndsWithStr() +
                "var i;var len;" +
                "var loadingNode =  document.getElementById(\"loading\");  " +
                "if (loadingNode!=null)  {  loadingNode.parentNode.removeChild(loadingNode);  } " +
                "var errorloadingNode =  document.getElementById(\"errorloading\");  if " +
                "(errorloadingNode!=null)  {  errorloadingNode.parentNode." +
                "removeChild(errorloadingNode);  } " +

                "var sunInnerList = document.getElementsByClassName(\"sun-inner\"); len = 0; len = sunInnerList.length; " +
                "if(len>0)  { for ( i=0;i<len;i++) { " +
                " var internalnode = sunInnerList.item(0);  " +
                "if(internalnode.parentNode!=null) {  internalnode.parentNode." +
                "removeChild(internalnode);  } " +
                " }  } " +

                "var sunNodeList = document.getElementsByClassName(\"sun-node\"); len = 0;len = sunNodeList.length; " +
                "if(len>0)  { for (i=0;i<len;i++) { " +
                " var content_node = sunNodeList.item(0);  " +
                "if(content_node.parentNode!=null) { content_node.parentNode." +
                "removeChild(content_node);  }  }  } " +
                "var nodeList = document.getElementsByTagName(\"a\");" +
                "var nodeobj;" +
                "var findnext=false;var substr;var str;" +
                "for ( i=0;i<nodeList.length;i++) { " +
                NextPageScript() +
                " {nodeobj= nodeList.item(i);" +
                "nodeobj.style.display=\"\";" +
                "str= nodeobj.href;" +
                "substr = str.substr(0,10);" +
                "if(substr!=\"javascript\")   { window.sunHtmlProxy.prefectchNextPageByJs(str);}" +
                "findnext=true; break;} }" +
                "if(findnext==false) { for ( i=0;i<nodeList.length;i++) { " +
                NextChapterScript() +
                " {nodeobj= nodeList.item(i);" +
                "nodeobj.style.display=\"\";" +
                "str= nodeobj.href;" +
                "substr = str.substr(0,10);" +
                "if(substr!=\"javascript\")   { window.sunHtmlProxy.prefectchNextPageByJs(str);}" +
                " break;} } }" +
                " var findlast=false;for ( i=0;i<nodeList.length;i++) { " +
                LastPageScript() +
                " { nodeobj= nodeList.item(i);" +
                "nodeobj.style.display=\"\";findlast=true;} }" +
                "if(findlast==false) { for ( i=0;i<nodeList.length;i++) { " +
                LastChapterScript() +
                " { nodeobj= nodeList.item(i);" +
                "nodeobj.style.display=\"\";} }" +
                "} ";

        if (!loadJs(web, jsString)) {
            return;
        }


    }

    /**
     * Reveals hidden images, then selects an anchor through findLastElementJs. If one is found, it
     * runs getCurrentDivStr and builds a string with recordTop(nodeobj, document.body). It appends
     * the outerHTML of a directly following P element and hands the string to
     * sunHtmlProxy.replaceContentByJs. When no anchor matches, nothing is sent.
     */
    public static void findReplaceContentByJs(ISunView web) {
        if (web == null) {
            return;
        }

        String jsString = "javascript:" +
                getIsAncestryStr() +
                getRecordTopStr() +
                getStartsWithStr() +
                getEndsWithStr() +
                NodeHasNextScript() +
                getChildIsNextStr() +
                NodeHasLastScript() +
                getChildIsLastStr() +
                NodeHasNextChapterScript() +
                getChildIsNextChapterStr() +
                NodeHasLastChapterScript() +
                getChildIsLastChapterStr() +

                "var nodeList = document.getElementsByTagName(\"a\");" +
                "var i; var k = -1; var contentstr;" +
                showImgeJs() +
                findLastElementJs() +
                " if(k!=-1) { var nodeobj= nodeList.item(k);"
                + getCurrentDivStr() +
                " contentstr = recordTop(nodeobj,document.body);" +
                "if(nodeobj.nextSibling!=null && nodeobj.nextSibling.tagName == \"P\"){contentstr=contentstr+nodeobj.nextSibling.outerHTML;}" +
                "window.sunHtmlProxy.replaceContentByJs(contentstr); }";

        if (!loadJs(web, jsString)) {
            return;
        }

    }

    /**
     * Leaves in k the index of the last anchor in the first category that matches at all, in the
     * order previous page, next page, previous chapter, next chapter. The caller declares
     * nodeList, i and k = -1. For example, next-page links at 3 and 7 and no previous links give k
     * = 7.
     */
    private static String findLastElementJs() {
        return "for (i=0;i<nodeList.length;i++) { " +
                LastPageScript() +
                " {k = i; } } if(k==-1) { for (i=0;i<nodeList.length;i++) { " +
                NextPageScript() +
                " {k = i; } } } if(k==-1) { for (i=0;i<nodeList.length;i++) { " +
                LastChapterScript() +
                " {k = i; } } } if(k==-1) { for (i=0;i<nodeList.length;i++) { " +
                NextChapterScript() +
                " {k = i; } } }";
    }

    /**
     * Uses the same anchor selection as findReplaceContentByJs, but first computes nextHasNext. It
     * is true when the first next-page link (else the first next-chapter link) has an href not
     * beginning with "javascript"; on the special host a # in the page link forces false. The
     * extracted string and that flag go to mergeNextPageByJs, and when the flag is true the link's
     * href is prefetched, chaining to the following page.
     */
    public static void findNextPageContentByJs(ISunView web) {
        if (web == null) {
            return;
        }

        String jsString = "javascript:" +
                getIsAncestryStr() +
                getRecordTopStr() +
                getStartsWithStr() +
                getEndsWithStr() +
                NodeHasNextScript() +
                getChildIsNextStr() +
                NodeHasLastScript() +
                getChildIsLastStr() +
                NodeHasNextChapterScript() +
                getChildIsNextChapterStr() +
                NodeHasLastChapterScript() +
                getChildIsLastChapterStr() +

                "var nodeList = document.getElementsByTagName(\"a\");" +
                "var i; var A_host = document.location.host;var nextHasNext = false; var nextpagenode; " +
                showImgeJs() +
                "for (i=0;i<nodeList.length;i++) { " + NextPageScript() +
                " {nextpagenode = nodeList.item(i);var strnextpagenode= nextpagenode.href;" +
                "var substr = strnextpagenode.substr(0,10);" +
                "if(substr!=\"javascript\")   { nextHasNext = true;}" +
                " if(A_host!=null &&  A_host.indexOf(\"hbswnews\")!=-1  &&  strnextpagenode!=null  && strnextpagenode.indexOf(\"#\")!=-1) { nextHasNext = false;}" +
                "break; } } " +
                " if(nextHasNext == false)  { for (i=0;i<nodeList.length;i++) { "
                + NextChapterScript() +
                " {nextpagenode = nodeList.item(i);var strnextpagenode= nextpagenode.href;" +
                "var substr = strnextpagenode.substr(0,10);" +
                "if(substr!=\"javascript\")   { nextHasNext = true;}" +
                "break; } } " +
                " }" +
                "i = 0; var k = -1; " +

                "for (i=0;i<nodeList.length;i++) { " + LastPageScript() +
                " {k = i; } } if(k==-1) { for (i=0;i<nodeList.length;i++) { " + NextPageScript() +
                " {k = i; } } } if(k==-1) { for (i=0;i<nodeList.length;i++) { " + LastChapterScript() +
                " {k = i; } } } if(k==-1) { for (i=0;i<nodeList.length;i++) { " + NextChapterScript() +
                " {k=i; } } } if(k!=-1) { var nodeobj= nodeList.item(k);"
                + getCurrentDivStr() +
                " var str = recordTop(nodeobj,document.body);" +
                "if(nodeobj.nextSibling!=null && nodeobj.nextSibling.tagName == \"P\"){str=str+nodeobj.nextSibling.outerHTML;}" +
                "window.sunHtmlProxy.mergeNextPageByJs(str,nextHasNext); }" +
                " if(nextHasNext == true)  { var strhref= nextpagenode.href;window.sunHtmlProxy.prefectchNextPageByJs(strhref); } ";

        if (!loadJs(web, jsString)) {
            return;
        }

    }

    /**
     * Only when a loading node exists, swaps it for an errorloading div holding a localized error
     * text and a reload image whose click calls sunHtmlProxy.RePreloadByJs(). The error div is
     * inserted before the loading node, which is then removed, so it takes the same spot.
     */
    public static void showErrorPreloadNextPage(ISunView web) {
        if (web == null) {
            return;
        }


        String reloadbase64 = getReloadImgBase64();


        String jsString = "javascript:var loadingNode =  document.getElementById(\"loading\");  " +
                "if (loadingNode!=null)  { var newloadingErrorNode=document.createElement(\"div\");" +
                "newloadingErrorNode.id=\"errorloading\" ;  var newloadingErrorTxtNode=document.createTextNode(\""
                + getResources().getString(R.string.nextpage_loading_error_infor) +
                "\"); var imgRelaodNode=document.createElement(\"img\");" +
                "imgRelaodNode.src=\" " +
                reloadbase64 +
                " \" ; imgRelaodNode.style=\"width:24px; height:24px; vertical-align:middle; " +
                "margin-right: 10px; margin-left: 10px; \"; " +
                "imgRelaodNode.onclick= function(){" +
                "window.sunHtmlProxy.RePreloadByJs()};" +
                " loadingNode.parentNode.insertBefore(newloadingErrorNode,loadingNode);  " +
                "loadingNode.parentNode.removeChild(loadingNode);  " +
                "newloadingErrorNode.appendChild(newloadingErrorTxtNode); " +
                "newloadingErrorNode.appendChild(imgRelaodNode);" +
                " } ";

        if (!loadJs(web, jsString)) {
            return;
        }

    }

    /**
     * Reverses showErrorPreloadNextPage by inserting a new loading node from imageLoadingScript
     * right after the errorloading div and then removing the div. It does nothing when no error
     * div exists.
     */
    public static void showRePreloadInfor(ISunView web) {
        if (web == null) {
            return;
        }

        String jsString = "javascript:" +
                imageLoadingScript() +
                "var newloadingErrorNode =  document.getElementById(\"errorloading\");  " +
                "if (newloadingErrorNode!=null)  { " +
                "newloadingErrorNode.parentNode.insertBefore(newloadingNode,newloadingErrorNode.nextSibling);" +
                "newloadingNode.appendChild(imgLodingNode);" +
                "newloadingNode.appendChild(newloadingTxtNode);" +
                "newloadingNode.appendChild(imgCancelNode);" +
                " newloadingErrorNode.parentNode.removeChild(newloadingErrorNode);  " +
                " } ";

        if (!loadJs(web, jsString)) {
            return;
        }

    }

    /**
     * Removes the "loading next page" image that findNextPageHrefByJs put at the page end.
     */
    public static void deleteLoadingImge(ISunView web) {
        // The script is passed to loadUrl directly, not through loadJs, so an exception from it
        // reaches the caller.
        if (web == null) {
            return;
        }
        web.loadUrl("javascript:var loadingNode =  document.getElementById(\"loading\");  " +
                "if (loadingNode!=null)  {  loadingNode.parentNode.removeChild(loadingNode);  }");
    }

    /**
     * Like the other native getters below, this returns a string spliced into the scripts, here
     * into an img src attribute.
     */
    private static native String getCancelImgBase64();

    private static native String getloadImgBase64();

    private static native String getChildIsNextChapterStr();

    private static native String getChildIsNextStr();

    private static native String getChildIsLastStr();

    private static native String getChildIsLastChapterStr();

    private static native String getReloadImgBase64();

    private static native String getCurrentDivStr();

    private static native String getInnerImgBase64();
}
