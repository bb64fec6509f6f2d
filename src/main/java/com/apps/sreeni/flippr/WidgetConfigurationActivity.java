/*
 * Fills the two span pickers and the checkboxes from the received WidgetItem. The pickers are
 * bounded from 1 to the global row and column spans. The border color comes from a resource list
 * of color strings; picking one stores it in borderColor and ticks the border box. Nothing leaves
 * the screen until Back, where the result bean is assembled from the current control values.
 */
package com.apps.sreeni.flippr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.apps.sreeni.flippr.beans.WidgetItem;
import com.apps.sreeni.flippr.customviews.ColorPreference;
import com.apps.sreeni.flippr.db.DBUtil;
import com.apps.sreeni.flippr.util.BroadcastUtils;
import com.apps.sreeni.flippr.util.Dims;
import com.apps.sreeni.flippr.util.GlobalUtil;

/**
 * Edits one widget's rows, columns, border and hide-on-interaction. The changed bean goes back as
 * INTENT_EXTRA_BEAN when the screen is left; with INTENT_EXTRA_COMMIT (from the overlay) it is also
 * saved here.
 */
public class WidgetConfigurationActivity extends Activity {

	/**
	 * Received bean; only its id, group id, position and starting values are read.
	 */
	private WidgetItem bean;
	private NumberPicker rowPicker;
	private NumberPicker colPicker;
	private CheckBox borderCheck;
	private View borderColorDisplay;
	private CheckBox hideOnInteractCheck;
	/**
	 * Starts as white, so a widget without a border shows a white swatch and gets white if the box
	 * is simply ticked.
	 */
	private int borderColor = Color.WHITE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget_configuration);
		bean = (WidgetItem) getIntent().getSerializableExtra("INTENT_EXTRA_BEAN");

		// The global spans set the largest row and column counts the pickers allow.
		Dims globalSpans = GlobalUtil.getGlobalSpans(this);
		rowPicker = (NumberPicker) findViewById(R.id.widget_configure_row_picker);
		rowPicker.setMinValue(1);
		rowPicker.setMaxValue(globalSpans.rowspan);
		rowPicker.setValue(bean.getRowSpan());
		colPicker = (NumberPicker) findViewById(R.id.widget_configure_col_picker);
		colPicker.setMinValue(1);
		colPicker.setMaxValue(globalSpans.colspan);
		colPicker.setValue(bean.getColSpan());

		// A border of 0 means none.
		borderCheck = (CheckBox) findViewById(R.id.widget_conf_border);
		borderCheck.setChecked(bean.getBorder() != 0);
		if (bean.getBorder() != 0) {
			// The border field holds the color itself, so an existing border's color becomes the
			// starting choice.
			borderColor = bean.getBorder();
		}
		borderColorDisplay = findViewById(R.id.widget_conf_border_color_display);
		borderColorDisplay.setBackgroundColor(borderColor);
		findViewById(R.id.widget_conf_border_color_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showColorChoices();
			}
		});
		hideOnInteractCheck = (CheckBox) findViewById(R.id.widget_conf_hide_on_interact);
		hideOnInteractCheck.setChecked(bean.isHideOnInteraction());
	}

	/**
	 * Offers the border colors, each row shown in its color; a pick turns the border on.
	 */
	private void showColorChoices() {
		// Each string is later read by Color.parseColor, which throws IllegalArgumentException on
		// a format it does not know.
		final String[] colors = getResources().getStringArray(R.array.default_color_choice_values);
		ArrayAdapter<String> colorAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, colors) {

			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(pos, convertView, parent);
				int color = Color.parseColor(colors[pos]);
				row.setBackgroundColor(color);
				// White text on dark rows and black text on light rows keep each color's label
				// readable.
				row.setTextColor(ColorPreference.isColorDark(color) ? Color.WHITE : Color.BLACK);
				return row;
			}
		};
		new AlertDialog.Builder(this).setTitle("Border color").setAdapter(colorAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped row in colors.
				borderColor = Color.parseColor(colors[which]);
				borderColorDisplay.setBackgroundColor(borderColor);
				borderCheck.setChecked(true);
			}
		}).show();
	}

	@Override
	public void onBackPressed() {
		// A new bean, not the one received: within one process an extra may be the caller's own
		// object, which compares the result with it.
		WidgetItem result = new WidgetItem();
		result.setId(bean.getId());
		result.setGroupId(bean.getGroupId());
		result.setPosition(bean.getPosition());
		result.setRowSpan(rowPicker.getValue());
		result.setColSpan(colPicker.getValue());
		// An unticked box stores 0, so a picked color is dropped unless the box stays ticked.
		result.setBorder(borderCheck.isChecked() ? borderColor : 0);
		result.setHideOnInteraction(hideOnInteractCheck.isChecked());
		// Only with the commit flag does this screen write to the database and send a refresh;
		// otherwise the caller must save.
		if (getIntent().getBooleanExtra("INTENT_EXTRA_COMMIT", false)) {
			DBUtil.updateWidget(this, result);
			BroadcastUtils.sendRefreshWithSpeech(this, "Widget updated", 2000, false);
		}
		// The result is set before super.onBackPressed finishes the activity; a result set after
		// that would not reach the caller.
		setResult(RESULT_OK, new Intent().putExtra("INTENT_EXTRA_BEAN", result));
		super.onBackPressed();
	}
}
