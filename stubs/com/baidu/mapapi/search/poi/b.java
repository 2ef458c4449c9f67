// Stand-in for the Baidu map SDK's link tag read by the click handlers e and f: the category (b)
// and the link (c).
package com.baidu.mapapi.search.poi;

class b {
	String b;
	String c;
}
