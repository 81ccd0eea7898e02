/*
 * Drives the main screen's add panel under Robolectric: opening and closing it, switching its two
 * ViewPager pages, submitting the serial form, and feeding the scan button a real QR image.
 * devices() reads the list DataCenter keeps, so each assertion sees what the form stored. submit()
 * and scan() are shared steps and need the panel already open. scan taps the scan button, catches
 * the CaptureActivity request, runs that scanner on a PNG it wrote, and hands the scanner's result
 * back to the main screen.
 */
package com.mobile.myeye.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.basic.G;
import com.dtr.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.DataCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The add panel of the main screen: its two pages, the add form and the QR scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceFragmentTest {
	static List<SDBDeviceInfo> devices() {
		return DataCenter.Instance().GetDevList();
	}

	static EditText field(Activity main, int id) {
		return (EditText) main.findViewById(id);
	}

	/** Fills the open add form and submits it. */
	static void submit(Activity main, String name, String id) throws Exception {
		field(main, R.id.et_device_sn_name).setText(name);
		field(main, R.id.et_device_sn_sn).setText(id);
		main.findViewById(R.id.submit_btn).performClick();
		// Gives the add and its reply a second to finish before the caller checks fields or the
		// device list.
		App.idle(1000);
	}

	@Test
	public void thePanelOpensOnItsTwoPagesAndCloses() throws Exception {
		Activity main = App.localLogin();
		View panel = main.findViewById(R.id.all_dev_layout);
		// The panel starts hidden. The add button toggles it: the tap below shows it, and the
		// later tap hides it again.
		assertEquals(View.GONE, panel.getVisibility());
		main.findViewById(R.id.add_dev_btn).performClick();
		App.idle(500);
		assertEquals(View.VISIBLE, panel.getVisibility());
		ViewPager pages = (ViewPager) main.findViewById(R.id.vp_add_device);
		// ip_btn moves the pager to page 1 and sn_btn brings it back to page 0.
		assertEquals(0, pages.getCurrentItem());
		main.findViewById(R.id.ip_btn).performClick();
		App.idle(300);
		assertEquals(1, pages.getCurrentItem());
		main.findViewById(R.id.sn_btn).performClick();
		App.idle(300);
		assertEquals(0, pages.getCurrentItem());
		main.findViewById(R.id.add_dev_btn).performClick();
		App.idle(300);
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void devicesAreAddedBySerialIpAndDomainAndShowOnline() throws Exception {
		Activity main = App.localLogin();
		// The serial device is added with an empty user name, yet the check below expects "admin"
		// stored for it.
		App.addDevice(main, "Front", "a1b2c3d4e5f60711", "", "");
		App.addDevice(main, "Shop", "192.168.1.20", "admin", "1234");
		App.addDevice(main, "Garden", "garden-cam.example.net", "admin", "garden2026");
		assertEquals(3, devices().size());
		assertEquals("admin", G.ToString(devices().get(0).st_4_loginName));
		assertEquals("192.168.1.20:34567", G.ToString(devices().get(1).st_0_Devmac));
		assertEquals("garden-cam.example.net:34567", G.ToString(devices().get(2).st_0_Devmac));
		for (SDBDeviceInfo d : devices()) {
			// The device address is the assertion message, so a failure names the device that was
			// not online.
			assertTrue(G.ToString(d.st_0_Devmac), d.isOnline);
		}
		// The panel is closed again once the devices are added.
		assertEquals(View.GONE, main.findViewById(R.id.all_dev_layout).getVisibility());
	}

	@Test
	public void emptyFieldsABadSerialAndADuplicateAreRefused() throws Exception {
		Activity main = App.localLogin();
		App.addDevice(main, "Front", "a1b2c3d4e5f60711", "admin", "");
		main.findViewById(R.id.add_dev_btn).performClick();
		App.idle(300);
		// Each refused field shows its error on that field: an empty name or serial gives
		// Info_Error1 and "12-ab" gives Info_Invalid. The texts come through FunSDK.TS so they
		// follow the translated strings.
		submit(main, "", "a1b2c3d4e5f60711");
		assertEquals(FunSDK.TS("Info_Error1"), String.valueOf(field(main, R.id.et_device_sn_name).getError()));
		submit(main, "Other", "");
		assertEquals(FunSDK.TS("Info_Error1"), String.valueOf(field(main, R.id.et_device_sn_sn).getError()));
		submit(main, "Other", "12-ab");
		assertEquals(FunSDK.TS("Info_Invalid"), String.valueOf(field(main, R.id.et_device_sn_sn).getError()));
		// None of the three refused submits added anything; only the first device is listed.
		assertEquals(1, devices().size());

		// A serial that is already listed is refused by a dialog showing EE_DEV_EXIST instead of a
		// field error.
		submit(main, "Again", "a1b2c3d4e5f60711");
		assertEquals(1, devices().size());
		assertTrue(App.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FunSDK.TS("EE_DEV_EXIST")));
	}

	@Test
	public void aScannedSerialFillsTheFormAndOtherCodesAreRefused() throws Exception {
		Activity main = App.localLogin();
		main.findViewById(R.id.add_dev_btn).performClick();
		App.idle(300);
		scan(main, "a1b2c3d4e5f60711");
		assertEquals("a1b2c3d4e5f60711", field(main, R.id.et_device_sn_sn).getText().toString());

		// The field is cleared first, so the empty check below proves the URL code wrote nothing
		// into it.
		field(main, R.id.et_device_sn_sn).setText("");
		scan(main, "https://shop.example.com/");
		assertEquals("", field(main, R.id.et_device_sn_sn).getText().toString());
		assertEquals(FunSDK.TS("Invaild_SerialNum"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFormTheSystemRebuiltStillOpensTheScanner() throws Exception {
		FragmentActivity main = (FragmentActivity) App.localLogin();
		// The fragment is made with its no-argument constructor and added through the manager, as
		// the system does when it rebuilds one; its scan button must still start CaptureActivity.
		AddDeviceFragment rebuilt = new AddDeviceFragment();
		main.getSupportFragmentManager().beginTransaction().add(rebuilt, "rebuilt").commit();
		App.idle(100);
		rebuilt.getView().findViewById(R.id.ib_core_btn).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
	}

	/** Taps the scan button and shows the scanner a QR code of the text. */
	static void scan(Activity main, String text) throws Exception {
		main.findViewById(R.id.ib_core_btn).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
		// The text is encoded as a 200×200 QR matrix and copied pixel by pixel into a bitmap,
		// black where a module is set.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap code = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				code.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		// The PNG goes to the cache dir, and its path reaches the scanner through
		// CaptureActivity.EXTRA_IMAGE added to the intent the screen asked with.
		File file = new File(main.getCacheDir(), "qr.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			code.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity scanner = Robolectric.buildActivity(CaptureActivity.class,
				new Intent(asked.intent).putExtra(CaptureActivity.EXTRA_IMAGE, file.getPath())).setup().get();
		// The scanner's result code and intent are delivered to the main screen against its
		// original request, as if the scanner had finished.
		shadowOf(main).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		App.idle(300);
	}
}
