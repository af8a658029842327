package rensator.ldsmusic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A text field with a control beside it that empties it. The field is public as edit_text.
 */
public class ClearableEditText extends LinearLayout {

	public EditText edit_text;
	Button btn_clear;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		edit_text = new EditText(context);
		btn_clear = new Button(context);
		btn_clear.setText("Clear");
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edit_text.setText("");
			}
		});
		addView(edit_text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(btn_clear);
	}
}
