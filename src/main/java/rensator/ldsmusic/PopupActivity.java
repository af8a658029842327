package rensator.ldsmusic;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows WEB_PAGE in a WebView: a web address as it is or, with BASE_LOAD, a file from the app's
 * assets.
 */
public class PopupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		String page = getIntent().getStringExtra("WEB_PAGE");
		if (getIntent().getBooleanExtra("BASE_LOAD", false)) {
			page = "file:///android_asset/" + page;
		}
		webView.loadUrl(page);
	}
}
