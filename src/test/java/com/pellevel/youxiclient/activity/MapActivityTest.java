/*
 * Opens the venue map from an opera's address row and checks what the map screen sets up: one
 * marker for the venue, the device location's address in a drawer toggled from the header, and a
 * location client that is no longer started after destroy. The device location comes from the
 * youxi.location system property, set only around opening the screen and cleared right after so
 * later tests don't see it.
 */
package com.pellevel.youxiclient.activity;

import static com.dortalix.youxiclient.StandIns.await;
import static com.dortalix.youxiclient.StandIns.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Marker;
import com.dortalix.youxiclient.StandIns;
import com.dortalix.youxiclient.map.MapActivity;
import com.example.youxiclient.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	@Test
	public void venueMap() throws Exception {
		StandIns.gateway();
		// The property holds four comma-separated values, the last being the address text the
		// drawer is expected to show.
		System.setProperty("youxi.location", "39.90,116.40,30,东城区某路5号");
		OpearDetailActivity detail = Robolectric.buildActivity(OpearDetailActivity.class, new Intent().putExtra("operaId", "2")).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.pllb_listview);
		await(() -> rows(list) != null);
		// Adapter position 0 holds the view with the venue's address.
		rows(list).getView(0, null, list).findViewById(R.id.paly_adress).performClick();
		ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class, StandIns.next(detail, MapActivity.class)).setup();
		MapActivity map = screen.get();
		System.clearProperty("youxi.location");

		// the venue's marker, named for its tap
		List<Marker> markers = ReflectionHelpers.getField(ReflectionHelpers.getField(map, "mBaiduMap"), "overlays");
		assertEquals(1, markers.size());
		assertEquals(39.9131, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals("西城戏楼", markers.get(0).getExtraInfo().getString("venueName"));
		// the own location's address in the drawer, which the right button opens and a map type closes
		TextView address = (TextView) map.findViewById(R.id.tv_address);
		await(() -> address.getText().toString().equals("地址：东城区某路5号"));
		assertFalse(address.isShown());
		map.findViewById(R.id.imgae_right).performClick();
		assertTrue(address.isShown());
		map.findViewById(R.id.type3).performClick();
		assertFalse(address.isShown());

		// leaving the map stops the location client
		screen.destroy();
		// After destroy the mLocClient field must report isStarted false.
		assertFalse(ReflectionHelpers.<LocationClient>getField(map, "mLocClient").isStarted());
	}
}
