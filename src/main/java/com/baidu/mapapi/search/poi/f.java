/*
 * Handles a click by casting the view's tag to b, building an ACTION_VIEW intent from its c string
 * and launching it from the stored activity; the three c.a.a() calls come after the launch.
 */
package com.baidu.mapapi.search.poi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 打开标签中的链接并记录点击统计
 */
class f implements View.OnClickListener {
    final PlaceCaterActivity activity;

    f(PlaceCaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        b tag = (b) v.getTag();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tag.c));
        // startActivity throws ActivityNotFoundException when no app can open the URI.
        activity.startActivity(intent);
        com.baidu.platform.comapi.c.a.a()
                .a("pkgname",
                        com.baidu.platform.comapi.d.c.s());
        com.baidu.platform.comapi.c.a.a().a("cat", tag.b);
        com.baidu.platform.comapi.c.a.a().a("place_cater_moreinfo_click");
    }
}
