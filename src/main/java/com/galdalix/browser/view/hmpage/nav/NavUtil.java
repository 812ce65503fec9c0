/*
 * Extracts the registrable domain from a URL with a regular expression and returns null when the
 * URL is null or nothing matches.
 */
package com.galdalix.browser.view.hmpage.nav;

import com.galdalix.browser.utils.Util;
import com.solverio.search.config.UmengConstant;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NavUtil {
	protected static final String TAG = "NavUtil";

	public static String getTopDomainName(String url) {
		if (url == null)
			return null;
		String ret = null;
		Util.zLog("mini", "ender, getTopDomainName 111 url = " + url);
		try {
			// http *** .com ***.*** cc/tv
			Pattern pattern = Pattern.compile("(?<=(http|https)://|\\.)[^.]*?\\.(com\\.cn|com|cn|net|org|biz|info|cc|tv)", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(url);
			matcher.find();
			ret = matcher.group();
			UmengConstant.addBuriedPoint("搜索-进入按钮");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Util.zLog("mini", "ender, getTopDomainName 222 ret = " + ret);
		return ret;
	}

}
