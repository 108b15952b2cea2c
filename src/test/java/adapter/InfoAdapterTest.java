/*
 * Checks under Robolectric that the adapter turns a one-row list of maps into a row view. The
 * prefix and categoryName values go into the zimu and renshu text fields, a given convert view is
 * reused, and the count is one.
 */
package adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrador.checkoutpay.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoAdapterTest {

	@Test
	public void fillsInfoRowFromMap() {
		Map<String, String> row = new HashMap<String, String>();
		row.put("prefix", "A");
		row.put("categoryName", "小桌");
		InfoAdapter adapter = new InfoAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(row));
		View view = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("A", ((TextView) view.findViewById(R.id.zimu)).getText().toString());
		assertEquals("小桌", ((TextView) view.findViewById(R.id.renshu)).getText().toString());
		// Passing the returned view back as convertView, with a null parent, must give back that
		// same view object.
		assertEquals(view, adapter.getView(0, view, null));
		assertEquals(1, adapter.getCount());
	}
}
