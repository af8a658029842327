/*
 * Fills the hymn layout from the fragment's arguments (hymnNumber, hymnName) and, when hymnURL is
 * present, plays that file in a MediaPlayer created along with the view. The player is tied to the
 * view: onCreateView creates and starts it, and onDestroyView releases it and sets the field back
 * to null.
 */
package rensator.ldsmusic;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;

/**
 * The hymn screen: the hymn's number and name and, when the arguments hold hymnURL (a local
 * MP3's path), that file playing.
 */
public class HymnFragment extends Fragment {

	MediaPlayer mediaPlayer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_hymn, container, false);
		Bundle args = getArguments();
		((TextView) rootView.findViewById(R.id.hymn_number)).setText(String.valueOf(args.getInt("hymnNumber")));
		((TextView) rootView.findViewById(R.id.hymn_name)).setText(args.getString("hymnName"));
		String audioURL = args.getString("hymnURL");
		if (audioURL != null) {
			mediaPlayer = new MediaPlayer();
			try {
				// prepare is synchronous, so start follows only once the source is ready; an
				// IOException from either call is logged and the hymn is still shown, without
				// sound.
				mediaPlayer.setDataSource(audioURL);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IOException e) {
				Log.e("HymnFragment", "cannot play " + audioURL, e);
			}
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
