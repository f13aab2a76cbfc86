package cn.brirovia.smsbackup.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends Phone {

	@Test
	public void everyIdOfRNamesAPackagedResourceOfItsTypeAndName() throws Exception {
		Resources res = app.getResources();
		// Walks every nested class of R, such as id and string, by reflection.
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				// Fails when R's ids do not match the packaged resource table.
				assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
				assertEquals(field.getName(), res.getResourceEntryName(id));
			}
		}
	}

	@Test
	public void launcherStartsMainWithItsButtons() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = (MainActivity) Robolectric.buildActivity(
				MainActivity.class, launch).setup().get();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("Backup", ((TextView) main.findViewById(R.id.btn_backup)).getText());
		assertEquals("Restore", ((TextView) main.findViewById(R.id.btn_revert)).getText());
		assertEquals("View", ((TextView) main.findViewById(R.id.btn_view)).getText());
		// The progress label starts at 0%.
		assertEquals("0%", ((TextView) main.findViewById(R.id.tv_percent)).getText());
		assertNotNull(main.findViewById(R.id.progressbar));
	}
}
